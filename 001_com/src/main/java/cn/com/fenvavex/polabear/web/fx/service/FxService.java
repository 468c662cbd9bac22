package cn.com.fenvavex.polabear.web.fx.service;

import cn.com.fenvavex.polabear.im.napi.LoginResult;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * FxService 摩客接口
 */

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface FxService {
	
	/**
	 * 登陆接口 新
	 * @param mobile
	 * @param password
	 * @param loginCode
	 * @param locale
	 * @param timeout
	 * @param clientType
	 * @param cilentCode
	 * @param type
	 * @param age
	 * @param name
	 * @param gender
	 * @param isFirstLogin
	 * @return LoginResult   personId+@+clientkey
	 */
	public LoginResult loginFxAd2(@WebParam(name="mobile") String mobile,@WebParam(name="password") String password,@WebParam(name="loginCode") String loginCode,@WebParam(name="locale")String locale,@WebParam(name="timeout") int timeout,@WebParam(name="clientType")String clientType,@WebParam(name="clientCode") String cilentCode,@WebParam(name="type") String type,@WebParam(name="age") String age,@WebParam(name="name") String name,@WebParam(name="gender") String gender,@WebParam(name="isFirstLogin") String isFirstLogin);
	/**
	 * 登陆接口
	 * @param mobile
	 * @param password
	 * @param loginCode
	 * @param locale
	 * @param timeout
	 * @param clientType
	 * @param cilentCode
	 * @return  personId+@+clientkey
	 */
	public LoginResult loginFxAd(@WebParam(name="mobile") String mobile,@WebParam(name="password") String password,@WebParam(name="loginCode") String loginCode,@WebParam(name="locale")String locale,@WebParam(name="timeout") int timeout,@WebParam(name="clientType")String clientType,@WebParam(name="clientCode") String cilentCode,@WebParam(name="type") String type);
	/**
	 * 摩客登录接口
	 * @param mobile
	 * @param password
	 * @param loginCode
	 * @param locale
	 * @param timeout
	 * @param clientType
	 * @param cilentCode
	 * @return  personId+@+clientkey && personId+@+clientkey+@+0 (第一次登陆:未读消息条数+消息对象id=群号/人员id+消息类型(0-群聊，1-与人聊天，2-好友申请，3-建群申请))
	 */
	public String loginFxIos(@WebParam(name="mobile") String mobile,@WebParam(name="password") String password,@WebParam(name="loginCode") String loginCode,@WebParam(name="locale")String locale,@WebParam(name="timeout") int timeout,@WebParam(name="clientType")String clientType,@WebParam(name="clientCode") String cilentCode,@WebParam(name="type") String type);
	/**
	 * 摩客登录接口  age;//年龄 name;//真名 gender;//性别
	 * @param mobile
	 * @param password
	 * @param loginCode
	 * @param locale
	 * @param timeout
	 * @param clientType
	 * @param cilentCode
	 * @return  personId+@+clientkey && personId+@+clientkey+@+0 (第一次登陆:未读消息条数+消息对象id=群号/人员id+消息类型(0-群聊，1-与人聊天，2-好友申请，3-建群申请))
	 */
	public String loginFxIos2(@WebParam(name="mobile") String mobile,@WebParam(name="password") String password,@WebParam(name="loginCode") String loginCode,@WebParam(name="locale")String locale,@WebParam(name="timeout") int timeout,@WebParam(name="clientType")String clientType,@WebParam(name="clientCode") String cilentCode,@WebParam(name="type") String type,@WebParam(name="age") String age,@WebParam(name="name") String name,@WebParam(name="gender") String gender,@WebParam(name="isFirstLogin") String isFirstLogin);
	/**
	 * 用户注册接口  包括摩聊
	 * @param mobile
	 * @param password
	 * @param captcha
	 * @return "注册成功"                                        
	 */
	public String regedit2(@WebParam(name="mobile")String mobile,@WebParam(name="password")String password,@WebParam(name="captcha") int captcha,@WebParam(name="name") String name,@WebParam(name="gender")String gender,@WebParam(name="age")String age);
	
	/**
	 * 用户注册接口
	 * @param mobile
	 * @param password
	 * @param captcha
	 * @return "注册成功"                                        
	 */
	public String regedit(@WebParam(name="mobile")String mobile,@WebParam(name="password")String password,@WebParam(name="captcha") int captcha);

	/**
	 * 更改个人信息
	 * @param personId
	 * @param personName
	 * @param personIcon
	 * @param isVip
	 * @param personSex
	 * @param personAge
	 * @return "修改成功"
	 */
	public String updatePerson(@WebParam(name="personId")String personId,@WebParam(name="personName")String personName,
			@WebParam(name="personIcon")String personIcon,@WebParam(name = "isVip") String isVip,
			@WebParam(name="personSex")String personSex,@WebParam(name="personAge")String personAge);
	/**
	 * 发布动态
	 * @param conditionId
	 * @param clientkey
	 * @param publishContent
	 * @param publishTime
	 * @param adjunctId
	 * @param praiseCount
	 * @return "动态发布成功"
	 */
	public String publishCondition(@WebParam(name="conditionId")String conditionId,@WebParam(name="clientkey")String clientkey,
			@WebParam(name="publishContent")String publishContent,@WebParam(name="publishTime") Long publishTime,
			@WebParam(name="adjunctId")String adjunctId,@WebParam(name="praiseCount")String praiseCount,@WebParam(name="praisePersonId") String praisePersonId
			,@WebParam(name="browseNum") String browseNum);
	/**
	 * 发布评论
	 * @param commentId
	 * @param conditionId
	 * @param clientkey
	 * @param byCommentPersonId
	 * @param commentContent
	 * @param commentAdjunctId
	 * @param commentTime
	 * @return "评论发布成功" 
	 */
	public String publishComment(@WebParam(name="commentId") String commentId,@WebParam(name="conditionId")String conditionId,@WebParam(name="clientkey")String clientkey,
			@WebParam(name="byCommentPersonId")String byCommentPersonId,@WebParam(name="commentContent")String commentContent,
			@WebParam(name="commentAdjunctId")String commentAdjunctId,@WebParam(name="commentTime")Long commentTime);
	/**
	 * 获取个人信息
	 * @param personId
	 * @return PersonInfo 对象
	 */
	public String getPersonConditionInfo(@WebParam(name="personId") String personId);
	/**
	 * 获取个人信息  新
	 * @param personId
	 * @return PersonInfo 对象
	 */
	public String getPersonConditionIos(@WebParam(name="personId") String personId);
	/**
	 * 获取个人自己发的动态
	 * @param clientkey
	 * @return List<PersonCondition>
	 */
	public String getPersonCondition(@WebParam(name="clientkey") String clientkey);
	/**
	 * 获取动态
	 * @param clientkey
	 * @param pageNum
	 * @param pageSize
	 * @return List<Condition>
	 */
	public String getDynamicCondition(@WebParam(name="clientkey") String clientkey,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);
	/**
	 * 返回个人动态信息
	 * @param clientkey
	 * @param LookPersonId
	 * @param pageNum
	 * @param pageSize
	 * @return List<Condition>
	 */
	public String getDynamicConditionByPersonId(@WebParam(name="clientkey") String clientkey,@WebParam(name="LookPersonId")String LookPersonId,@WebParam(name="pageNum")Integer pageNum,
			@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);

	/**
	 * 返回个人动态信息 2
	 * @param clientkey
	 * @param LookPersonId
	 * @param pageNum
	 * @param pageSize
	 * @param time
	 * @return List<Condition>
	 */
	public String getDynamicConditionByPersonId2(@WebParam(name="clientkey") String clientkey,@WebParam(name="LookPersonId")String LookPersonId,@WebParam(name="pageNum")Integer pageNum,
			@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);
	   
	/**
	 * 返回群相关的动态
	 * @param groupId
	 * @param pageNum
	 * @param pageSize
	 * @return List<Condition>
	 */
	public String groupCondition(@WebParam(name="groupId") String groupId,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);
	/**
	 * 返回个人动态
	 * @param clientkey
	 * @param pageNum
	 * @param pageSize
	 * @return List<Condition>
	 */	
	
	public String getDynamicConditionByPerson(@WebParam(name="clientkey") String clientkey,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);

	/**
	 * 返回动态详细情况
	 * @param clientkey
	 * @param pageNum
	 * @param pageSize
	 * @param time
	 * @return List<Condition> new
	 */	
	public String getDynamicCondition2(@WebParam(name="clientkey") String clientkey,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);
 
	/**
	 * 返回群相关动态已发送信息  没有图片url,只有写入text字段
	 * @param groupId
	 * @param pageNum
	 * @param pageSize
	 * @return  List<Condition>
	 */
	public String groupConditionIos(@WebParam(name="groupId") String groupId,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time); 
	/**
	 * 获取个人动态
	 * @param clientKey
	 * @param pageNum
	 * @param pageSize
	 * @param time
	 * @return  List<Condition>
	 */
	public String getDynamicConditionByPerson2(@WebParam(name="clientkey") String clientkey,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);
	/**
	 * 根据conditionId 返回单独动态
	 * @param conditionId
	 * @return  Condition 对象
	 */
	public String getDynamicConditionById(@WebParam(name="conditionId")String conditionId);
	/**
	 * 根据conditionId 返回单独动态   3
	 * @param conditionId
	 * @return  Condition 对象
	 */
	public String getDynamicConditionById3(@WebParam(name="conditionId")String conditionId);
	/**
	 * 根据conditionId 返回单独动态 ios调用
	 * @param conditionId
	 * @return  Condition 对象
	 */
	public String getDynamicConditionByIdIos(@WebParam(name="conditionId")String conditionId);
	
	/**
	 * 根据conditionId 返回单独动态 2
	 * @param conditionId
	 * @return  Condition 对象
	 */
	public String getDynamicConditionById2(@WebParam(name="conditionId")String conditionId);
	/**
	 * 返回动态(新)
	 * @param clientkey
	 * @param pageNum
	 * @param pageSize
	 * @return List<Condition>
	 */
	
	public String getDynamicConditionIos(@WebParam(name="clientkey") String clientkey,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);
	/**
	 * 点赞 取消赞
	 * @param conditionId
	 * @param clientkey
	 * @param praiseType  类型  0.点赞  1.取消赞
	 * @return
	 */
	public String clickPraise(@WebParam(name="conditionId") String conditionId,@WebParam(name="clientkey")String clientkey,@WebParam(name ="praiseType")String praiseType);
	/**
	 * 浏览人数加一
	 * @param conditionId
	 * @return
	 */
	public String addBrowseNum(@WebParam(name="conditionId") String conditionId);
	/**
	 * 获取用户最后登录时间
	 * @param personId
	 * @return
	 */
	public String getPersonLoginTime(@WebParam(name ="personId")String personId);
	
	/**
	 * 获取群动态
	 * @param groupId
	 * @param pageNum
	 * @param pageSize
	 * @param time
	 * @return
	 */
	public String groupCondition2(@WebParam(name="groupId") String groupId,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize,@WebParam(name="time")String time);
	/**
	*
	*	服务号申请加入服务提供者群
	*
	* @param clientKey
	* @param groupId
	* @return Value
	* Value：“0”-申请成功，“1”-该好友被拉黑，“2”-服务号已经拉黑该好友，“3”-已经成为该群成员，“4”-申请失败
	*/
	public String applyJoinGroup(@WebParam(name = "clientkey") String clientKey, @WebParam(name = "groupId") String groupId);
	/**
	*
	*	服务提供者群的申请处理结果给服务号
	*
	* @param groupId
	* @param applyChatId
	* @param result
	* @return Value
	* Value：“0”-成功接收，“1”-接收失败
	*/
	public String joinFroupResult(@WebParam(name = "groupId") String groupId, @WebParam(name = "personId") String applyChatId, @WebParam(name = "type") String result);
	/**
	*
	*	服务号申请加入服务提供者群的申请结果给服务号
	*
	* @param applyChatId
	* @param groupId
	* @return Value
	* Value：“0”-成功加入，“1”-未成功加入超过人数上限，“2”-已经加入其他群，“3”-群不存在，“4”-已经存在该群，“5”-群主拒绝
	*/
	public String joinGroup(@WebParam(name = "personId") String applyChatId, @WebParam(name = "groupId") String groupId);
	/**
	*
	*	查询是否被加入黑名单
	*
	* @param clientKey
	* @param receivePersonId
	* @return Value
	* Value：“0”-没有被拉黑，“1”-被对方拉黑了，“2”-对方被你拉黑了
	*/
	public String isBlacklist(@WebParam(name = "clientkey") String clientKey, @WebParam(name = "receivePersonId") String receivePersonId);
	/**
	*
	*	用户退出群
	*
	* @param clientKey
	* @param groupId
	* @return Value
	* Value：“0”-成功退出群，“1”-退出群失败
	*/
	public String quitGroup(@WebParam(name = "clientkey") String clientKey, @WebParam(name = "groupId") String groupId);
	/**
	*
	*	用户是否点赞
	*
	* @param clientKey
	* @param conditionId
	* @return Value
	* Value：0标识没有 1标识有
	*/
	public String isPersonPraise(@WebParam(name = "clientkey") String clientKey, @WebParam(name = "conditionId") String conditionId);

	/**
	*
	*	服务号建群加所有人为好友并加入指定的群
	* @param groupId//群号
	* @param clientKey //服务号的clientKey
	* @param createPersonIcon //创建人图标
	* @param groupName	//服务号群名
	* @param groupIcon //服务号群图标
	* @param groupDescribe	//服务号群描述
	* @param isHot	//群的整个类型  1表示为服务者群	0表示为公会群
	* @param maxCount //群能加载的最大人数
	* @param personCount  //群的人数//此处为1
	* @param createTime	//创建群时间
	* @param personsId  //需要拉入好友的人id，若人以逗号分隔（其中有我的id），若好友超过293个，则需要另一个接口来调用
	* @param groupAdjunct //群的附加字段//服务号的id
	* @return 0代表成功 1代表失败
	*/
	public String creatGroup(@WebParam(name="groupId")String groupId,@WebParam(name = "clientkey") String clientKey,@WebParam(name = "createPersonIcon") String createPersonIcon,
			@WebParam(name = "groupName") String groupName,@WebParam(name = "groupIcon") String groupIcon,@WebParam(name = "groupDescribe") String groupDescribe,
			@WebParam(name = "isHot") String isHot,@WebParam(name = "maxCount") String maxCount, @WebParam(name = "personCount") String personCount,
			@WebParam(name = "createTime") Long createTime, @WebParam(name = "personsId") String personsId, @WebParam(name = "groupAdjunct") String groupAdjunct);
	
	/**
	*
	*	服务号建群加所有人为好友并加入指定的群
	* @param groupId//群号
	* @param clientKey //服务号的clientKey
	* @param createPersonIcon //创建人图标
	* @param groupName	//服务号群名
	* @param groupIcon //服务号群图标
	* @param groupDescribe	//服务号群描述
	* @param isHot	//群的整个类型  1表示为服务者群	0表示为公会群
	* @param maxCount //群能加载的最大人数
	* @param personCount  //群的人数//此处为1
	* @param createTime	//创建群时间
	* @param personsId  //需要拉入好友的人id，若人以逗号分隔（其中有我的id），若好友超过293个，则需要另一个接口来调用
	* @param groupAdjunct //群的附加字段//服务号的id
	* @return 0代表成功 1代表失败
	*/
	public String creatGroup2(@WebParam(name="groupId")String groupId,@WebParam(name = "clientkey") String clientKey,@WebParam(name = "createPersonIcon") String createPersonIcon,
			@WebParam(name = "groupName") String groupName,@WebParam(name = "groupIcon") String groupIcon,@WebParam(name = "groupDescribe") String groupDescribe,
			@WebParam(name = "isHot") String isHot,@WebParam(name = "maxCount") String maxCount, @WebParam(name = "personCount") String personCount,
			@WebParam(name = "createTime") Long createTime, @WebParam(name = "personsId") String personsId, @WebParam(name = "groupAdjunct") String groupAdjunct);
	
	/**
	 *
	 *	修改群信息
	 * @param groupId//群号
	 * @param groupName	//服务号群名
	 * @param groupIcon //服务号群图标
	 * @param groupDescribe	//服务号群描述
	 * @param isHot	//群的整个类型  1表示为服务者群	0表示为公会群
	 * @param groupAdjunct //群的附加字段//服务号的id
	 * @return 0代表成功 1代表失败
	 */
	public String updateGroupFplus(@WebParam(name = "groupId")String groupId,@WebParam(name = "groupName") String groupName,@WebParam(name = "groupIcon") String groupIcon,
			@WebParam(name = "groupDescribe") String groupDescribe,@WebParam(name = "isHot") String isHot,
			@WebParam(name = "groupAdjunct") String groupAdjunct);
	
	/**
	*
	*	通过id获取群的信息
	* @param groupId//群号
	* @return 0代表成功 1代表失败
	*/
	public String selectGroupById(@WebParam(name="groupId")String groupId);
	
	/**
	*
	*	通过id获取群的信息(扩展)
	* @param groupId//群号
	* @return Object[]
	*/
	public String selectGroupByIdExtend(@WebParam(name="groupId")String groupId);
	
	/**
	*
	*	查询服务者的群
	* @param clientKey //服务号的clientKey
	* @param pageNum	//当前页数
	* @param pageSize	//每页的总个数
	* @return 0代表成功 1代表失败
	*/
	public String getPersonGroup(@WebParam(name="clientkey")String clientKey,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize);
	/**
	*
	*	查询服务者的群2
	* @param clientKey //服务号的clientKey
	* @param pageNum	//当前页数
	* @param pageSize	//每页的总个数
	* @return 0代表成功 1代表失败
	*/
	public String getPersonGroup2(@WebParam(name="clientkey")String clientKey,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize);
	
	/**
	*
	*	搜索服务号群
	* @param keyString	//搜索关键字
	* @param pageNum	//页数
	* @param pageSize	//每页容量
	* @return 0代表成功 1代表失败
	*/	
	public String seekGroup(@WebParam(name="keyword")String keyString,@WebParam(name="pageNum")Integer pageNum,@WebParam(name="pageSize")Integer pageSize);
	
	/**
	*
	*	通过群id查询出群人员信息
	* @param groupId	//群id
	* @return 0代表成功 1代表失败
	*/	
	public String getGroupPerson(@WebParam(name="groupId")String groupId);
	
	/**
	*
	*	通过群Uid查询出群信息
	* @param groupUid	//群Uid
	* @return 0代表成功 1代表失败
	*/	
	public String getGroupInfoByGroupUid(@WebParam(name="GroupUid")String groupUid);
	
	/**
	*
	*	服务号修改群信息
	* @param clientKey	//服务号的clientKey
	* @param groupName	//群名称
	* @param groupIcon	//群图标
	* @param groupDescribe//群描述
	* @param groupId	//群id
	* @param groupAdjunct	//群的附加字段//服务者的id
	* @return 0代表成功 1代表失败
	*/	
	public String updateGroup(@WebParam(name="clientkey")String clientKey,@WebParam(name="groupId")String groupId,
			@WebParam(name="groupName") String groupName,@WebParam(name="groupIcon") String groupIcon,
			@WebParam(name="groupDescribe") String groupDescribe, @WebParam(name="groupAdjunct") String groupAdjunct);
	
	/**
	*
	*	服务号修改群信息
	* @param clientKey	//服务号的clientKey
	* @param groupName	//群名称
	* @param groupIcon	//群图标
	* @param groupDescribe//群描述
	* @param groupId	//群id
	* @param groupAdjunct	//群的附加字段//服务者的id
	* @return 0代表成功 1代表失败
	*/	
	public String updateGroup2(@WebParam(name="clientkey")String clientKey,@WebParam(name="groupId")String groupId,
			@WebParam(name="groupName") String groupName,@WebParam(name="groupIcon") String groupIcon,
			@WebParam(name="groupDescribe") String groupDescribe, @WebParam(name="groupAdjunct") String groupAdjunct);
	
	/**
	*
	*	解散群
	* @param groupId	//群id
	* @param clientkey	//服务号的clientKey
	* @return 0代表成功 1代表失败
	*/	
	public String dissolveGroup(@WebParam(name="clientkey")String clientKey,@WebParam(name="groupId")String groupId);
	/**
	*
	*	解散群2
	* @param groupId	//群id
	* @param clientkey	//服务号的clientKey
	* @return 0代表成功 1代表失败
	*/	
	public String dissolveGroup2(@WebParam(name="clientkey")String clientKey,@WebParam(name="groupId")String groupId);
	
	/**
	*
	*	发送群的提示消息
	* @param personId	//被提建群人的id
	* @param type 0-提交建群申请,1-提交建群成功,2-提交建群失败
	* @param clientkey	//服务号的clientKey
	* @return 0代表成功 1代表失败
	*/	
	public String	personMessageResult(@WebParam(name="clientkey")String clientKey	,@WebParam(name="personId")String personId,@WebParam(name="type")String type);

	/**
	*
	*	添加好友信息
	* @param clientkey
	* @param personId
	* @return 0代表成功 1代表失败
	*/	
	public String sendAddPersonMessage(@WebParam(name="clientkey")String clientkey,@WebParam(name="personId")String personId);
	
}
