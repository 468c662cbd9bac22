package cn.com.fenvavex.polabear.web.fx.serviceImpl;

import cn.com.fenvavex.polabear.framework.directory.Group;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupManager;
import cn.com.fenvavex.polabear.framework.im.ImEngine;
import cn.com.fenvavex.polabear.framework.im.ImLoginContext;
import cn.com.fenvavex.polabear.framework.im.ImResponse;
import cn.com.fenvavex.polabear.framework.im.RegisterImSessionException;
import cn.com.fenvavex.polabear.framework.im.spi.ImSession;
import cn.com.fenvavex.polabear.framework.security.License;
import cn.com.fenvavex.polabear.framework.security.LicenseManager;
import cn.com.fenvavex.polabear.framework.security.Principal;
import cn.com.fenvavex.polabear.framework.security.auth.login.LoginException;
import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.im.napi.LoginResult;
import cn.com.fenvavex.polabear.im.napiservice.NApiImContainer;
import cn.com.fenvavex.polabear.im.napiservice.NApiSession;
import cn.com.fenvavex.polabear.web.fx.entity.EimGroupidcache;
import cn.com.fenvavex.polabear.web.fx.entity.FxComment;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicConditionIos;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupSy;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.result.PersonConditionAndCommentIos;
import cn.com.fenvavex.polabear.web.fx.result.Result;
import cn.com.fenvavex.polabear.web.fx.service.FxService;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.fx.util.HttpHelp;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.jws.WebService;

import net.sf.json.JSONObject;

@WebService(endpointInterface = "cn.com.fenvavex.polabear.web.fx.service.FxService")
public class FxServiceImpl implements FxService {
	public static final Logger log = Logger.getLogger(FxServiceImpl.class.getName());

	/**
	 * UTF-8 is always supported by the JVM, so the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getDynamicConditionById3(String conditionId) {
		log.info("调用getDynamicConditionById3接口");
		Result result = new Result();
		//非空判断
		if(Assert.isEmpty(conditionId)){
			return HttpHelp.objectTojsonStr(result, false, "动态id不能为空!");
		}
		
		//根据id查询动态
		FxDynamicCondition fxDynamicCondition = FxDBHelp.selectConditionByIdDB(conditionId);
				
		if(null == fxDynamicCondition){
			return HttpHelp.objectTojsonStr(result, false, "该消息不存在!");
		}
		
		FxDynamicConditionIos condition = new FxDynamicConditionIos(fxDynamicCondition);
		
		//查询该条动态的评论内容数量
		FxComment fxComment = new FxComment();
		// The count matches both the post id and the publisher as the commented-on person, so it
		// counts only comments addressed to the publisher. The list built below matches the post
		// id alone, so the two numbers can differ.
		fxComment.setConditionId(fxDynamicCondition.getConditionId());//设置关联id
		fxComment.setByCommentPersonId(fxDynamicCondition.getPublishPersonId());//设置被评论人id
		List<FxComment> comments = FxDBHelp.selectCommentByQuery(fxComment);
		
		//设置评论数量
		condition.setComMentNum(String.valueOf(comments.size()));
		
		//根据动态的发布者id查询其信息
		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(fxDynamicCondition.getPublishPersonId());
		String personName = fxPerson.getPersonName();
		
		condition.setPersonName(personName);
		condition.setPersonSex(fxPerson.getPersonSex());
		condition.setPersonAge(fxPerson.getPersonAge());
		condition.setIsVip(fxPerson.getIsVip());
		condition.setPersonIcon(fxPerson.getPersonIcon());
		
		/*************** 以下是动态评论接口 ***************/
		
		//查询该动态下的所有评论
		FxComment comment = new FxComment();
		comment.setConditionId(conditionId); //设置关联id
		List<FxComment> commentsList = FxDBHelp.selectCommentByQuery(comment);
		
		List<FxComment> commentsList1 = new ArrayList<>();
		
