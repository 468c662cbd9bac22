/*
 * Stand-in for the polabear platform's framework.security.auth.spi.AbstractLoginModule (the
 * platform is not available): one step of the login chain (see LoginChain).
 */
package cn.com.fenvavex.polabear.framework.security.auth.spi;

import cn.com.fenvavex.polabear.framework.security.auth.login.LoginChain;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginContext;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginException;

public abstract class AbstractLoginModule {

	public abstract void doLogin(LoginContext context, LoginChain chain) throws LoginException;
}
