/*
 * Stand-in for the polabear platform's framework.security.auth.login.LoginException (the
 * platform is not available): a refused login, with the reason as its message.
 */
package cn.com.fenvavex.polabear.framework.security.auth.login;

public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginException(String message) {
		super(message);
	}
}
