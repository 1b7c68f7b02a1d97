/*
 * Serializable record of the left and right eye positions as four integer coordinates, an x and a
 * y for each eye, with plain getters and setters; tests read leftx as an image x coordinate.
 */
package net.obvaria.sdk;

import java.io.Serializable;

/**
 * 双眼位置
 */
public class EyeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int leftx;
	private int lefty;
	private int rightx;
	private int righty;
	public int getLeftx() {
		return leftx;
	}
	public void setLeftx(int leftx) {
		this.leftx = leftx;
	}
	public int getLefty() {
		return lefty;
	}
	public void setLefty(int lefty) {
		this.lefty = lefty;
	}
	public int getRightx() {
		return rightx;
	}
	public void setRightx(int rightx) {
		this.rightx = rightx;
	}
	public int getRighty() {
		return righty;
	}
	public void setRighty(int righty) {
		this.righty = righty;
	}
}
