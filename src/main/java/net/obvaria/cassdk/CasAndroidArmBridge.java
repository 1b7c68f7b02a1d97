/*
 * Wraps the native face detection and feature libraries, with one detection handle and one feature
 * handle per object. Class loading picks a configuration provider, gets the license manager, loads
 * the native library and installs the license. init() then reads the license key and code and
 * creates the detection handle and then the feature handle; the object is marked ready only when
 * both succeed. detect, feaExtract and feaExtractByte use those handles and turn negative native
 * results into SdkRuntimeException, and destroy releases both handles. The similarity and version
 * calls are static and need no handle.
 */
package net.obvaria.cassdk;

import java.util.Iterator;
import java.util.ServiceLoader;

import net.obvaria.license.LicenseManager;
import net.obvaria.license.LicenseUtils;
import net.obvaria.utils.Judge;
import net.obvaria.utils.SampleLog;

/**
 * CasAndroid SDK纯JAVA版本JNI接口<br>
 * 与SDK JNI编译配置有关的设置信息来源于CasAndroidConfigProvider,如果
 * CasAndroidConfigProvider提供者存在则以该提供者为准，否则采用默认参数<br>
 * 
 * @see CasAndroidConfigProvider
 *
 */
public class CasAndroidArmBridge {
	/**
	 * CasAndroid SDK配置信息,提供者未指定实现时为
	 * {@link DefaultCasAndroidConfig}
	 */
	public static final CasAndroidConfigProvider CONFIG = getConfigProvider();
	/**
	 * 证书管理器
	 */
	public static final LicenseManager  LICENSE_MANAGER = LicenseUtils.getLicenseManager();
	/**
	 * CasAndroid SDK版本 不带加密后缀的SDK标识版本号
	 */
	public static final String SDK_VERSION = "CASSDKARM"+CasAndroidConfigProvider.FEATURE_BYTES;

	static {
		// Loads the native library before the license is installed and before any native method
		// can run. An Exception caught here is logged and rethrown as ExceptionInInitializerError.
		try {
			System.loadLibrary("FS_AndroidFaceSDK");
		} catch (Exception e) {
			SampleLog.log(e.getMessage());
			throw new ExceptionInInitializerError(e);
		}
		/* 安装证书SPI */
		LICENSE_MANAGER.installLicenseIfSPIAvailable();
	}
	
