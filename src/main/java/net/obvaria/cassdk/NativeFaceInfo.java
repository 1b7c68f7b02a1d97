/*
 * Turns one face record from the native detector, 61 doubles, into a CodeInfo. Each constructor
 * copies the record, and init() fills the rectangle, angles, eye, mouth and nose points and the
 * extra quality fields from FieldIndex ordinals. It then stores the record as the facial data
 * bytes. A CodeInfo built elsewhere is rebuilt by reading those bytes back as doubles, and the
 * copy kept in nativeData is what feature extraction takes as its face input.
 */
package net.obvaria.cassdk;

import net.obvaria.sdk.CodeInfo;
import net.obvaria.sdk.EyeInfo;
import net.obvaria.sdk.FAngle;
import net.obvaria.sdk.FInt2;
import net.obvaria.sdk.FRect;
import net.obvaria.utils.Assert;
import net.obvaria.utils.BufferUtils;

/**
 * 将native提取的检测数据封装为{@link CodeInfo}对象<br>
 * 
 */
public class NativeFaceInfo extends CodeInfo {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 与Native SDK中FDatastruct.h的枚举结构一致
	 *
	 */
	enum FieldIndex{
	    /** 人脸x坐标*/
	    FRECT_LEFT,
	    /** 人脸y坐标*/
	    FRECT_TOP,
	    /** 人脸width*/
	    FRECT_WIDTH,
	    /** 人脸height*/
	    FRECT_HEIGHT,
	    /** 质量评分（FRQFace.h返回值的1/39711即可得到[0~1]）*/
	    FD_QUALITY,
	    /** 三个方向角度*/
	    FANGLE_ROLL,
	    FANGLE_YAW,
	    FANGLE_PITCH,
	    /** 人脸清晰度（0--100,数值越大图像越清晰，推荐阀值≥75）*/
	    FD_CLARITY,
	    /** 人脸亮度（0-256） */
	    FD_BRIGHTNESS,
	    /** 25个五官定位点，如下索引定义 50个值（x,y）*/
	    FD_POINT0_X,FD_POINT0_Y,FD_POINT1_X,FD_POINT1_Y,FD_POINT2_X,FD_POINT2_Y,FD_POINT3_X,FD_POINT3_Y,FD_POINT4_X,FD_POINT4_Y,FD_POINT5_X,FD_POINT5_Y,FD_POINT6_X,
	    /**
	     * Point k sits at ordinal 10 + 2k for X and 11 + 2k for Y, e.g. FD_POINT14_X is 38. With
	     * FD_CONFIDENCE at 60 there are 61 constants, matching FDDATA_LEN, so adding or reordering
	     * constants shifts every index read in init().
	     */
	    FD_POINT6_Y,FD_POINT7_X,FD_POINT7_Y,FD_POINT8_X,FD_POINT8_Y,FD_POINT9_X,FD_POINT9_Y,FD_POINT10_X,FD_POINT10_Y,FD_POINT11_X,FD_POINT11_Y,
	    FD_POINT12_X,FD_POINT12_Y,FD_POINT13_X,FD_POINT13_Y,FD_POINT14_X,FD_POINT14_Y,FD_POINT15_X,FD_POINT15_Y,FD_POINT16_X,FD_POINT16_Y,
	    FD_POINT17_X,FD_POINT17_Y,FD_POINT18_X,FD_POINT18_Y,FD_POINT19_X,FD_POINT19_Y,FD_POINT20_X,FD_POINT20_Y,FD_POINT21_X,FD_POINT21_Y,
	    FD_POINT22_X,FD_POINT22_Y,FD_POINT23_X,FD_POINT23_Y,FD_POINT24_X,FD_POINT24_Y,
	    /**	人脸置信度	*/
	    FD_CONFIDENCE;
	}
	double quality;				/**	质量评分（FRQFace.h返回值的1/39711即可得到[0~1]）*/	
	int clarity;				/**	人脸清晰度（0--100,数值越大图像越清晰，推荐阀值≥75）*/	
	int brightness;				/**	人脸亮度（0-256）*/	
	double confidence;			/**	人脸置信度*/
	/**
	 * Private copy of exactly FDDATA_LEN values made by init().
	 */
	double[] nativeData;

	public NativeFaceInfo(double[] nativeData) {
		this(nativeData,0);
	}
	
