/*
 * Implements the local face API on top of a pool of native bridges. Detection and feature
 * extraction each borrow a bridge, call it and return it in a finally block, so a pooled bridge is
 * used by one caller at a time. Detection writes into a per-thread buffer and copies each face out
 * as a NativeFaceInfo. Bitmap overloads wrap the image in a LazyImage and hand it to the inherited
 * methods. When the configured concurrency is positive, class loading creates a ShareLock of that
 * size.
 */
package net.obvaria.cassdk;

import android.graphics.Bitmap;

import java.util.List;

import net.obvaria.image.ImageErrorException;
import net.obvaria.image.LazyImage;
import net.obvaria.license.LicenseManager;
import net.obvaria.sdk.BaseFaceApiLocal;
import net.obvaria.sdk.CodeInfo;
import net.obvaria.sdk.FaceApiGenericDecorator;
import net.obvaria.sdk.NotFaceDetectedException;
import net.obvaria.sdk.fse.FeatureSe;
import net.obvaria.utils.ShareLock;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * FaceApiService CasAndroid SDK接口实现
 *
 */
public class FaceApiCasAndroid extends BaseFaceApiLocal{
    private final static FaceApiCasAndroid INSTANCE = new FaceApiCasAndroid() ;
    private static final FaceApiGenericDecorator GENERIC_INSTANCE 
            = new FaceApiGenericDecorator(INSTANCE);

	/**
	 * Per-thread, so concurrent detections never share it; it holds 61 × 32 = 1952 doubles, room
	 * for MAX_FACE_COUNT face records.
	 */
	private static final ThreadLocal<double[]> faceBuffer = new ThreadLocal<double[]>(){
		@Override
		protected double[] initialValue() {
			return new double[CasAndroidConfigProvider.FDDATA_LEN * CasAndroidConfigProvider.MAX_FACE_COUNT];
		}
		
	};
	private static final GenericObjectPool<CasAndroidArmBridge> pool;
	static {
		GenericObjectPoolConfig config = new GenericObjectPoolConfig();
		config.setJmxEnabled(false);
		pool = new GenericObjectPool<CasAndroidArmBridge>(new BridgeInstanceFactory(), config);
		// A concurrency of zero or less, which is the default provider's value, leaves
		// concurrentLock untouched here.
		int concurrency = CasAndroidArmBridge.CONFIG.getConcurrency();
		if(concurrency > 0){
			concurrentLock = new ShareLock(concurrency);
		}
	}
    /**
     * Constructor for FaceApiCasAndroid.
     * 
     */
    protected FaceApiCasAndroid(){        
    }

    /**
     * get FaceApiCasAndroid instance
     */
    public static FaceApiCasAndroid getInstance(){
        return INSTANCE;
    }

    /**
     * get FaceApiGenericDecorator instance
     */
    public static FaceApiGenericDecorator getGenericInstance(){
        return GENERIC_INSTANCE;
    }
    /**
     * 获取证书管理器实例
     */
	public static LicenseManager licenseManager() {
		return CasAndroidArmBridge.LICENSE_MANAGER;
	}

    @Override
    public final String sdkVersion() {
    	return CasAndroidArmBridge.SDK_VERSION;
    }

    /* (non-Javadoc)
     * @see net.obvaria.sdk.BaseFaceApiLocal#nativeCompareCode(byte[], byte[])
     */
    @Override
	protected double nativeCompareCode(byte[] code1, byte[] code2) {
    	// Compares byte features as produced by feaExtractByte; the method is static, so no pooled
    	// bridge is needed.
    	return CasAndroidArmBridge.FFSimilarityByte(code1, code2);
	}
    /* (non-Javadoc)
     * @see net.obvaria.sdk.BaseFaceApiLocal#nativeDetectFace(byte[], int, int, java.util.List)
     */
    @Override
	public void nativeDetectFace(byte[] imgMatrix, int width, int height,
			List<CodeInfo> faceInfo) {
		// Each NativeFaceInfo copies its record, so this thread's buffer can be overwritten by its
		// next detection. For example, face 2 is read from offset 2 × 61 = 122.
		final double[] facDatas = faceBuffer.get();
		final CasAndroidArmBridge instance = applyInstance();
		try{					
			int res = instance.detect(imgMatrix, width, height, facDatas);
			for(int i = 0 ; i < res ;++i){
				faceInfo.add(new NativeFaceInfo(facDatas,i*CasAndroidConfigProvider.FDDATA_LEN));
			}
		}finally{
			// Runs even when detection throws; without it the pool would lose the bridge.
			returnInstance(instance);
		}
	}

