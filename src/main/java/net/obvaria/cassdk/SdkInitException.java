/*
 * Checked exception for a failed SDK initialization, carrying either a status's message or a plain
 * message.
 */
package net.obvaria.cassdk;

/**
 * SDK初始化异常
 */
public class SdkInitException extends Exception {
	private static final long serialVersionUID = 1L;
	public SdkInitException(SdkStatus status) {
		super(status.msg);
	}
	public SdkInitException(String message) {
		super(message);
	}
}