	/**
	 * start is the record's offset in a multi-face buffer; for example, the third face begins at 2
	 * × 61 = 122.
	 */
	public NativeFaceInfo(double[] nativeData,int start) {
		super();
		init(nativeData,start);
	}
	/**
	 * Only the facial data of codeInfo is used: position, angles and points are derived again from
	 * it. Both the argument and its data must be non-null, and the data must give at least
	 * FDDATA_LEN doubles.
	 */
	public NativeFaceInfo(CodeInfo codeInfo) {
		super();
		Assert.notNull(codeInfo, "codeinfo");
		byte[] facialData = codeInfo.getFacialData();
		Assert.notNull(facialData, "facialData");
		init(BufferUtils.asDoubleArray(facialData),0);
	}
	/**
	 * 从原始检测数据中复制单张人脸数据并解析各字段
	 * @param nativeData
	 * @param start
	 */
	private void init(double[] nativeData,int start){
		Assert.isTrue(start>=0,"start>=0","invalid start");
		Assert.isTrue(null!=nativeData&&nativeData.length-start>=CasAndroidConfigProvider.FDDATA_LEN,"nativeData!=null && nativeData.length-start>=CasAndroidConfigProvider.FDDATA_LEN","invalid nativeData");
		this.nativeData = new double[CasAndroidConfigProvider.FDDATA_LEN];
		// The copy detaches this object from the caller's buffer, so a reused detection buffer can
		// change later without altering this face.
		System.arraycopy(nativeData, start, this.nativeData, 0, this.nativeData.length);
		// Reuses any FRect the superclass already holds, otherwise creates one; coordinates are
		// truncated from double to int.
		FRect pos = getPos();
		if(null==pos){
			pos = new FRect();
		}
		pos.setLeft((int) this.nativeData[FieldIndex.FRECT_LEFT.ordinal()]);
		pos.setTop((int) this.nativeData[FieldIndex.FRECT_TOP.ordinal()]);
		pos.setWidth((int) this.nativeData[FieldIndex.FRECT_WIDTH.ordinal()]);
		pos.setHeight((int) this.nativeData[FieldIndex.FRECT_HEIGHT.ordinal()]);
		setPos(pos);
		FAngle angle = getAngle();
		if(null==angle){
			angle = new FAngle();
		}
		angle.setRoll((int) this.nativeData[FieldIndex.FANGLE_ROLL.ordinal()]);
		angle.setYaw((int) this.nativeData[FieldIndex.FANGLE_YAW.ordinal()]);
		angle.setPitch((int) this.nativeData[FieldIndex.FANGLE_PITCH.ordinal()]);
		// The native confidence is multiplied by 100 and truncated, e.g. 0.873 becomes 87.
		angle.setConfidence((int) (this.nativeData[FieldIndex.FD_CONFIDENCE.ordinal()]*100));
		setAngle(angle);
		EyeInfo ei = getEi();
		if(null==ei){
			ei = new EyeInfo();
		}
		// Each eye position is the mean of four landmarks: points 0, 16, 17 and 18 for the left,
		// and 1, 19, 20 and 21 for the right. For example, X values 100, 104, 96 and 100 give 100.
		// The mean is truncated to int afterwards.
		double lx = (this.nativeData[FieldIndex.FD_POINT0_X.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT16_X.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT17_X.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT18_X.ordinal()]) / 4.0;
		double ly = (this.nativeData[FieldIndex.FD_POINT0_Y.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT16_Y.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT17_Y.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT18_Y.ordinal()]) / 4.0;
		double rx = (this.nativeData[FieldIndex.FD_POINT1_X.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT19_X.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT20_X.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT21_X.ordinal()]) / 4.0;
		double ry = (this.nativeData[FieldIndex.FD_POINT1_Y.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT19_Y.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT20_Y.ordinal()] 
				+ this.nativeData[FieldIndex.FD_POINT21_Y.ordinal()]) / 4.0;
		ei.setLeftx((int) lx);
		ei.setLefty((int) ly);
		ei.setRightx((int) rx);
		ei.setRighty((int) ry);
		setEi(ei);	
		// Mouth and nose take landmarks 14 and 7 directly, without averaging.
		FInt2 mouth = getMouth();
		if(null==mouth){
			mouth = new FInt2();
		}
		mouth.setX((int) this.nativeData[FieldIndex.FD_POINT14_X.ordinal()]);
		mouth.setY((int) this.nativeData[FieldIndex.FD_POINT14_Y.ordinal()]);
		setMouth(mouth);
		FInt2 nose = getNose();
		if(null==nose){
			nose = new FInt2();
		}
		nose.setX((int) this.nativeData[FieldIndex.FD_POINT7_X.ordinal()]);
		nose.setY((int) this.nativeData[FieldIndex.FD_POINT7_Y.ordinal()]);
		setNose(nose);
		// Kept in this class's own fields. Quality stays a double, while clarity and brightness
		// are truncated to int.
		quality = this.nativeData[FieldIndex.FD_QUALITY.ordinal()];
		clarity = (int) this.nativeData[FieldIndex.FD_CLARITY.ordinal()];
		brightness = (int) this.nativeData[FieldIndex.FD_BRIGHTNESS.ordinal()];
		confidence = this.nativeData[FieldIndex.FD_CONFIDENCE.ordinal()];
		// Storing the whole record as facial data lets the CodeInfo constructor rebuild this face
		// from it.
		setFacialData(BufferUtils.asByteArray(this.nativeData));
	}
	/**
	 * 将CodeInfo参数转换为NativeFaceInfo实例<br>
	 * 如果参数已经是NativeFaceInfo类型则是该参数，否则构造一个新的NativeFaceInfo实例
	 * @param code 
	 * @return 参数为null时返回null
	 */
	public static NativeFaceInfo toNative(final CodeInfo code){
		// null gives null, and an existing NativeFaceInfo is returned as the same object rather
		// than a copy.
		if(null==code)
			return null;
		if(code instanceof NativeFaceInfo){
			return (NativeFaceInfo)code;
		}
		return new NativeFaceInfo(code);
	}

	/**
	 * property getter of quality
	 * @see NativeFaceInfo#quality
	 * @return the quality
	 */
	public double getQuality() {
		return quality;
	}

	/**
	 * property getter of clarity
	 * @see NativeFaceInfo#clarity
	 * @return the clarity
	 */
	public int getClarity() {
		return clarity;
	}

	/**
	 * property getter of brightness
	 * @see NativeFaceInfo#brightness
	 * @return the brightness
	 */
	public int getBrightness() {
		return brightness;
	}

	/**
	 * property getter of confidence
	 * @see NativeFaceInfo#confidence
	 * @return the confidence
	 */
	public double getConfidence() {
		return confidence;
	}

	/**
	 * property getter of nativeData
	 * @see NativeFaceInfo#nativeData
	 * @return the nativeData
	 */
	public double[] getNativeData() {
		// Returns the internal array itself, so writes to it change this face's record.
		return nativeData;
	}
}
