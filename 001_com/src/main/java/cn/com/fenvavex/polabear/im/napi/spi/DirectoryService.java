package cn.com.fenvavex.polabear.im.napi.spi;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NOrgUnit;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface DirectoryService {

	/**
	 * 获取根节点
	 * @param clientKey
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NOrgUnit[] getRoot(
			@WebParam(name = "clientkey") 
			String clientKey) throws ClientkeyFailedException;

	/**
	 * 获取下级菜单节点
	 * @param clientKey
	 * @param orgId
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NOrgUnit[] getChild(
			@WebParam(name = "clientkey")
			String clientKey, 
			@WebParam(name = "orgId")
			String orgId) throws ClientkeyFailedException;

	/**
	 * 获取用户详细信息
	 * @param clientKey
	 * @param orgId
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NPerson[] getPersons(
			@WebParam(name = "clientkey")
			String clientKey, 
			@WebParam(name = "orgId")
			String orgId) throws ClientkeyFailedException;
	
	/**
	 * 获取用户详细信息
	 * @param clientKey
	 * @param name
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NPerson getPerson(		
			@WebParam(name = "clientkey")
			String clientKey,			
			@WebParam(name = "name") 
			String name) throws ClientkeyFailedException;

	/**
	 * 获取我的组织结构的用户详细信息
	 */
	public NPerson[] getMyOrgPersons(
			@WebParam(name = "clientkey")
			String clientKey) throws ClientkeyFailedException;

	/**
	 * 查找用户信息
	 * @param clientKey
	 * @param key
	 * @param domainname
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NPerson[] searchPersons(
			@WebParam(name = "clientkey")
			String clientKey, 
			@WebParam(name = "key")
			String key, 
			@WebParam(name = "domainname")
			String domainname) throws ClientkeyFailedException;

	/**
	 * 获取用户的状态
	 * @param clientKey
	 * @param name
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public String getPresence(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "name") 
			String name) throws ClientkeyFailedException;

	/**
	 * 获取头像图片的版本
	 * @param clientKey
	 * @param name
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public long getPicVer(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "name") 
			String name) throws ClientkeyFailedException;

	/**
	 * 获取头像图片
	 * @param clientKey
	 * @param name
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public String getPic(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "name") 
			String name) throws ClientkeyFailedException;
	
	/**
	 * 获取IOS图片的版本
	 * @param clientKey
	 * @param name
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public String getIosPicVer(
			@WebParam(name ="clientkey") 
			String clientKey , 
			@WebParam(name ="name")
			String name) throws ClientkeyFailedException;

	/**
	 * 更新用户信息
	 * @param clientKey
	 * @param nickName
	 * @param gender
	 * @param email
	 * @param mobile
	 * @param officePhone
	 * @param officeFax
	 * @param heart
	 * @throws ClientkeyFailedException
	 */
	public void updatePerson(
			@WebParam(name = "clientkey")
			String clientKey, 
			@WebParam(name = "nickName")
			String nickName, 
			@WebParam(name = "gender")
			int gender, 
			@WebParam(name = "email")
			String email, 
			@WebParam(name = "mobile")
			String mobile,
			@WebParam(name = "officePhone") 
			String officePhone, 
			@WebParam(name = "officeFax") 
			String officeFax, 
			@WebParam(name = "heart")
			String heart) throws ClientkeyFailedException;

	/**
	 * 更新头像图片
	 * @param clientKey
	 * @param b64pic
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public long updatePic(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name="b64pic") 
			String b64pic) throws ClientkeyFailedException;
	
	/**
	 * 更新IOS图片
	 * @param clientKey
	 * @param b64pic
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public String updateIosPic(
			@WebParam(name ="clientkey") 
			String clientKey,
			@WebParam(name="b64pic") 
			String b64pic) throws ClientkeyFailedException;
}
