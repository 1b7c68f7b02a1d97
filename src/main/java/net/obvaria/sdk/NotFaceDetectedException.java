/*
 * Checked exception for a wrong face count; for example, wanted 3 and found 2 gives "faces wanted
 * 3, found 2".
 */
package net.obvaria.sdk;

/**
 * 人脸数量与要求不符时抛出
 */
public class NotFaceDetectedException extends Exception {
	private static final long serialVersionUID = 1L;
	public NotFaceDetectedException(int wanted, int found) {
		super("faces wanted " + wanted + ", found " + found);
	}
}
