package cn.com.fenvavex.polabear.im.napi.spi;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.im.napi.NGroupMember;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface GroupService {

	/**
	 * 
	 * @param clientKey
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NGroup[] getGroups(
			@WebParam(name = "clientkey") 
			String clientKey) throws ClientkeyFailedException;

	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NGroup getGroup(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "groupId") 
			String groupId) throws ClientkeyFailedException;

	/**
	 * 
	 * @param clientKey
	 * @param displayName
	 * @param affiche
	 * @param groupType
	 * @param members
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NGroup createGroup(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "displayName")
			String displayName, 
			@WebParam(name = "affiche") 
			String affiche, 
			@WebParam(name = "groupType") 
			int groupType, 
			@WebParam(name = "members") 
			NGroupMember[] members) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param displayName
	 * @param affiche
	 * @param groupType
	 * @param membersJson
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NGroup createGroupJson(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "displayName")
			String displayName, 
			@WebParam(name = "affiche") 
			String affiche, 
			@WebParam(name = "groupType") 
			int groupType, 
			@WebParam(name = "membersJson") 
			String membersJson) throws ClientkeyFailedException;
	

	/**
	 * 
	 * 
	 * @param clientKey
	 * @param groupId
	 * @throws ClientkeyFailedException
	 */
	public void disbandGroup(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "groupId") 
			String groupId) throws ClientkeyFailedException;

	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NGroupMember[] getMember(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "groupId") 
			String groupId) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @param name
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public NGroupMember getOneMember(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "groupId") 
			String groupId,
			@WebParam(name = "name")
			String name) throws ClientkeyFailedException;

	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @param memberName
	 * @param role
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public long addMember(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "groupId") 
			String groupId, 
			@WebParam(name = "memberName") 
			String memberName, 
			@WebParam(name = "role") 
			int role) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @param memberName
	 * @param role
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public String addIosMember(
			@WebParam(name = "clientkey") 
			String clientKey,
			@WebParam(name = "groupId") 
			String groupId, 
			@WebParam(name = "memberName") 
			String memberName, 
			@WebParam(name = "role") 
			int role) throws ClientkeyFailedException;
	

	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @param memberName
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public long removeMember(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "groupId") 
			String groupId,
			@WebParam(name="memberName") 
			String memberName) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @param memberName
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public String removeIosMember(
			@WebParam(name="clientkey") 
			String clientKey,
			@WebParam(name="groupId") 
			String groupId,
			@WebParam(name="memberName") 
			String memberName) throws ClientkeyFailedException;

	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @param displayName
	 * @param affiche
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public long updateGroup(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "groupId") 
			String groupId,
			@WebParam(name="displayName") 
			String displayName, 
			@WebParam(name="affiche") 
			String affiche) throws ClientkeyFailedException;
	
	/**
	 * 
	 * @param clientKey
	 * @param groupId
	 * @param displayName
	 * @param affiche
	 * @return
	 * @throws ClientkeyFailedException
	 */
	public String updateIosGroup(
			@WebParam(name = "clientkey") 
			String clientKey, 
			@WebParam(name = "groupId") 
			String groupId,
			@WebParam(name="displayName") 
			String displayName, 
			@WebParam(name="affiche") 
			String affiche) throws ClientkeyFailedException;
	
}
