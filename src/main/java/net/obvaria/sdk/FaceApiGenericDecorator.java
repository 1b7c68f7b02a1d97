/*
 * Wraps a BaseFaceApiLocal so its image methods accept either a Bitmap or a LazyImage through one
 * generic parameter. Each call converts its argument with toLazyImage and then delegates to the
 * wrapped instance's method of the same name.
 */
package net.obvaria.sdk;

import android.graphics.Bitmap;

import java.util.List;

import net.obvaria.image.ImageErrorException;
import net.obvaria.image.LazyImage;

/**
 * {@link BaseFaceApiLocal}的泛型封装,图像参数可以是{@link Bitmap}或{@link LazyImage}
 */
public class FaceApiGenericDecorator {
	private final BaseFaceApiLocal instance;

	public FaceApiGenericDecorator(BaseFaceApiLocal instance) {
		this.instance = instance;
	}
	/**
	 * @throws IllegalArgumentException 图像既不是Bitmap也不是LazyImage
	 */
	private static <T> LazyImage toLazyImage(T image){
		// Each Bitmap gets a new LazyImage per call, so no BGR cache is shared between calls;
		// passing one LazyImage lets several calls reuse a single conversion.
		if(image instanceof Bitmap){
			return LazyImage.create((Bitmap) image);
		}
		if(image instanceof LazyImage){
			return (LazyImage) image;
		}
		// A null image also ends up here, and the message then names null as the type.
		throw new IllegalArgumentException("unsupported image type: " + (null == image ? null : image.getClass().getName()));
	}
	public <T> List<CodeInfo> detectFace(T image) throws ImageErrorException {
		return instance.detectFace(toLazyImage(image));
	}
	public <T> List<CodeInfo> getCodeInfo(T image, int faceNum, List<CodeInfo> facePos)
			throws NotFaceDetectedException {
		return instance.getCodeInfo(toLazyImage(image), faceNum, facePos);
	}
	public <T> CodeInfo getCodeInfo(T image, CodeInfo facePos) {
		return instance.getCodeInfo(toLazyImage(image), facePos);
	}
	public <T> CodeInfo[] detectAndGetCodeInfo(T image, int faceNum)
			throws NotFaceDetectedException, ImageErrorException {
		return instance.detectAndGetCodeInfo(toLazyImage(image), faceNum);
	}
}
