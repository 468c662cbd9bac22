/*
 * Stand-in for the polabear platform's framework.security.Principal (the platform is not
 * available): the authenticated user, by the full name the directory knows ("id@domain").
 */
package cn.com.fenvavex.polabear.framework.security;

public class Principal {

	private final String name;

	public Principal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
