/*
 * Service interface that a ServiceLoader-registered class implements to supply a license key and
 * code.
 */
package net.obvaria.license;

/**
 * 证书提供者(SPI),由{@link java.util.ServiceLoader}查找
 */
public interface LicenseProvider {
	String getLicenseKey();
	String getLicenseCode();
}
