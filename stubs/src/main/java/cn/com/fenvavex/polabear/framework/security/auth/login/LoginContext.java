/*
 * Stand-in for the polabear platform's framework.security.auth.login.LoginContext (the platform
 * is not available): the name and password of a login and its attributes, which the login
 * modules read and may change (a module may set the name that the login ends with).
 */
package cn.com.fenvavex.polabear.framework.security.auth.login;

import java.util.HashMap;
import java.util.Map;

public class LoginContext {

	private String name;
	private final String password;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public LoginContext(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}
}