	/**
	 * Constructor for CasAndroidArmBridge.<br>
	 * 
	 */
	CasAndroidArmBridge(){		
	}
	/**
	 * Uses the first provider the ServiceLoader iterator yields and ignores any others; with no
	 * provider it falls back to DefaultCasAndroidConfig. It runs while CONFIG is set, before the
	 * native library is loaded.
	 */
	private static CasAndroidConfigProvider getConfigProvider(){
		ServiceLoader<CasAndroidConfigProvider> providers = ServiceLoader.load(CasAndroidConfigProvider.class);
		Iterator<CasAndroidConfigProvider> itor = providers.iterator();
		if(!itor.hasNext()){
			return new DefaultCasAndroidConfig();
		}else{
			return itor.next();
		} 		
	}
	/**
	 * Read by BridgeInstanceFactory.validateObject to decide whether a pooled bridge is still
	 * usable.
	 */
	SdkStatus getStatus() {
		return status;
	}
	/**
	 * Appends a NUL character so the bytes passed to native code end with a terminator, e.g. "abc"
	 * becomes "abc" plus one NUL. Input that already ends in NUL is kept as is, and null stays
	 * null.
	 */
	private static String zeroEnd(String input){
		if(null == input){
			return null;
		}
		if(input.endsWith("\0")){
			return input;
		}else{
			return input+"\0";
		}
	}
	/**
	 * Native code writes the new handle into instance.detectHandle[0], and the int result is
	 * mapped through SdkStatus.jniCode. An instance already at SDK_INIT_OK returns its status
	 * without a native call.
	 */
	static SdkStatus fdInit(String licenseKey, String licenseCode, CasAndroidArmBridge instance){
		// 判断FD句柄是否已经初始化
		if(SdkStatus.SDK_INIT_OK == instance.status){
			return instance.status;
		}
		licenseCode = zeroEnd(licenseCode);
		String szFilePath = "\0";
		String szCompanyNames = zeroEnd(licenseKey);
		// Bytes come from String.getBytes with the platform default charset; the size limits and
		// the threshold come from CONFIG.
		int fdFlag = FDInit(
				licenseCode.getBytes(), 
				szCompanyNames.getBytes(),
				szFilePath.getBytes(),
				CONFIG.getProcessMinl(), // 输入图像最小边长
				CONFIG.getProcessMaxl(), // 输入图像最大边长
				CONFIG.getDetectThreshold(),
				instance.detectHandle);
		return SdkStatus.jniCode(fdFlag);
	}
	/**
	 * Same pattern as fdInit, but the handle is written into instance.featureHandle[0].
	 */
	private static SdkStatus ffInit(String licenseKey, String licenseCode, CasAndroidArmBridge instance){
		// 判断FF句柄是否已经初始化
		if(SdkStatus.SDK_INIT_OK == instance.status){
			return instance.status;
		}
		licenseCode = zeroEnd(licenseCode);
		String szFilePath = "\0";
		String szCompanyNames = zeroEnd(licenseKey);
		int ffFlag = FFInit(
				licenseCode.getBytes(), 
				szCompanyNames.getBytes(),
				szFilePath.getBytes(),
				instance.featureHandle);
		return SdkStatus.jniCode(ffFlag);
	}
	/**
	 * The detection handle is created before the feature handle. status becomes SDK_INIT_OK only
	 * when both succeed; otherwise it takes the failing module's status and SdkInitException is
	 * thrown.
	 */
	private void sdkInit(String licenseKey, String licenseCode) throws SdkInitException{
		// 判断SDK是否已经初始化
		if(SdkStatus.SDK_INIT_OK == status){
			return;
		}
		
		SdkStatus fdStatus = SdkStatus.SDK_UNINITIALIZED;
		SdkStatus ffStatus = SdkStatus.SDK_UNINITIALIZED;
		try {						
			fdStatus = fdInit(licenseKey, licenseCode, this);
			if(fdStatus != SdkStatus.SDK_INIT_OK){
				status = fdStatus;
				SampleLog.log("detect module: {}",status.msg);
				throw new SdkInitException(status);
			}
			
			ffStatus = ffInit(licenseKey, licenseCode, this);
			if(ffStatus != SdkStatus.SDK_INIT_OK){
				status = ffStatus;
				SampleLog.log("feature module: {}",status.msg);
				throw new SdkInitException(status);
			}
			status = SdkStatus.SDK_INIT_OK;
		} finally{
			// On any failure, including an unchecked exception from native code, the handle that
			// was created is released. For example, if detection init succeeds and feature init
			// fails, only FDDestroy runs.
			if(status != SdkStatus.SDK_INIT_OK){
				if(fdStatus == SdkStatus.SDK_INIT_OK){
					FDDestroy(detectHandle[0]);
				}
				if(ffStatus == SdkStatus.SDK_INIT_OK){
					FFDestroy(featureHandle[0]);
				}				
			}
		}
	}
	/**
	 * Reads the key and code from the license manager on every call and rejects empty values
	 * before any native work. It returns this so that the factory can construct and initialise a
	 * bridge in one expression.
	 */
	CasAndroidArmBridge init() throws SdkInitException{
		String licenseKey = LICENSE_MANAGER.getLicenseKey();
		String licenseCode = LICENSE_MANAGER.getLicenseCode();
		// 初始化参数检查
		if(Judge.isEmpty(licenseKey)){
			throw new SdkInitException(
					"EMPTY licenseKey,must call setLicenseKey() firstly");
		}
		if(Judge.isEmpty(licenseCode)){
			throw new SdkInitException(
					"EMPTY licenseCode,must call setLicenseCode() firstly");
		}
		sdkInit(licenseKey, licenseCode);
		return this;
	}
	/**
	 * Acts only on a ready bridge and resets status before freeing the handles, so a second call
	 * does nothing.
	 */
	void destroy(){
		if(SdkStatus.SDK_INIT_OK == status){
			status = SdkStatus.SDK_UNINITIALIZED;
			FDDestroy(detectHandle[0]);
			FFDestroy(featureHandle[0]);
		}
	}
	/*
	 * int	Width	: 输入帧图像的宽
	 * int 	Height  : 输入帧图像的高
	 */
	public int detect(byte[] BGR, int width, int height, double[] rect){
		// A non-negative result is the face count and rect holds FDDATA_LEN doubles per face;
		// FaceApiCasAndroid sizes rect for MAX_FACE_COUNT faces. A negative result becomes
		// SdkRuntimeException.
		int ret = FDDetect(detectHandle[0], /* 人脸检测句柄 */
				BGR, /* 连续BGR */
				width, /* 帧图像的宽 */
				height, /* 帧图像的高 */
				rect /* 输出人脸坐标及五官点的数据 */);
		if(ret < 0){
			throw new SdkRuntimeException(SdkStatus.jniCode(ret));
		}
		return ret;
	}
	public double[] feaExtract(byte[] BGR, int width, int height, double[] rect){
		// A fresh 512-double buffer is made on each call, so results are never shared. rect is one
		// face record from detection, used as input.
		double[] buffer = new double[CasAndroidConfigProvider.FEATURE_LEN];
		int ret = FFFeaExtract(featureHandle[0],BGR, width, height,buffer,rect);
		if(ret < 0){
			throw new SdkRuntimeException(SdkStatus.jniCode(ret));
		}
		return buffer;
	}
	public byte[] feaExtractByte(byte[] BGR, int width, int height, double[] rect){
		// Byte variant with 512 × 8 = 4096 bytes, the form FFSimilarityByte compares.
		byte[] buffer = new byte[CasAndroidConfigProvider.FEATURE_BYTES];
		int ret = FFFeaExtractByte(featureHandle[0],BGR, width, height,buffer,rect);
		if(ret < 0){
			throw new SdkRuntimeException(SdkStatus.jniCode(ret));
		}
		return buffer;		
	}
	/**
	 * 获取ID和Key对应的DongleUserIDs
	 */
	static native int FSGetDevicesSerial(byte[] ID,byte[] Key);
	/**
	 * 初始化人脸检测模块,获得人脸检测句柄
	 * 
	 * @param licenseKey 授权码
	 * @param szCompanyNames 授权key
	 * @param alkFilePath 加密锁路径
	 * @param processMinl 输入图像最小边长
	 * @param processMaxl 输入图像最大边长
	 * @param detectThreshold 检测阈值
	 * @param detectHandle 输出人脸检测句柄
	 * @return 状态码,由{@link SdkStatus#jniCode(int)}解析
	 */
	private static native int FDInit(byte[] licenseKey,
			byte[] szCompanyNames,
			byte[] alkFilePath,
			int processMinl,
			int processMaxl,
			double detectThreshold,
			/* output */
			long[] detectHandle);

