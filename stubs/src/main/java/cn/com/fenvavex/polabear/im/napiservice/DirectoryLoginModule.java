/*
 * Stand-in for the polabear platform's own directory login (the platform is not available): the
 * first module of the login chain. A login that names an application login type (attribute
 * "type", set by the fx module's logins) is handed on to the next modules (the fx module's
 * CasLoginModule); any other is checked against the directory person's password and accepted
 * here.
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginChain;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginContext;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginException;
import cn.com.fenvavex.polabear.framework.security.auth.spi.AbstractLoginModule;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;

public class DirectoryLoginModule extends AbstractLoginModule {

	@Override
	public void doLogin(LoginContext context, LoginChain chain) throws LoginException {
		if (context.getAttribute("type") != null) {
			chain.doLogin(context);
			return;
		}
		Person person = ServiceLookupUtil.lookupService(PersonManager.class).getPerson(context.getName());
		if (person == null || person.getPwd() == null || !person.getPwd().equals(context.getPassword())) {
			throw new LoginException("用户名或密码错误");
		}
	}
}
