/*
 * Shows the usual app sequence: get the shared instance, print the version strings, set a license
 * key and code, build a bitmap, then print each detected face's rectangle. A refused call is
 * caught as SdkRuntimeException and printed instead of failing the run.
 */
package net.obvaria.cassdk.example;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.obvaria.cassdk.CasAndroidArmBridge;
import net.obvaria.cassdk.FaceApiCasAndroid;
import net.obvaria.cassdk.SdkRuntimeException;
import net.obvaria.sdk.CodeInfo;

/**
 * The library as an app uses it: run with {@code mvn test -Dtest=FaceApiExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceApiExample {
	@Test
	public void run() {
		FaceApiCasAndroid api = FaceApiCasAndroid.getInstance();
		System.out.println("sdkVersion: " + api.sdkVersion());
		System.out.println("FDgetVersion: " + CasAndroidArmBridge.FDgetVersion());
		System.out.println("FFgetVersion: " + CasAndroidArmBridge.FFgetVersion());
		FaceApiCasAndroid.licenseManager().setLicenseKey("example key");
		FaceApiCasAndroid.licenseManager().setLicenseCode("example code");
		// A grey 64x64 picture with a white 24x32 face at (20, 16) that has two dark eyes.
		int[] pixels = new int[64 * 64];
		for(int i = 0; i < pixels.length; ++i){
			// Pixels are row-major, so index i is column i % 64 and row i / 64; for example, i =
			// 1300 is x 20, y 20, inside the face.
			int x = i % 64, y = i / 64;
			boolean face = x >= 20 && x < 44 && y >= 16 && y < 48;
			boolean eye = y >= 24 && y < 28 && (x >= 25 && x < 29 || x >= 35 && x < 39);
			// Eye pixels inside the face stay dark grey, which gives two 4x4 dark squares.
			pixels[i] = face && !eye ? Color.WHITE : Color.DKGRAY;
		}
		// The ARGB_8888 config matches the packed color ints in the array.
		Bitmap bitmap = Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888);
		try {
			for(CodeInfo face : api.detectFace(bitmap)){
				System.out.println("face at " + face.getPos().getLeft() + "," + face.getPos().getTop()
						+ " size " + face.getPos().getWidth() + "x" + face.getPos().getHeight());
			}
		} catch (SdkRuntimeException e) {
			System.out.println("detectFace refused: " + e.getMessage());
		}
	}
}
