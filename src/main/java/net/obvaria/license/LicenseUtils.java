/*
 * Exposes one process-wide LicenseManager, created when the class loads, so every caller reads and
 * writes the same license values.
 */
package net.obvaria.license;

/**
 * 证书工具
 */
public class LicenseUtils {
	private static final LicenseManager LICENSE_MANAGER = new LicenseManager();
	/**
	 * @return 唯一的{@link LicenseManager}实例
	 */
	public static LicenseManager getLicenseManager(){
		return LICENSE_MANAGER;
	}
}
