package net.obvaria.cassdk;

/**
 * CasAndroid SDK配置信息提供者
 * 
 */
public interface CasAndroidConfigProvider {
	/**
	 * 单张人脸特征数据长度(每张人脸检测结果返回长度)
	 */
	static final int FDDATA_LEN = 61;
	/**
	 * 当前编译版本单人脸数据内存占用字节数(字节数 = FDDATA_LEN * sizeof(double))
	 */
	static final int FDDATA_BYTES = 488;
	/**
	 * 单张图片检测最大人脸数量
	 */
	public static final int MAX_FACE_COUNT = 32;
	/**
	 * 人脸特征值长度
	 */
	public static final int FEATURE_LEN = 512;
	/**
	 * 人脸特征值内存占用字节数 512 * 8
	 */
	public static final int FEATURE_BYTES = FEATURE_LEN * 8;
	/**
	 * 输入图像最小边长默认值
	 */
	public static final int DEFAULT_PROCESSMINL = 360;
	/**
	 * 输入图像最大边长默认值
	 */
	public static final int DEFAULT_PROCESSMAXL = 640;
	/**
	 * 设定检测阈值 (0,1)
	 */
	public static final double DEFAULT_DETECT_THRESHOLD = 0.70;

	/**
	 * @return {@link #MAX_FACE_COUNT}
	 */
	public int getMaxFaceCount();

	/**
	 * @return {@link #DEFAULT_PROCESSMINL}
	 */
	public int getProcessMinl();

	/**
	 * @return {@link #DEFAULT_PROCESSMAXL}
	 */
	public int getProcessMaxl();

	/**
	 * @return {@link #DEFAULT_DETECT_THRESHOLD}
	 */
	public double getDetectThreshold();
	/**
	 * 获取并发数 0或负数表示不限制并发，无并发限制的实现可以返回0
	 */
	public int getConcurrency();
}
