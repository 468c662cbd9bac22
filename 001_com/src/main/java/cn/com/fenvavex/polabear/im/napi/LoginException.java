/*
 * Checked exception for a failed login, raised with or without a message.
 */
package cn.com.fenvavex.polabear.im.napi;

/**
 * 登录失败
 * <p>
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 876412942503L;

	public LoginException() {
	}

	public LoginException(String message) {
		super(message);
	}
}
