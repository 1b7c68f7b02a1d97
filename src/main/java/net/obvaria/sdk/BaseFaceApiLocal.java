/*
 * Base face API that turns a LazyImage into a BGR matrix and passes it, with width and height, to
 * subclass native hooks for detection, feature extraction and code comparison. detectFace fills a
 * list of CodeInfo. getCodeInfo checks the face count, then stores a feature code in each
 * CodeInfo. detectAndGetCodeInfo chains the two. Each native hook runs through locked, which holds
 * the static concurrentLock when one is set, so that lock caps concurrent native calls across all
 * instances.
 */
package net.obvaria.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.obvaria.image.ImageErrorException;
import net.obvaria.image.LazyImage;
import net.obvaria.sdk.fse.FeatureSe;
import net.obvaria.utils.ShareLock;

/**
 * 本地SDK人脸接口的基类,子类只需实现native调用<br>
 * {@link #concurrentLock}不为null时,每次native调用都在持有该锁时进行
 */
public abstract class BaseFaceApiLocal {
	/**
	 * 并发限制锁,为null时不限制
	 */
	protected static ShareLock concurrentLock;

	public abstract String sdkVersion();

	public abstract FeatureSe getFeatureSe();

	protected abstract double nativeCompareCode(byte[] code1, byte[] code2);

	protected abstract void nativeDetectFace(byte[] imgMatrix, int width, int height, List<CodeInfo> faceInfo);

	protected abstract byte[] nativeGetFaceFeature(byte[] imgMatrix, int width, int height, CodeInfo faceInfo);

	public abstract List<CodeInfo> getCodeInfo(Bitmap bitmap, int faceNum, List<CodeInfo> facePos)
			throws NotFaceDetectedException;

	public abstract CodeInfo getCodeInfo(Bitmap bitmap, CodeInfo facePos);

	public abstract CodeInfo[] detectAndGetCodeInfo(Bitmap bitmap, int faceNum) throws NotFaceDetectedException;

	/**
	 * 持有{@link #concurrentLock}(已设置时)执行native调用,调用抛出异常时同样释放
	 */
	private static <T> T locked(Supplier<T> call){
		// The field is read once into a local, so lock and unlock act on the same object even if
		// concurrentLock is replaced mid-call.
		ShareLock lock = concurrentLock;
		if(null != lock){
			lock.lock();
		}
		try{
			return call.get();
		}finally{
			if(null != lock){
				lock.unlock();
			}
		}
	}

	/**
	 * 检测图像中的人脸
	 * @return 检测到的人脸,没有人脸时为空
	 */
	public List<CodeInfo> detectFace(LazyImage image) throws ImageErrorException {
		// open runs before the lock is taken, so a null or recycled bitmap fails with
		// ImageErrorException without holding a permit.
		image.open();
		List<CodeInfo> faces = new ArrayList<CodeInfo>();
		return locked(() -> {
			// On the first call the BGR conversion happens inside the lock, so its cost is paid
			// while holding the permit.
			nativeDetectFace(image.getMatrixBGR(), image.getWidth(), image.getHeight(), faces);
			return faces;
		});
	}

	/**
	 * 为facePos中每张人脸计算特征码
	 * @param faceNum 大于0时要求facePos中恰好有faceNum张人脸
	 * @throws NotFaceDetectedException facePos为null或为空,或者人脸数量不符
	 */
	public List<CodeInfo> getCodeInfo(LazyImage image, int faceNum, List<CodeInfo> facePos)
			throws NotFaceDetectedException {
		int found = null == facePos ? 0 : facePos.size();
		// For example, faceNum 3 with two faces throws, while faceNum 0 accepts any non-empty
		// list.
		if(0 == found || (faceNum > 0 && found != faceNum)){
			throw new NotFaceDetectedException(faceNum, found);
		}
		// Each face takes and releases the lock on its own; the BGR matrix is built once and
		// reused through the LazyImage cache.
		for(CodeInfo face : facePos){
			getCodeInfo(image, face);
		}
		return facePos;
	}

	/**
	 * 计算facePos所指人脸的特征码,写入facePos并返回
	 */
	public CodeInfo getCodeInfo(LazyImage image, CodeInfo facePos) {
		// The CodeInfo is updated in place, so the returned object is the same one that was passed
		// in.
		facePos.setCode(locked(() -> nativeGetFaceFeature(image.getMatrixBGR(), image.getWidth(), image.getHeight(), facePos)));
		return facePos;
	}

	/**
	 * 检测人脸并计算特征码
	 */
	public CodeInfo[] detectAndGetCodeInfo(LazyImage image, int faceNum)
			throws NotFaceDetectedException, ImageErrorException {
		// Detection runs first and may throw ImageErrorException; an empty detection result then
		// raises NotFaceDetectedException.
		return getCodeInfo(image, faceNum, detectFace(image)).toArray(new CodeInfo[0]);
	}

	/**
	 * 比较两个特征码
	 * @return 相似度
	 */
	public double compareCode(byte[] code1, byte[] code2) {
		return locked(() -> nativeCompareCode(code1, code2));
	}
}
