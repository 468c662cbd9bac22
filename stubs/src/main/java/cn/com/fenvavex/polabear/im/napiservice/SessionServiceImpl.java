/*
 * Stand-in for the polabear IM server's session service (see NApiServer), served by Hessian at
 * /napiservice/hessian/session.
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.LoginException;
import cn.com.fenvavex.polabear.im.napi.LoginResult;
import cn.com.fenvavex.polabear.im.napi.NMessage;
import cn.com.fenvavex.polabear.im.napi.NPortal;
import cn.com.fenvavex.polabear.im.napi.spi.SessionService;

public class SessionServiceImpl implements SessionService {

	private final NApiServer server;

	public SessionServiceImpl(NApiServer server) {
		this.server = server;
	}

	@Override
	public String loginEx2(String name, String password, String locale, int timeout, String clientType,
			String clientCode) throws LoginException {
		return server.login(name, password, locale, timeout, clientType, clientCode, null);
	}

	@Override
	public String loginEx3(String name, String password, String locale, int timeout, String clientType,
			String clientCode, String token) throws LoginException {
		return server.login(name, password, locale, timeout, clientType, clientCode, token);
	}

	@Override
	public LoginResult loginNew(String name, String password, String locale, int timeout, String clientType,
			String clientCode, String token) {
		LoginResult result = new LoginResult();
		try {
			result.setClientkey(server.login(name, password, locale, timeout, clientType, clientCode, token));
			result.setName(name);
			result.setResult(true);
		} catch (LoginException e) {
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	@Override
	public String login(String name, String password, String locale) throws LoginException {
		return server.login(name, password, locale, 0, null, null, null);
	}

	@Override
	public void logout(String clientKey) {
		try {
			NApiSession session = server.session(clientKey);
			server.setPresence(session.getPrincipal().getName(), "OFFLINE");
			session.invalidate("注销");
		} catch (ClientkeyFailedException e) {
			// already gone
		}
	}

	@Override
	public NMessage[] getMessage(String clientKey) throws ClientkeyFailedException {
		return server.session(clientKey).poll(null, true);
	}

	@Override
	public NMessage[] getMessageSafe(String clientKey, long[] ids) throws ClientkeyFailedException {
		return server.session(clientKey).poll(ids, false);
	}

	@Override
	public void setPresence(String clientKey, String presence) throws ClientkeyFailedException {
		server.setPresence(server.name(clientKey), presence);
	}

	@Override
	public NPortal[] getPortals(String clientKey) throws ClientkeyFailedException {
		server.session(clientKey);
		return new NPortal[0];
	}

	@Override
	public String getParams(String clientKey, String key) throws ClientkeyFailedException {
		return server.getParam(server.name(clientKey), key);
	}

	@Override
	public void setParams(String clientKey, String key, String value) throws ClientkeyFailedException {
		server.setParam(server.name(clientKey), key, value);
	}

	/** login codes are not issued by the stand-in */
	@Override
	public LoginResult loginByCode(String loginCode, String locale, int timeout, String clientType,
			String clientCode) {
		LoginResult result = new LoginResult();
		result.setErrorMessage("登录码无效");
		return result;
	}
}
