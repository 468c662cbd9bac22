/*
 * Stand-in for the polabear platform's framework.security.auth.login.LoginChain (the platform is
 * not available): runs the configured login modules in turn. Each module checks the login and
 * hands it on with doLogin; a module that returns without handing on has accepted it, one that
 * throws has refused it; past the last module the chain ends.
 */
package cn.com.fenvavex.polabear.framework.security.auth.login;

import cn.com.fenvavex.polabear.framework.security.auth.spi.AbstractLoginModule;

import java.util.Iterator;
import java.util.List;

public class LoginChain {

	private final Iterator<AbstractLoginModule> modules;

	public LoginChain(List<AbstractLoginModule> modules) {
		this.modules = modules.iterator();
	}

	public void doLogin(LoginContext context) throws LoginException {
		if (modules.hasNext()) {
			modules.next().doLogin(context, this);
		}
	}
}
