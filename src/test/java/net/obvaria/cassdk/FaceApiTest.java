/*
 * Robolectric tests that run detection, feature extraction and comparison through BridgeFaceApi on
 * the image with three drawn faces. They check face positions, refusal of bad images and wrong
 * face counts, and that a plain CodeInfo holding only facialData converts back to the same native
 * record. They also check that the generic decorator takes a Bitmap or a LazyImage but rejects
 * other types.
 */
package net.obvaria.cassdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.obvaria.image.ImageErrorException;
import net.obvaria.image.LazyImage;
import net.obvaria.sdk.CodeInfo;
import net.obvaria.sdk.FaceApiGenericDecorator;
import net.obvaria.sdk.NotFaceDetectedException;

@RunWith(RobolectricTestRunner.class)
public class FaceApiTest {
	/**
	 * A fresh instance per test, since JUnit creates a new test object for each test method.
	 */
	private final BridgeFaceApi api = new BridgeFaceApi();

	@Test
	public void detectFaceFindsEachBrightFace() {
		List<CodeInfo> faces = api.detectFace(BridgeFaceApi.threeFaces());
		assertEquals(3, faces.size());
		for(int i = 0; i < 3; ++i){
			NativeFaceInfo face = (NativeFaceInfo) faces.get(i);
			// The faces are drawn 40 pixels apart starting at x 5, so face i sits at 5 + 40i with
			// the drawn 20x24 size.
			assertEquals(5 + i * 40, face.getPos().getLeft());
			assertEquals(5, face.getPos().getTop());
			assertEquals(20, face.getPos().getWidth());
			assertEquals(24, face.getPos().getHeight());
			assertEquals(11 + i * 40, face.getEi().getLeftx());
			assertEquals(255, face.getBrightness());
		}
		// 480 is the 20x24 face area and 18 is the two 3x3 dark eye squares, so the expected value
		// is the bright share of the first face.
		assertEquals(1 - 18 / 480.0, ((NativeFaceInfo) faces.get(0)).getQuality(), 1e-9);
	}

	@Test
	public void badImagesAreRefused() {
		try {
			// 47 bytes is one short of the 48 that a 4x4 BGR image needs (4 * 4 * 3), so the
			// bridge refuses it.
			api.bridge.detect(new byte[47], 4, 4, new double[CasAndroidConfigProvider.FDDATA_LEN]);
			fail("short BGR detected");
		} catch (SdkRuntimeException e) {
			assertEquals(SdkStatus.SDK_IMG_ARG_ERROR.msg, e.getMessage());
		}
		Bitmap recycled = BridgeFaceApi.threeFaces();
		recycled.recycle();
		try {
			// Goes through the pooled instance, where the ImageErrorException from open arrives
			// wrapped in a RuntimeException, as the catch expects.
			FaceApiCasAndroid.getInstance().detectFace(recycled);
			fail("recycled bitmap detected");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof ImageErrorException);
		}
	}

	@Test
	public void faceRecordSurvivesPlainCodeInfo() {
		NativeFaceInfo face = (NativeFaceInfo) api.detectFace(BridgeFaceApi.threeFaces()).get(0);
		CodeInfo plain = new CodeInfo();
		plain.setFacialData(face.getFacialData());
		// The native record is rebuilt from facialData alone, so a CodeInfo that was serialized or
		// built by hand still converts.
		assertArrayEquals(face.getNativeData(), NativeFaceInfo.toNative(plain).getNativeData(), 0);
		try {
			// Without facialData there is nothing to rebuild from, so conversion throws
			// IllegalArgumentException.
			NativeFaceInfo.toNative(new CodeInfo());
			fail("CodeInfo without facialData converted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void codesCompareSameFacesAboveDifferentOnes() throws Exception {
		Bitmap bitmap = BridgeFaceApi.threeFaces();
		CodeInfo[] faces = api.detectAndGetCodeInfo(bitmap, 3);
		assertEquals(3, faces.length);
		for(CodeInfo face : faces){
			assertEquals(CasAndroidConfigProvider.FEATURE_BYTES, face.getCode().length);
		}
		double same = api.compareCode(faces[0].getCode(), faces[1].getCode());
		// The first two faces are drawn identically, so their codes compare at similarity 1.
		assertEquals(1, same, 1e-9);
		// The third face has a mouth instead of eyes and must score at least 0.1 below the
		// identical pair.
		assertTrue(api.compareCode(faces[0].getCode(), faces[2].getCode()) < same - 0.1);
		CodeInfo plain = new CodeInfo();
		plain.setFacialData(faces[2].getFacialData());
		// Recomputing from a hand-built CodeInfo must give a byte-identical code.
		assertArrayEquals(faces[2].getCode(), api.getCodeInfo(bitmap, plain).getCode());
	}

	@Test
	public void wrongFaceCountsAreRefused() {
		Bitmap bitmap = BridgeFaceApi.threeFaces();
		List<CodeInfo> faces = api.detectFace(bitmap);
		for(List<CodeInfo> facePos : Arrays.asList(faces.subList(0, 2), new ArrayList<CodeInfo>())){
			try {
				// Two faces against a demanded 3, and an empty list with faceNum 0, must both
				// throw.
				api.getCodeInfo(bitmap, 0 == facePos.size() ? 0 : 3, facePos);
				fail("faces accepted: " + facePos.size());
			} catch (NotFaceDetectedException expected) {
			}
		}
	}

	@Test
	public void genericCallsTakeBitmapOrLazyImage() throws Exception {
		FaceApiGenericDecorator generic = new FaceApiGenericDecorator(api);
		Bitmap bitmap = BridgeFaceApi.threeFaces();
		List<CodeInfo> fromBitmap = generic.detectFace(bitmap);
		// The same bitmap passed through both wrapper types must give equal facial data for each
		// face.
		List<CodeInfo> fromImage = generic.detectFace(LazyImage.create(bitmap));
		assertEquals(3, fromBitmap.size());
		for(int i = 0; i < 3; ++i){
			assertArrayEquals(fromBitmap.get(i).getFacialData(), fromImage.get(i).getFacialData());
		}
		try {
			// A String is neither a Bitmap nor a LazyImage, so the conversion throws.
			generic.detectFace("face.jpg");
			fail("String image accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
