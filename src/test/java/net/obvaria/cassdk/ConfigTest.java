package net.obvaria.cassdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.obvaria.utils.ShareLock;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	/** Registered in META-INF/services: one native call at a time. */
	public static class Provider extends DefaultCasAndroidConfig {
		@Override
		public int getConcurrency() {
			return 1;
		}
	}

	/** Starts compareCode in a daemon thread, so that one left waiting on the lock ends with the JVM. */
	private static Thread compareCode(BridgeFaceApi api) {
		byte[] code = new byte[CasAndroidConfigProvider.FEATURE_BYTES];
		Thread thread = new Thread(() -> api.compareCode(code, code));
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	@Test
	public void concurrencyCapsNativeCalls() throws Exception {
		BridgeFaceApi api = new BridgeFaceApi();
		// Makes sure the one-permit lock comes from this Provider and not from a default config.
		assertTrue(CasAndroidArmBridge.CONFIG instanceof Provider);
		ShareLock lock = BridgeFaceApi.concurrentLock();
		// Takes the only permit, so the next native call must wait.
		lock.lock();
		Thread waiting = compareCode(api);
		// 300 ms is long enough to see that the thread is still blocked.
		waiting.join(300);
		assertTrue("compareCode ran past the lock", waiting.isAlive());
		// Returning the permit lets the waiting call finish.
		lock.unlock();
		waiting.join(5000);
		assertFalse(waiting.isAlive());
		// A refused call releases the lock, so the next call still runs.
		try {
			// The licence check refuses this call, and locked() releases the permit in its finally
			// block.
			FaceApiCasAndroid.getInstance().detectFace(BridgeFaceApi.threeFaces());
			fail("licence passed");
		} catch (SdkRuntimeException expected) {
		}
		Thread after = compareCode(api);
		after.join(5000);
		assertFalse("the refused call kept the lock", after.isAlive());
	}
}
