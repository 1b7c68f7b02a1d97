/*
 * Feeds codes from the three-face image into the process-wide search engine and checks length
 * rejection, best-first ordering, the similarity threshold, the row cap and removal.
 */
package net.obvaria.cassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.obvaria.sdk.CodeInfo;
import net.obvaria.sdk.fse.FeatureSe;
import net.obvaria.sdk.fse.FseResult;

@RunWith(RobolectricTestRunner.class)
public class FeatureSeTest {
	@Test
	public void searchFindsAddedCodesBestFirst() throws Exception {
		CodeInfo[] faces = new BridgeFaceApi().detectAndGetCodeInfo(BridgeFaceApi.threeFaces(), 3);
		FeatureSe fse = FaceApiCasAndroid.getInstance().getFeatureSe();
		assertEquals(FseAndroidBridge.class.getName(), fse.toString());
		// 100 bytes is not the required code length, so the add is refused.
		assertFalse(fse.addFeature("short", new byte[100]));
		assertTrue(fse.addFeature("eyes", faces[0].getCode()));
		assertTrue(fse.addFeature("mouth", faces[2].getCode()));
		// With threshold 0 both stored codes match, and the exact code ranks first at similarity
		// 1.
		FseResult[] found = fse.searchCode(faces[2].getCode(), 0, 10);
		assertEquals(2, found.length);
		assertEquals("mouth", found[0].getFeatureId());
		assertEquals(1, found[0].getSimilarity(), 1e-9);
		assertEquals("eyes", found[1].getFeatureId());
		// A row cap of 1 keeps only the best hit.
		assertEquals(1, fse.searchCode(faces[2].getCode(), 0, 1).length);
		// Raising the threshold to 0.99 leaves only the exact match, because the face with eyes
		// scores lower.
		assertEquals(1, fse.searchCode(faces[2].getCode(), 0.99, 10).length);
		assertTrue(fse.removeFeature("mouth"));
		// A second removal of the same id finds nothing and returns false.
		assertFalse(fse.removeFeature("mouth"));
		found = fse.searchCode(faces[2].getCode(), 0, 10);
		assertEquals(1, found.length);
		assertEquals("eyes", found[0].getFeatureId());
		// Removing the last entry leaves the shared engine empty for other tests.
		assertTrue(fse.removeFeature("eyes"));
	}
}
