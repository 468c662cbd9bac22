/*
 * Checked exception signalling that a clientkey is not valid or that its session has ended; the
 * message is optional.
 */
package cn.com.fenvavex.polabear.im.napi;

/**
 * clientkey 无效或会话已失效
 * <p>
 */
public class ClientkeyFailedException extends Exception {

	private static final long serialVersionUID = 566689808416L;

	public ClientkeyFailedException() {
	}

	public ClientkeyFailedException(String message) {
		super(message);
	}
}
