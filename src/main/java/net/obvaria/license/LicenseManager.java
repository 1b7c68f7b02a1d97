/*
 * Holds a license key and code in volatile fields, so a value set on one thread is seen by others.
 * The values are set directly or filled from the first LicenseProvider that ServiceLoader finds.
 */
package net.obvaria.license;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * 证书管理器,保存授权key和授权码
 */
public class LicenseManager {
	private volatile String licenseKey;
	private volatile String licenseCode;

	/**
	 * Package-private, so code outside the package gets the instance from LicenseUtils.
	 */
	LicenseManager(){
	}
	public String getLicenseKey() {
		return licenseKey;
	}
	public String getLicenseCode() {
		return licenseCode;
	}
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}
	/**
	 * 从第一个{@link LicenseProvider}安装证书,没有提供者时不做任何改变
	 */
	public void installLicenseIfSPIAvailable(){
		Iterator<LicenseProvider> itor = ServiceLoader.load(LicenseProvider.class).iterator();
		if(itor.hasNext()){
			LicenseProvider provider = itor.next();
			// Key and code are written separately, so a reader between the two writes can see the
			// new key with the old code.
			setLicenseKey(provider.getLicenseKey());
			setLicenseCode(provider.getLicenseCode());
		}
	}
}
