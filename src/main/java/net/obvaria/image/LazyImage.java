/*
 * Wraps an Android Bitmap and converts it to a packed BGR byte matrix only when first asked, then
 * caches that matrix for later calls. Callers call open first, which rejects a null or recycled
 * bitmap. The width, height and matrix accessors read the bitmap directly.
 */
package net.obvaria.image;

import android.graphics.Bitmap;

/**
 * 延迟转换的图像,BGR矩阵在第一次使用时由Bitmap生成并保留
 */
public class LazyImage {
	private final Bitmap bitmap;
	/**
	 * Null until the first getMatrixBGR call; after that the cached array is returned even if the
	 * bitmap's pixels change.
	 */
	private byte[] matrixBGR;

	private LazyImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public static LazyImage create(Bitmap bitmap){
		return new LazyImage(bitmap);
	}
	/**
	 * @throws ImageErrorException bitmap为null或已回收
	 */
	public LazyImage open() throws ImageErrorException{
		if(null == bitmap || bitmap.isRecycled()){
			throw new ImageErrorException("bitmap is null or recycled");
		}
		return this;
	}
	public int getWidth() {
		return bitmap.getWidth();
	}
	public int getHeight() {
		return bitmap.getHeight();
	}
	/**
	 * @return 逐行排列的像素,每像素B,G,R三个字节
	 */
	public byte[] getMatrixBGR() {
		if(null == matrixBGR){
			int width = getWidth();
			int height = getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			byte[] bgr = new byte[pixels.length * 3];
			for(int i = 0; i < pixels.length; ++i){
				// Android pixel ints are ARGB, so the low byte is blue, the next is green and the
				// one after is red, while alpha is dropped; for example 0xFF102030 gives B 0x30, G
				// 0x20, R 0x10.
				bgr[i * 3] = (byte) pixels[i];
				bgr[i * 3 + 1] = (byte) (pixels[i] >> 8);
				bgr[i * 3 + 2] = (byte) (pixels[i] >> 16);
			}
			matrixBGR = bgr;
		}
		return matrixBGR;
	}
}
