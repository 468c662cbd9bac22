/*
 * Stand-in for the polabear platform's framework.im.RegisterImSessionException (the platform is
 * not available): a session that the engine cannot register.
 */
package cn.com.fenvavex.polabear.framework.im;

public class RegisterImSessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegisterImSessionException(String message) {
		super(message);
	}
}