		// One comment whose author or target person is missing makes the whole call fail.
		for(FxComment comment1:commentsList){
			FxPerson comPerson = FxDBHelp.selectPersonByIdDB(comment1.getCommentPersonId());
			if(comPerson == null){
				return HttpHelp.objectTojsonStr(result, false, "人员不存在!");
			}
			String comPersonName = comPerson.getPersonName();
			comment1.setCommentPersonName(comPersonName);
			
			FxPerson byComPerson = FxDBHelp.selectPersonByIdDB(comment1.getByCommentPersonId());
			if(byComPerson == null){
				return HttpHelp.objectTojsonStr(result, false, "人员不存在!");
			}
			String byComPersonName = byComPerson.getPersonName();
			comment1.setByCommentPersonName(byComPersonName);
			commentsList1.add(comment1);
		}
			
		// Uses FxComment's natural ordering.
		Collections.sort(commentsList1);//排序
		PersonConditionAndCommentIos condition1 = new PersonConditionAndCommentIos();
		condition1.setCondition(condition);
		condition1.setComments(commentsList1);
		
		log.info("调用getDynamicConditionById3接口无异常");
		List<PersonConditionAndCommentIos> list = new ArrayList<>();
		list.add(condition1);
		result.setResult(true);
		result.setResultData(list);
		// The result data is a list with exactly one entry.
		return JSONObject.fromObject(result).toString();
	}

	@Override
	public LoginResult loginFxAd2(String account, String password, String token,
			String locale, int timeout,String clientType, String clientCode, String type,
			String mage, String mname, String mgender, String isFirstLogin) {
		
		log.info("用户："+account+"调用loginFxAd2接口");
		LoginResult result = new LoginResult();
		
		Locale locale2 = Locale.SIMPLIFIED_CHINESE;
		ImLoginContext context = new ImLoginContext(account, password,token,locale2,null,-1,null);
		context.setAttribute("type", type);
		// Age, name and gender are passed to authentication only when isFirstLogin is exactly
		// "true".
		if("true".equals(isFirstLogin)){
			context.setAttribute("age", mage);
			context.setAttribute("name", mname);
			context.setAttribute("gender", mgender);
		}
		context.setAttribute("isFirstLogin", isFirstLogin);
		ImEngine engine = (ImEngine) ServiceLookupUtil.lookupService(ImEngine.class);
		Principal principal = null;
		try {
			principal = engine.authenticate(context);
		}
		catch (LoginException e) {
			result.setErrorMessage(e.getMessage());
			return result;
		}
		
		//判断mobile并发数量
		NApiImContainer container = (NApiImContainer) ServiceLookupUtil.lookupService(NApiImContainer.class);
		int mobilesize=container.getSessionSize();
		System.out.println("mobilesize:"+mobilesize);
		LicenseManager lm = (LicenseManager) ServiceLookupUtil.lookupService(LicenseManager.class);
		// With 5 or fewer mobile sessions the license is not consulted. Above that, a missing
		// LicenseManager or license is reported the same way as exceeding the licensed mobile
		// size.
		if(mobilesize>5){
		if(null == lm){
			result.setErrorMessage("超过mobile并发数");
			return result;
		}
		License license = lm.loadLicense();
		if(null == license){
			result.setErrorMessage("超过mobile并发数");
			return result;
		}
		if(mobilesize > license.getMobileSize()){
			result.setErrorMessage("超过mobile并发数");
			return result;
		}
		}
		//判断当前是否已经存在ImSession
		ImSession _session = engine.getSession(principal.getName());
		// If the user already has a session, a mobile session is forced offline and replaced. Any
		// other session is reused: no new session is registered and its clientkey is returned.
		if(_session != null){
			//NApiSession说明是移动端，执行下线操作
			if(_session instanceof NApiSession){
				_session.invalidate("被强制下线");
			}else{
				Queue<ImResponse> queue = (Queue<ImResponse>)_session.getAttribute("messageQueue");// 消息队列
				// Makes sure the reused session has a message queue, bounded at 70 responses.
				if (queue == null) {
					queue = new ArrayBlockingQueue<ImResponse>(70);
					_session.setAttribute("messageQueue", queue);
				}
				result.setResult(true);
				result.setName(principal.getName());
				result.setClientkey(engine.getClientkey(_session));
				result.setErrorMessage("使用PC的clientkey");
				return result;
			}
		}
		
		// The timeout is 1,000,000 seconds, which is 1,000,000,000 ms.
		NApiSession imSession = new NApiSession(getContainer(), principal, context, TimeUnit.SECONDS.toMillis(1000000));
		try {
			// The clientkey comes from registering with the engine, and only a registered session
			// is then kept by the container.
			String clientkey = engine.register(imSession);
			container.keepSession(imSession);
			
			if(Assert.isNotEmpty(clientType)){
				imSession.setClientType(clientType);
			}
			if(Assert.isNotEmpty(clientCode)){
				imSession.setClientCode(clientCode);
			}
			
			result.setResult(true);
			result.setName(principal.getName());
			result.setClientkey(clientkey);
			
			log.info("用户："+mname+"调用loginFxAd2接口无异常");
		}
		catch (RegisterImSessionException e) {
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	@Override
	public String loginFxIos2(String account, String password, String token,
			String locale, int timeout, String clientType, String clientCode, String type,
			String mage, String mname, String mgender, String isFirstLogin) {
		log.info("用户："+account+"调用loginFxIos2接口");
		
		// The iOS variant shares the Android login logic and only serializes the result to JSON.
		LoginResult result = loginFxAd2(account, password, token, locale, timeout, clientType, clientCode, type, mage, mname, mgender, isFirstLogin);
		
		log.info("用户："+account+"调用loginFxIos2接口无异常");
		return JSONObject.fromObject(result).toString();
	}

	@Override
	public String updateGroup2(String clientkey, String groupId, String groupName,
			String groupIcon, String groupDescribe, String groupAdjunct) {
		log.info("调用updateGroup接口");
		
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		if(Assert.isEmpty(groupId)){
			return HttpHelp.objectTojsonStr(result, false, "群组id不能为空！");
		}
		
		//根据群组id查询群组信息
		FxGroup group = FxDBHelp.selectGroupByIdDB(groupId);
		if(null == group){
			return HttpHelp.objectTojsonStr(result, false, "该群组不存在！");
		}
		
		//根据clientkey查询人员id
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if(Assert.isEmpty(personId)){
			return HttpHelp.objectTojsonStr(result, false, "人员不能为空！");
		}
		//去掉后面的域名
		personId = personId.substring(0, personId.lastIndexOf("@"));
		
		//根据人员id查询人员信息
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);	
		if(null == person){
			return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
		}
		
		// Only the group creator may change group information.
		if(!personId.equals(group.getCreatePersonId())){
			return HttpHelp.objectTojsonStr(result, false, "不是群主，无法更新群信息！");
		}
		
		//此处更新ocs的群组信息
		GroupManager groupManager = (GroupManager) ServiceLookupUtil.lookupService(GroupManager.class);
		EimGroupidcache groupCache = FxDBHelp.selectGroupUidDB(groupId);
		if(null == groupCache){
			return HttpHelp.objectTojsonStr(result, false, "groupUid不存在！");
		}
		
		Group ocsGroup;
		try {
			ocsGroup = groupManager.getGroup(groupCache.getGroupUid());
		} catch (Exception e1) {
			return HttpHelp.objectTojsonStr(result, false, "查找ocs群组信息失败！");
		}
		
		//设置群组信息
		if(groupName != null){
			group.setGroupName(groupName);
			ocsGroup.setDisplayName(groupName);
		}
		if(groupIcon != null){
			group.setGroupIcon(groupIcon);
		}
		if(groupDescribe != null){
			group.setGroupDescribe(groupDescribe);
			ocsGroup.setAffiche(groupDescribe);
		}
		if(groupAdjunct != null){
			group.setGroupAdjunct(groupAdjunct);
		}
				
		//把群组对象转为同步用的群组对象
		FxGroupSy fxGroupSy = new FxGroupSy(group);
		
		//把对象转为字符串，通过http传输
		String groupJson = JSONObject.fromObject(fxGroupSy).toString();
		// The JSON body goes through HttpHelp.jsonTranscoding before being appended to the query,
		// while groupId goes through encodeParam.
		groupJson = HttpHelp.jsonTranscoding(groupJson);
		
		//此处更新F+群组信息！！！！！！！！！！
		String url = "http://203.0.113.10:8080/font/platform/group/updateGroup?" +
		"groupId="+encodeParam(group.getGroupId())+"&"+
		"json="+groupJson;
		
		String dataJson = HttpHelp.http(url);
		
		JSONObject json = JSONObject.fromObject(dataJson);
		Object obj = json.get("success");
		// Updates happen in the order F+, then ocs, then the local database. A failure at a later
		// step returns early without undoing the earlier ones.
		if("false".equals(obj.toString())){
			return HttpHelp.objectTojsonStr(result, false, "F+更新群组信息失败！");
		}else{
			try {
				groupManager.updateGroup(ocsGroup);
			} catch (Exception e) {
				return HttpHelp.objectTojsonStr(result, false, "更新ocs群组异常！");
			}
		}
		
		int i = FxDBHelp.updateGroupByIdDB(group);
		// A count of 0 or less means no group row was updated.
		if(i <= 0){
			return HttpHelp.objectTojsonStr(result, false, "群信息更新失败！");
		}
		
		log.info("调用updateGroup接口无异常");
		return HttpHelp.objectTojsonStr(result, true, "群信息更新成功！");
	}

	@Override
	public String dissolveGroup2(String clientkey, String groupId) {
		log.info("调用dissolveGroup接口");
		Result result = new Result();
		
		//非空判断
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if(Assert.isEmpty(personId)){
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		//去掉后面的域名
		personId = personId.substring(0, personId.lastIndexOf("@"));
		
		//查询该群
		FxGroup selectGroupByIdDB = FxDBHelp.selectGroupByIdDB(groupId);
		if(!selectGroupByIdDB.getCreatePersonId().equals(personId)){
			return HttpHelp.objectTojsonStr(result, false, "该群不是该人员创建！");
		}else{
			// Rebuilds the member list without literal "null" entries, for example "a,null,b"
			// becomes "a,b". The last line drops the trailing comma.
			String personsId = selectGroupByIdDB.getPersonsId();
			String[] pids = personsId.split(",");
			String outStr = "";
			for(String pid : pids){
				if(!"null".equals(pid)){
					outStr = outStr + pid + ",";
				}
			}
			outStr = outStr.substring(0, outStr.length()-1);
			
			//查询创建群的人员姓名
			FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
			if(null == person){
				return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
			}
			String personName = person.getPersonName();
			
			//查询被删除群组的群名称
			String groupName = selectGroupByIdDB.getGroupName();
			
			//查询被删除群组的uid
			String groupUid = "null";
			EimGroupidcache groupCache = FxDBHelp.selectGroupUidDB(groupId);
			if(groupCache != null){
				groupUid = groupCache.getGroupUid();
			}
			
			//此处调用解散群组接口
			//用groupId调接口
			String url = "http://203.0.113.10:8080/font/platform/group/dismissedGroup?" +
			"groupId="+encodeParam(groupId);
			
			String dataJson = HttpHelp.http(url);
			
			// Here the raw response text is compared with "false", not a parsed success field.
			if ("false".equals(dataJson)) {
				return HttpHelp.objectTojsonStr(result, false, "F+解散群组失败！");
			}else{
				// Steps run in the order F+ dismiss, ocs disband, delete the group row, delete
				// memberships, then notify members. Each failure returns at once and leaves the
				// earlier steps in place.
				boolean isDelete = generic.disbandGroup("fx", groupId);
				if(!isDelete){
					return HttpHelp.objectTojsonStr(result, false, "ocs解散群组失败！");
				}else{
					//根据群id删除群信息
					int i = FxDBHelp.deleteGroupByIdDB(groupId);
					// A count of 0 or less means no group row was deleted.
					if(i <= 0){
						return HttpHelp.objectTojsonStr(result, false, "删除群组失败！");
					}
					
					//根据群id删除群人员关系
					int j = FxDBHelp.deleteGroupPersonByGroupIdDB(groupId);
					// A count of 0 or less means no membership rows were deleted.
					if(j <= 0){
						return HttpHelp.objectTojsonStr(result, false, "删除群组人员失败！");
					}
					
					//解散群组消息推送
					String resultt = generic.sendSystemMessage("fx", outStr, "解散群组", personName+"解散了群"+groupName, "22","0");
					log.info("解散群组消息推送："+resultt);
					
					log.info("调用dissolveGroup接口无异常");
					// The success message carries "groupId,groupUid".
					return HttpHelp.objectTojsonStr(result, true, groupId+","+groupUid);
				}
			}
		}
	}

}