	/**
	 * 删除人脸检测句柄, 回收该模块所有内存
	 * 
	 * @param detectHandle
	 */
	static native void FDDestroy(long detectHandle);

	/**
	 * 人脸检测函数
	 * 
	 * @param detectHandle
	 *            : 人脸检测句柄
	 * @param BGR
	 *            : 连续BGR
	 * @param width
	 *            : 输入帧图像的宽
	 * @param height
	 *            : 输入帧图像的高
	 * @param rect
	 *            : 输出每张人脸坐标及人脸特征的数据
	 * @return 检测到的人脸个数, 小于0为错误码
	 */
	private static native int FDDetect(long detectHandle, byte[] BGR,
										int width, int height,
										/* output */
										double[] rect);

	/**
	 * 获取人脸检测模块版本号
	 * 
	 * @return 返回FS_FD的版本号
	 */
	public static native String FDgetVersion();

	/**
	 * 初始化人脸特征模块,获得人脸特征句柄
	 * 
	 * @param licenseKey 授权码
	 * @param szCompanyNames 授权key
	 * @param alkFilePath 加密锁路径
	 * @param featureHandle 输出人脸特征句柄
	 * @return 状态码,由{@link SdkStatus#jniCode(int)}解析
	 */
	private static native int FFInit(byte[] licenseKey,
										byte[] szCompanyNames,
										byte[] alkFilePath,
										/* output */
										long[] featureHandle);

	/**
	 * 删除FF句柄, 回收模块所有内存
	 * 
	 */
	private static native void FFDestroy(long featureHandle);

	/**
	 * 人脸特征提取函数
	 * 
	 * @param featureHandle
	 * @param BGR
	 * @param width
	 * @param height
	 * @param feature
	 * @param rect
	 * @return 小于0为错误码
	 */
	private static native int FFFeaExtract(long featureHandle, byte[] BGR,
			int width, int height, 
			/* output */
			double[] feature, 
			/* input */
			double[] rect);

	/**
	 * 人脸特征值比对函数
	 * 
	 * @param feature1
	 *            : 特征值
	 * @param feature2
	 *            : 特征值
	 * @return 人脸相似度
	 */
	public static native double FFSimilarity(double[] feature1, double[] feature2);

	/** 二进制流接口 */
	private static native int FFFeaExtractByte(long featureHandle, byte[] BGR,
			int width, int height, 
			/* output */
			byte[] feature, 
			/* input */
			double[] rect);

	/**
	 * 人脸特征值比对函数(二进制流接口)
	 * 
	 * @param feature1
	 *            : 特征值
	 * @param feature2
	 *            : 特征值
	 * @return 人脸相似度
	 */
	public static native double FFSimilarityByte(byte[] feature1, byte[] feature2);

	/**
	 * 获取人脸特征模块版本号
	 * 
	 * @return 版本号
	 */
	public static native String FFgetVersion();
	/* Instance */
	final long[] detectHandle = new long[1];
	/**
	 * One-element arrays let native init write a handle back. Index 0 holds the handle and is
	 * meaningful only while status is SDK_INIT_OK.
	 */
	final long[] featureHandle = new long[1];
	private SdkStatus status = SdkStatus.SDK_UNINITIALIZED;	

}