    /* (non-Javadoc)
     * @see net.obvaria.sdk.BaseFaceApiLocal#nativeGetFaceFeature(byte[], int, int, net.obvaria.sdk.CodeInfo)
     */
    @Override
	public byte[] nativeGetFaceFeature(byte[] imgMatrix, int width, int height,
			CodeInfo faceInfo) {
		// A CodeInfo from elsewhere is rebuilt from its facial data, so that its 61-value record
		// can be passed to extraction as the face input.
		NativeFaceInfo nativeFaceInfo = NativeFaceInfo.toNative(faceInfo);
		final CasAndroidArmBridge instance = applyInstance();
		try{		
			return instance.feaExtractByte(imgMatrix, width, height, nativeFaceInfo.getNativeData());
		}finally{
			returnInstance(instance);
		}
	}

    /**
     * 全面参考{@link FaceApi}接口的定义,重载{@link FaceApi#detectFace(LazyImage)}以增加支持bitmap参数的检测方法<br>
     * @see FaceApi#detectFace(LazyImage)	
     */
    public List<CodeInfo> detectFace(Bitmap bitmap)
			 {
        try {
			return detectFace(LazyImage.create(bitmap));
		} catch (ImageErrorException e) {
			// ImageErrorException is wrapped unchecked because this overload declares no checked
			// exception.
			throw new RuntimeException(e);
		}
    }
//************************ Inherited methods Javadoc ********************************
    /**
     * 参考语义见{@link FaceApi#getCodeInfo(byte[], int, List)}<br>
     */
	@Override
	public List<CodeInfo> getCodeInfo(Bitmap bitmap, int faceNum, List<CodeInfo> facePos)
			throws NotFaceDetectedException {
		return getCodeInfo(LazyImage.create(bitmap), faceNum, facePos);
	}
    /** 参考语义见{@link FaceApi#getCodeInfo(byte[], CodeInfo)}<br> */
	@Override
	public CodeInfo getCodeInfo(Bitmap bitmap, CodeInfo facePos) {
		return getCodeInfo(LazyImage.create(bitmap), facePos);
	}
    /**
	 * 参考语义见{@link FaceApi#detectAndGetCodeInfo(byte[], int)}<br>
	 */		
	@Override
	public CodeInfo[] detectAndGetCodeInfo(Bitmap bitmap, int faceNum)
			throws NotFaceDetectedException {
		try {
			return detectAndGetCodeInfo(LazyImage.create(bitmap).open(), faceNum);
		} catch (ImageErrorException e) {
			 throw new RuntimeException(e);
		}
	}

	@Override
	public FeatureSe getFeatureSe() {
		// May be null when the comparison library flag is not set.
		return FseAndroidBridge.getFeatureSe();
	}

	/**
	 * Borrowing may create and initialise a new bridge. SdkInitException becomes
	 * SdkRuntimeException, unchecked exceptions pass unchanged, and any other checked exception is
	 * wrapped in RuntimeException.
	 */
	private static CasAndroidArmBridge applyInstance() throws SdkRuntimeException {
		try {
			return pool.borrowObject();
		} catch (SdkInitException e) {
			throw new SdkRuntimeException(e);
		}catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	private static void returnInstance(CasAndroidArmBridge obj) {
		// Must receive a bridge borrowed from this pool, once per borrow.
		pool.returnObject(obj);
	}
}
