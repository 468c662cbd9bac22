/*
 * Stand-in for the polabear platform's framework.im.ImLoginContext (the platform is not
 * available): an IM login: name, password, the client's login code (token), locale and the
 * client's address.
 */
package cn.com.fenvavex.polabear.framework.im;

import cn.com.fenvavex.polabear.framework.security.auth.login.LoginContext;

import java.util.Locale;

public class ImLoginContext extends LoginContext {

	private final String code;
	private final Locale locale;
	private final String remoteAddress;
	private final int remotePort;
	private final String mac;

	public ImLoginContext(String name, String password, String code, Locale locale,
			String remoteAddress, int remotePort, String mac) {
		super(name, password);
		this.code = code;
		this.locale = locale;
		this.remoteAddress = remoteAddress;
		this.remotePort = remotePort;
		this.mac = mac;
	}

	public String getCode() {
		return code;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public String getMac() {
		return mac;
	}
}
