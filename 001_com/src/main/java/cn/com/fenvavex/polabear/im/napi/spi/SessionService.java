package cn.com.fenvavex.polabear.im.napi.spi;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.LoginException;
import cn.com.fenvavex.polabear.im.napi.LoginResult;
import cn.com.fenvavex.polabear.im.napi.NMessage;
import cn.com.fenvavex.polabear.im.napi.NPortal;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface SessionService {

	/**
	 *登录用户
	 * @param name
	 * @param password
	 * @param locale
	 * @param timeout
	 * @param clientType
	 * @param clientCode
	 * @return
	 * @throws LoginException
	 */
	public String loginEx2(
			@WebParam(name = "name") 
			String name,
			@WebParam(name = "password") 
			String password, 
			@WebParam(name = "locale") 
			String locale, 
			@WebParam(name = "timeout") 
			int timeout,
			@WebParam(name = "clientType") 
			String clientType, 
			@WebParam(name = "clientCode") 
			String clientCode
			) throws LoginException;
			
	/**
	 *登录用户
	 * @param name
	 * @param password
	 * @param locale
	 * @param timeout
	 * @param clientType
	 * @param clientCode
	 * @param token
	 * @return
	 * @throws LoginException
	 */
	public String loginEx3(
			@WebParam(name = "name") 
			String name,
			@WebParam(name = "password") 
			String password, 
			@WebParam(name = "locale") 
			String locale, 
			@WebParam(name = "timeout") 
			int timeout,
			@WebParam(name = "clientType") 
			String clientType, 
			@WebParam(name = "clientCode") 
			String clientCode,
			@WebParam(name = "token") 
			String token
			) throws LoginException;
	

	/**
	 *登录用户
	 * @param name
	 * @param password
	 * @param locale
	 * @param timeout
	 * @param clientType
	 * @param clientCode
	 * @param token
	 * @return
	 */
	public LoginResult loginNew(
			@WebParam(name = "name")
			String name, 
			@WebParam(name = "password")
			String password, 
			@WebParam(name = "locale")
			String locale, 
			@WebParam(name = "timeout")
			int timeout,
			@WebParam(name = "clientType")
			String clientType, 
			@WebParam(name = "clientCode")
			String clientCode,
			@WebParam(name = "token")
			String token
			);
	
	/**
	 * 用户登陆
	 * @param name
	 * @param password
	 * @param locale
	 * @return
	 * @throws LoginException
	 */
	public String login(
			@WebParam(name = "name")
			String name, 
			@WebParam(name = "password")
			String password, 
			@WebParam(name = "locale")
			String locale
			) throws LoginException;

	/**
	 * 用户登出
	 * @param clientKey
	 */
	public void logout(
			@WebParam(name = "clientkey")
			String clientKey
			);

	/**
	 * 获取用户发送的消息
	 * @param clientKey
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NMessage[] getMessage(
			@WebParam(name = "clientkey") 
			String clientKey
			) throws ClientkeyFailedException;

	/**
	 *获取用户发送的消息
	 * @param clientKey
	 * @param ids
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NMessage[] getMessageSafe(
			@WebParam(name = "clientkey")
			String clientKey, 
			long[] ids) throws ClientkeyFailedException;

	/**
	 * 设置用户状态
	 * @param clientKey
	 * @param presence
	 * @throws ClientkeyFailedException
	 */
	public void setPresence(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "presence") 
			String presence) throws ClientkeyFailedException;

	/**
	 *获取门户信息
	 * @param clientKey
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NPortal[] getPortals(
			@WebParam(name = "clientkey")
			String clientKey
			) throws ClientkeyFailedException;

	/**
	 *获取参数
	 * @param clientKey
	 * @param key
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public String getParams(
			@WebParam(name = "clientkey")
			String clientKey, 
			@WebParam(name = "key") 
			String key) throws ClientkeyFailedException;

	/**
	 * 设置参数
	 * @param clientKey
	 * @param key
	 * @param value
	 * @throws ClientkeyFailedException
	 */
	public void setParams(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "key") 
			String key, 
			@WebParam(name = "value")
			String value) throws ClientkeyFailedException;
	
	/**
	 * 通过登录码登录
	 */
	public LoginResult loginByCode(
			@WebParam(name = "loginCode")
			String loginCode, 
			@WebParam(name = "locale")
			String locale, 
			@WebParam(name = "timeout")
			int timeout,
			@WebParam(name = "clientType")
			String clientType, 
			@WebParam(name = "clientCode")
			String clientCode
			);
}
