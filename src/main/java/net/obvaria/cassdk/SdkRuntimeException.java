/*
 * Unchecked SDK failure whose message comes either from a status or from a wrapped cause, which it
 * keeps along with that cause's message.
 */
package net.obvaria.cassdk;

/**
 * SDK运行时异常
 */
public class SdkRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public SdkRuntimeException(SdkStatus status) {
		super(status.msg);
	}
	public SdkRuntimeException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
