/*
 * Serializable holder for one face: its rectangle, eye, mouth and nose points, pose angle, a raw
 * facialData byte array and the feature code. getCodeInfo stores the code through setCode after
 * the location fields are filled.
 */
package net.obvaria.sdk;

import java.io.Serializable;

/**
 * 人脸检测结果及特征码
 */
public class CodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private FRect pos;
	private EyeInfo ei;
	private FInt2 mouth;
	private FInt2 nose;
	private FAngle angle;
	/**
	 * Tests show that a CodeInfo carrying only this array can still be converted for feature
	 * extraction.
	 */
	private byte[] facialData;
	/**
	 * Null until a feature code is computed for this face.
	 */
	private byte[] code;
	public FRect getPos() {
		return pos;
	}
	public void setPos(FRect pos) {
		this.pos = pos;
	}
	public EyeInfo getEi() {
		return ei;
	}
	public void setEi(EyeInfo ei) {
		this.ei = ei;
	}
	public FInt2 getMouth() {
		return mouth;
	}
	public void setMouth(FInt2 mouth) {
		this.mouth = mouth;
	}
	public FInt2 getNose() {
		return nose;
	}
	public void setNose(FInt2 nose) {
		this.nose = nose;
	}
	public FAngle getAngle() {
		return angle;
	}
	public void setAngle(FAngle angle) {
		this.angle = angle;
	}
	public byte[] getFacialData() {
		return facialData;
	}
	public void setFacialData(byte[] facialData) {
		this.facialData = facialData;
	}
	public byte[] getCode() {
		return code;
	}
	public void setCode(byte[] code) {
		this.code = code;
	}
}
