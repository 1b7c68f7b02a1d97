/*
 * Serializable record of a face's pose as integer yaw, pitch and roll plus an integer confidence,
 * with plain getters and setters; nothing here checks the ranges or units of what gets stored.
 */
package net.obvaria.sdk;

import java.io.Serializable;

/**
 * 人脸角度及置信度
 */
public class FAngle implements Serializable {
	private static final long serialVersionUID = 1L;
	private int yaw;
	private int pitch;
	private int roll;
	private int confidence;
	public int getYaw() {
		return yaw;
	}
	public void setYaw(int yaw) {
		this.yaw = yaw;
	}
	public int getPitch() {
		return pitch;
	}
	public void setPitch(int pitch) {
		this.pitch = pitch;
	}
	public int getRoll() {
		return roll;
	}
	public void setRoll(int roll) {
		this.roll = roll;
	}
	public int getConfidence() {
		return confidence;
	}
	public void setConfidence(int confidence) {
		this.confidence = confidence;
	}
}
