/*
 * Stand-in for the polabear platform's framework.im.ImEngine (the platform is not available):
 * authenticates logins through the configured login chain, then checks that the name the chain
 * ends with is a person of the directory, and records the login; keeps the registered sessions
 * by clientkey (one current session per person).
 */
package cn.com.fenvavex.polabear.framework.im;

import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
import cn.com.fenvavex.polabear.framework.im.spi.ImSession;
import cn.com.fenvavex.polabear.framework.security.Principal;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginChain;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginException;
import cn.com.fenvavex.polabear.framework.security.auth.spi.AbstractLoginModule;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImEngine {

	/** called after each accepted login with the person's name */
	public interface LoginListener {
		void loggedIn(String name);
	}

	private final PersonManager persons;
	private final List<AbstractLoginModule> loginModules;
	private final LoginListener listener;
	private final Map<String, ImSession> sessions = new ConcurrentHashMap<String, ImSession>();
	private final Map<String, String> clientkeys = new ConcurrentHashMap<String, String>();

	public ImEngine(PersonManager persons, List<AbstractLoginModule> loginModules, LoginListener listener) {
		this.persons = persons;
		this.loginModules = loginModules;
		this.listener = listener;
	}

	public Principal authenticate(ImLoginContext context) throws LoginException {
		new LoginChain(loginModules).doLogin(context);
		String name = context.getName();
		if (name == null || persons.getPerson(name) == null) {
			throw new LoginException("用户名或密码错误");
		}
		if (listener != null) {
			listener.loggedIn(name);
		}
		return new Principal(name);
	}

	/** the person's current valid session, or null */
	public ImSession getSession(String name) {
		String key = clientkeys.get(name);
		ImSession session = key == null ? null : sessions.get(key);
		return session != null && session.isValid() ? session : null;
	}

	/** registers the session as its person's current one and gives its new clientkey */
	public String register(ImSession session) throws RegisterImSessionException {
		if (session.getPrincipal() == null || !session.isValid()) {
			throw new RegisterImSessionException("会话无效");
		}
		String key = UUID.randomUUID().toString();
		String old = clientkeys.put(session.getPrincipal().getName(), key);
		if (old != null) {
			sessions.remove(old);
		}
		sessions.put(key, session);
		return key;
	}

	public String getClientkey(ImSession session) {
		String key = clientkeys.get(session.getPrincipal().getName());
		return key != null && sessions.get(key) == session ? key : null;
	}

	/** the valid session of a clientkey, or null */
	public ImSession getSessionByClientkey(String clientkey) {
		ImSession session = clientkey == null ? null : sessions.get(clientkey);
		return session != null && session.isValid() ? session : null;
	}
}
