/*
 * Checked exception raised when an image cannot be read, carrying a plain message.
 */
package net.obvaria.image;

/**
 * 图像无法读取时抛出
 */
public class ImageErrorException extends Exception {
	private static final long serialVersionUID = 1L;
	public ImageErrorException(String message) {
		super(message);
	}
}
