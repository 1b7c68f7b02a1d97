/*
 * Checks that the test LicenseProvider is installed into the shared LicenseManager. Pooled calls
 * must be refused with a message naming the compare failure, an empty key or a null code. Also
 * checks the reported version strings.
 */
package net.obvaria.cassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.obvaria.license.LicenseManager;
import net.obvaria.license.LicenseProvider;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	/** Registered in META-INF/services: installed when CasAndroidArmBridge loads. */
	public static class Provider implements LicenseProvider {
		public String getLicenseKey() {
			return "test key";
		}
		public String getLicenseCode() {
			return "test code";
		}
	}

	private static void assertRefused(String message) {
		try {
			FaceApiCasAndroid.getInstance().detectFace(BridgeFaceApi.threeFaces());
			fail("licence passed");
		} catch (SdkRuntimeException e) {
			// The actual message is passed as the assertion text, so a failure shows what was
			// thrown.
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void everyPooledCallIsRefused() {
		LicenseManager manager = FaceApiCasAndroid.licenseManager();
		assertEquals("test key", manager.getLicenseKey());
		assertEquals("test code", manager.getLicenseCode());
		assertRefused(SdkStatus.SDK_FAIL_LICENSE_COMPARE.msg);
		try {
			// Both an empty string and null are refused as empty, as the expected messages show.
			manager.setLicenseKey("");
			assertRefused("EMPTY licenseKey");
			manager.setLicenseKey("test key");
			manager.setLicenseCode(null);
			assertRefused("EMPTY licenseCode");
		} finally {
			// Reinstalling from the provider in finally restores the shared manager for other
			// tests even if an assertion fails.
			manager.installLicenseIfSPIAvailable();
		}
	}

	@Test
	public void versionsAnswer() {
		assertEquals("CASSDKARM4096", FaceApiCasAndroid.getInstance().sdkVersion());
		assertTrue(CasAndroidArmBridge.FDgetVersion().contains("stand-in"));
		assertTrue(CasAndroidArmBridge.FFgetVersion().contains("stand-in"));
	}
}
