package net.obvaria.cassdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

import net.obvaria.sdk.CodeInfo;
import net.obvaria.utils.ShareLock;

/**
 * Runs FaceApiCasAndroid's native bodies on a bridge that was never init()ed, behind the licence
 * check that refuses every pooled call; draws the face images the tests use.
 */
class BridgeFaceApi extends FaceApiCasAndroid {
	final CasAndroidArmBridge bridge = new CasAndroidArmBridge();

	@Override
	public void nativeDetectFace(byte[] imgMatrix, int width, int height, List<CodeInfo> faceInfo) {
		// One FDDATA_LEN record per face, with room for MAX_FACE_COUNT faces; face i starts at i *
		// FDDATA_LEN.
		double[] facDatas = new double[CasAndroidConfigProvider.FDDATA_LEN * CasAndroidConfigProvider.MAX_FACE_COUNT];
		// res is the number of faces written.
		int res = bridge.detect(imgMatrix, width, height, facDatas);
		for(int i = 0; i < res; ++i){
			faceInfo.add(new NativeFaceInfo(facDatas, i * CasAndroidConfigProvider.FDDATA_LEN));
		}
	}

	@Override
	public byte[] nativeGetFaceFeature(byte[] imgMatrix, int width, int height, CodeInfo faceInfo) {
		// The face is read back from its facialData, so a CodeInfo carrying only that works too.
		return bridge.feaExtractByte(imgMatrix, width, height, NativeFaceInfo.toNative(faceInfo).getNativeData());
	}

	/**
	 * Lets tests in this package read the protected static lock.
	 */
	static ShareLock concurrentLock() {
		return concurrentLock;
	}

	/**
	 * A black 120x40 image with a bright 20x24 face at x = 5, 45 and 85 (top 5): the first two with
	 * dark eyes, the third with a dark mouth instead.
	 */
	static Bitmap threeFaces() {
		Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
		// left takes the values 5, 45 and 85; 125 ends the loop.
		for(int left = 5; left < 120; left += 40){
			fill(bitmap, left, 5, 20, 24, Color.WHITE);
			if(left < 85){
				fill(bitmap, left + 4, 11, 3, 3, Color.BLACK);
				fill(bitmap, left + 13, 11, 3, 3, Color.BLACK);
			}else{
				fill(bitmap, left + 5, 21, 10, 3, Color.BLACK);
			}
		}
		return bitmap;
	}

	private static void fill(Bitmap bitmap, int left, int top, int width, int height, int color) {
		// The ends are exclusive: fill(b, 5, 5, 20, 24, c) paints x 5..24 and y 5..28.
		for(int y = top; y < top + height; ++y){
			for(int x = left; x < left + width; ++x){
				bitmap.setPixel(x, y, color);
			}
		}
	}
}
