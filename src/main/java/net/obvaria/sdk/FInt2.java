/*
 * Serializable integer x, y point that CodeInfo uses for the mouth and nose landmarks.
 */
package net.obvaria.sdk;

import java.io.Serializable;

/**
 * 二维整数坐标
 */
public class FInt2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private int x;
	private int y;
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
}
