/*
 * Serves the social features behind FxService: member registration, groups (create, join, apply,
 * quit, update, dissolve), posts called conditions, comments, praises, browse counts and IM login.
 * Callers are named by a clientkey, which Generic.getClientUser turns into an "id@domain" string;
 * nearly every method cuts that at the last "@" to get the local person id. Writes usually run in
 * a fixed order: the platform at HttpHelp.platformUrl() over HTTP, then ocs through Generic,
 * PersonManager or GroupManager, then local tables through FxDBHelp. A later failure returns at
 * once and leaves earlier steps done. The only state kept between calls is the cached static
 * NApiImContainer.
 */
package cn.com.fenvavex.polabear.web.fx.serviceImpl;
import cn.com.fenvavex.polabear.framework.directory.Group;
import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupManager;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupNotFoundException;
import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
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
import cn.com.fenvavex.polabear.web.fx.entity.EimLoginlog;
import cn.com.fenvavex.polabear.web.fx.entity.FxCheckPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxComment;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicConditionIos;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupSy;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.result.PersonConditionAndComment;
import cn.com.fenvavex.polabear.web.fx.result.PersonConditionAndCommentIos;
import cn.com.fenvavex.polabear.web.fx.result.Result;
import cn.com.fenvavex.polabear.web.fx.service.FxService;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.fx.util.HttpHelp;
import cn.com.fenvavex.polabear.web.fx.util.StringRandom;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.jws.WebService;

import net.sf.json.JSONObject;

/**
 * SOAP endpoint whose methods all return a JSON string. Validation and lookup failures never
 * throw; they come back as a result with false and a message.
 */
@WebService(endpointInterface="cn.com.fenvavex.polabear.web.fx.service.FxService")
public class FxServiceImpl implements FxService{
	/**
	 * Shared by every instance and filled by getContainer on first use. The login methods do their
	 * own container lookup for counting and keeping sessions, and read this field only through
	 * getContainer when they build a new session.
	 */
	private static NApiImContainer container;
	public static final  Logger log = Logger.getLogger(FxServiceImpl.class.getName());

	/**
	 * Runs the lookup only while the cached field is null. After one successful lookup every call
	 * returns the same object; a null result is not cached, so the next call tries again.
	 */
	private NApiImContainer getContainer() {
		if (container == null) {
			container = (NApiImContainer) ServiceLookupUtil
					.lookupService(NApiImContainer.class);
		}
		return container;
	}

	/**
	 * UTF-8 is always supported by the JVM, so the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		// Percent-encodes one query value in UTF-8 form encoding, so for example "a b&c" becomes
		// "a+b%26c". The value must not be null, which is why regedit2 wraps its optional fields
		// in String.valueOf first.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	
	/**
	 * Creates a group owned by the person behind clientkey and replies "groupId,groupUid" on
	 * success. The caller's groupId, personCount, createTime and personsId are overwritten. Steps
	 * run in order: platform createGroup, ocs createGroup, local insert, then the creator joins
	 * through joinGroup. A failure at a later step returns without removing what earlier steps
	 * created.
	 */
	@Override
	public String creatGroup(String groupId, String clientkey,
			String createPersonIcon, String groupName, String groupIcon,
			String groupDescribe, String isHot, String maxCount,
			String personCount, Long createTime, String personsId,
			String groupAdjunct) {
		log.info("调用creatGroup接口");
		Result result = new Result();
		
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false,"clientkey不能为空！");
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		// The clientkey resolves to a domain-qualified id. An empty result means the key maps to
		// no user, and it is reported as a missing creator id.
		String createPersonId = generic.getClientUser(clientkey);
		
		
		if(Assert.isEmpty(createPersonId)){
			return HttpHelp.objectTojsonStr(result, false,"创建人员id不能为空！");
		}
		
		//截取真实id
		createPersonId = createPersonId.substring(0,createPersonId.lastIndexOf("@"));
		
		// createPersonId is now the part before the last "@", so "u1@fx" becomes "u1"; an id
		// without "@" makes that substring call throw. Optional text fields fall back to the
		// literal string "null", not a real null, so the serialized group and the stored row
		// always carry a value.
		if(Assert.isEmpty(createPersonIcon)){
			createPersonIcon="null";
		}
		if(Assert.isEmpty(groupName)){
			return HttpHelp.objectTojsonStr(result, false,"群组名称不能为空！");
		}
		if(Assert.isEmpty(groupIcon)){
			groupIcon="null";
		}
		if(Assert.isEmpty(groupDescribe)){
			// An empty description is replaced by a fixed default text, so every group has one.
			groupDescribe="群主很懒，什么都没有留下...";
		}
		if(Assert.isEmpty(isHot)){
			// A group is not hot unless the caller asks for it; "0" is the default flag.
			isHot="0";
		}
		if(Assert.isEmpty(groupAdjunct)){
			groupAdjunct="null";
		}
		// maxCount is only checked for emptiness here, but it must be a decimal integer, because
		// joinGroup parses it with Integer.parseInt when the creator is added at the end.
		if(Assert.isEmpty(maxCount)){
			return HttpHelp.objectTojsonStr(result, false,"群组人数最大上限不能为空！");
		}
		String groupIdNew;
		// Draws random ids until selectGroupByIdDB finds no group with that id. The loop has no
		// upper bound, and the caller's groupId argument is never used.
		do {
			groupIdNew = StringRandom.getStringRandomByGroupedId();
		} while (FxDBHelp.selectGroupByIdDB(groupIdNew)!=null);
		// A new group always starts empty: count "0" and member list "null". joinGroup then raises
		// the count to "1" and appends the creator, so creator u1 gives the list "null,u1".
		personCount="0";
		createTime=Calendar.getInstance().getTime().getTime();
		personsId="null";
		FxPerson person = FxDBHelp.selectPersonByIdDB(createPersonId);
		// Only a stored person whose isVip is not exactly "0" may create a group. Any other value,
		// including "1" or null, passes.
		if(person==null){
			return HttpHelp.objectTojsonStr(result, false,"该人员不存在！");
		}else{
			if("0".equals(person.getIsVip())){
				return HttpHelp.objectTojsonStr(result, false,"不是会员，无法创建群！");
			}
		}
		// The same FxGroup object is serialized for the platform call and then inserted locally,
		// so both receive identical field values.
		FxGroup group = new FxGroup();
		group.setGroupId(groupIdNew);
		group.setCreatePersonId(createPersonId);
		group.setCreatePersonIcon(createPersonIcon);
		group.setGroupName(groupName);
		group.setGroupIcon(groupIcon);
		group.setGroupDescribe(groupDescribe);
		group.setIsHot(isHot);
		group.setMaxCount(maxCount);
		group.setPersonCount(personCount);
		group.setCreateTime(createTime);
		group.setPersonsId(personsId);
		group.setGroupAdjunct(groupAdjunct);
		
		//同步创建群成功之后，再往本地库写入群的信息
		//创建群
		String groupJson = JSONObject.fromObject(group).toString();
		// The serialized JSON goes through HttpHelp.jsonTranscoding before it is appended to the
		// query string; it does not pass through encodeParam.
		groupJson = HttpHelp.jsonTranscoding(groupJson);
		String url=HttpHelp.platformUrl()+"/font/platform/group/createGroup?json="+groupJson;
		String dataJson = cn.com.fenvavex.polabear.web.fx.util.HttpHelp.http(url);
		JSONObject json = JSONObject.fromObject(dataJson);
		// The platform's success flag is compared as text. Only the exact value "false" stops
		// creation, and the platform's msg is then handed back as the failure message.
		String success = json.get("success").toString();
		if("false".equals(success)){
			Object msg = json.get("msg");
			return HttpHelp.objectTojsonStr(result, false,msg.toString());
		}
		
		
		// The ocs group is created in the "fx" domain under the new id, with the name, creator id
		// and description passed along. Its result is only printed, so creation goes on whatever
		// it returns.
		String ocsGroup="fx";
		String
		createGroup = generic.createGroup(ocsGroup,groupIdNew, 1, groupName, createPersonId, groupDescribe);
		
		System.out.println(createGroup);
		
		// The local row is written only after both remote creations. A count of 0 or less returns
		// a failure and leaves the platform and ocs groups in place.
		int i = FxDBHelp.addGroupDB(group);
		if( i<=0){
			return HttpHelp.objectTojsonStr(result, false,"群组创建失败！");
		}
		//创建人员入群
		String text = joinGroup(createPersonId, groupIdNew);
		log.info("text:"+text);

		//获取群uid
		String groupUid = "null";
		// The chat uid comes from EimGroupidcache. When there is no cache row yet, the literal
		// "null" is used, so a reply can read "G1,null".
		EimGroupidcache groupIdAndUid = FxDBHelp.selectGroupUidDB(groupIdNew);
		if(groupIdAndUid!=null){
			groupUid = groupIdAndUid.getGroupUid();
		}
		
		log.info("调用creatGroup接口无异常");
		return HttpHelp.objectTojsonStr(result, true,groupIdNew+","+groupUid);
	}

	/**
	 * Passes keyword and paging straight to seekGroupDB; null pageNum or pageSize go through
	 * unchanged. The matched FxGroup list becomes resultData, with no further filtering or sorting
	 * here.
	 */
	@Override
	public String seekGroup(String keyword, Integer pageNum, Integer pageSize) {
		log.info("调用seekGroup接口");
		Result result = new Result();
		if(Assert.isEmpty(keyword)){
			return HttpHelp.objectTojsonStr(result, false,"关键字不能为空！");
		}
		List<FxGroup> groups = FxDBHelp.seekGroupDB(keyword, pageNum, pageSize);
		
		log.info("调用seekGroup接口无异常");
		result.setResult(true);
		result.setResultData(groups);
		return JSONObject.fromObject(result).toString();
	}

	/**
	 * Registers a member on the platform, then mirrors the new member into the directory and the
	 * local person table. The "fx" domain is requested through Generic.addDomain on every call,
	 * and its result is only logged. The platform reply carries a flag: "0" returns the platform's
	 * msg as the failure, and "1" carries the member data used below.
	 */
	@Override
	public String regedit(String mobile, String password, int captcha) {
		log.info("调用regedit接口");
		Result result = new Result();
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String domainName="fx";
		String addDomainRe = generic.addDomain(domainName);
		log.info("创建域结果："+addDomainRe);
		// mobile and password are URL-encoded; captcha is an int and goes in as its decimal
		// digits.
		String url = HttpHelp.platformUrl()+"/font/platform/member/regedit?mobile="+encodeParam(mobile)+"&password="+encodeParam(password)+"&captcha="+captcha;
		String dataJson = HttpHelp.http(url);
		JSONObject fromObject = JSONObject.fromObject(dataJson);
		// flag is compared through toString, so a numeric or a string 0/1 from the platform
		// compares the same way.
		Object flag = fromObject.get("flag");
		if ("0".equals(flag.toString())) {
			//异常
			Object msg = fromObject.get("msg");
			return HttpHelp.objectTojsonStr(result, false,msg.toString());
		}else if ("1".equals(flag.toString())) {
			
			// member holds the new account's data. It is turned into its own JSONObject before
			// userId, nickName, gender, vipRegister, age and faceimg are read from it.
			Object member = fromObject.get("member");
			JSONObject fromObject2 = JSONObject.fromObject(member);
			String userid = fromObject2.get("userId").toString();
			String nickName = fromObject2.get("nickName").toString();
			String sex = fromObject2.get("gender").toString();
			String isvip = fromObject2.get("vipRegister").toString();
			String age = fromObject2.get("age").toString();
			String faceimg = fromObject2.get("faceimg").toString();


			System.out.println("userid:"+userid);
			System.out.println("nickName:"+nickName);
			System.out.println("gender:"+sex);
			System.out.println("vipRegister:"+isvip);
			

			// The directory entry is named "userid@fx" in the "fx" domain. That is the "id@domain"
			// shape that the clientkey methods later cut at the last "@" to get back userid.
			Person p = new Person();
			p.setName(userid+"@"+domainName);
			p.setDomainName(domainName);
			p.setDisplayName(userid);
			p.setLoginName(userid);
			p.setPwd(userid);
			//注册成功后在在ocs中进行注册
			
			PersonManager pm = (PersonManager) ServiceLookupUtil.lookupService(PersonManager.class);
			System.out.println("获取了PersonManager类："+pm);
			//向OCS系统中添加用户
			try {
				// The directory entry is created before the local row. If this throws, the
				// exception text is returned, and the platform registration already made stays in
				// place.
				pm.createPerson(p);
			} catch (Exception e) {
				return HttpHelp.objectTojsonStr(result, false,"人员存入ocs失败："+e.toString());
			}
			
			
			//在fx库中插入人员资料
			FxPerson fxPerson = new FxPerson();
			fxPerson.setPersonId(userid);
			fxPerson.setPersonName(nickName);
			fxPerson.setPersonSex(sex);
			fxPerson.setIsVip(isvip);
			fxPerson.setPersonIcon(faceimg);
			fxPerson.setPersonAge(age);
			// The local profile is keyed by the bare userid and copies nickname, gender, VIP flag,
			// face image and age from the platform reply. A count of 0 or less is reported as a
			// failed registration.
			int i = FxDBHelp.addPersonDB(fxPerson);
			if( i<=0){
				return HttpHelp.objectTojsonStr(result, false,"人员注册添加失败！");
			}
			
		}
		log.info("调用regedit接口无异常");
		return HttpHelp.objectTojsonStr(result, true,"人员注册成功！");
	}

	/**
	 * Returns the stored group as a one-element list. The group is decorated with one
	 * representative condition, the total number of its members' conditions and its chat uid.
	 */
	@Override
	public String selectGroupById(String groupId) {
		log.info("调用selectGroupById接口");
		Result result = new Result();
		if(Assert.isEmpty(groupId)){
			return HttpHelp.objectTojsonStr(result, false,"群组id不能为空！");
		}
		FxGroup group = FxDBHelp.selectGroupByIdDB(groupId);
		if(group == null){
			return HttpHelp.objectTojsonStr(result, false,"群组资料不存在！");
		}
		
		// getGroupCondition collects every condition of every current member. It returns null,
		// never an empty list, when there are none, which is why this branch tests for null.
		List<FxDynamicCondition> groupCondition = getGroupCondition(groupId);
		
		if(groupCondition!=null){
			int size = groupCondition.size();
			// Sorted by FxDynamicCondition's natural ordering; the first element after sorting is
			// the condition attached to the group.
			Collections.sort(groupCondition);
			// The list is non-null here, and getGroupCondition never returns an empty list, so
			// element 0 exists.
			FxDynamicCondition condition = groupCondition.get(0);
			
			group.setCondition(condition);
			// The count covers all member conditions, unpaged. For example, two members with 3 and
			// 4 conditions give "7".
			group.setGroupConditionNum(String.valueOf(size));
		}else{
			group.setCondition(null);
			group.setGroupConditionNum("0");
		}
		

		String groupUid = "null";
		EimGroupidcache groupIdAndUid = FxDBHelp.selectGroupUidDB(groupId);
		if(groupIdAndUid!=null){
			groupUid = groupIdAndUid.getGroupUid();
		}
		// The uid falls back to the literal "null" when EimGroupidcache has no row for the group.
		group.setGroupUid(groupUid);
		
		log.info("调用selectGroupById接口无异常");
		List<FxGroup> list = new ArrayList<FxGroup>();
		list.add(group);
		result.setResult(true);
		result.setResultData(list);
		return JSONObject.fromObject(result).toString();
	}
	
	/**
	 * Adds personId to groupId on the platform, in ocs and in the local tables, then updates the
	 * group's count and member list. No clientkey is involved; both ids are taken as given. Order:
	 * platform join, ocs member, local membership row, platform group update, local group update,
	 * pending-request cleanup, notice. Each failure returns at once and leaves earlier steps done.
	 */
	@Override
	public String joinGroup(String personId, String groupId) {
		log.info("调用joinGroup接口");
		Result result = new Result();
		if(Assert.isEmpty(personId)){
			return HttpHelp.objectTojsonStr(result, false,"人员id不能为空！");
		}
		if(Assert.isEmpty(groupId)){
			return HttpHelp.objectTojsonStr(result, false,"群组id不能为空！");
		}
		FxGroup group = FxDBHelp.selectGroupByIdDB(groupId);
		if(group==null){
			return HttpHelp.objectTojsonStr(result, false,"该群组不存在！");
		}
		// Both counts are stored as text and must parse as int. The group is full when personCount
		// reaches maxCount: maxCount "50" with personCount "50" is refused, while "49" is
		// admitted.
		int maxCount = Integer.parseInt(group.getMaxCount());
		int personCount = Integer.parseInt(group.getPersonCount());
		if(maxCount<=personCount){
			return HttpHelp.objectTojsonStr(result, false,"该群组人员已达到上限！");
		}

		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(personId);
		
		if(fxPerson==null){
			return HttpHelp.objectTojsonStr(result, false,"该人员不存在！");
		}
		
		FxGroupPerson groupPerson = new FxGroupPerson();
		groupPerson.setGroupId(groupId);
		groupPerson.setPersonId(personId);
		
		// Null paging asks for every matching membership row. Any match means the person is
		// already in the group.
		List<FxGroupPerson> gp = FxDBHelp.selectGroupPersonByQueryDB(groupPerson, null, null);
		if(gp!=null && gp.size()!=0){
			return HttpHelp.objectTojsonStr(result, false,"该人员已加入该群！");
		}
		

		//长整型时间
		Long createTime=Calendar.getInstance().getTime().getTime();
		groupPerson.setGroupId(groupId);
		groupPerson.setPersonId(personId);
		groupPerson.setJoinGroupTime(createTime);
		

		
		String url=HttpHelp.platformUrl()+"/font/platform/group/joinGroup?groupId="+groupId+"&userCode="+personId;
		String dataJson = HttpHelp.http(url);
		// The platform's raw reply is compared with "false"; any other text counts as success
		// here.
		if("false".equals(dataJson)){
			return HttpHelp.objectTojsonStr(result, false,"加群失败！");
		}
		//在ocs中入群
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		// ocs membership is added in the "fx" domain. A false result stops the method before any
		// local row is written.
		boolean ismemberJoinGroup = generic.appendGroupMember("fx", groupId, personId);
		if(!ismemberJoinGroup){
			return HttpHelp.objectTojsonStr(result, false,"ocs人员入群同步失败！");
		}
		
		// The membership row is inserted only after both remote joins have succeeded. A count of 0
		// or less is a failure.
		int i = FxDBHelp.addGroupPersonDB(groupPerson);
		if(i<=0){
			return HttpHelp.objectTojsonStr(result, false,"人员入群失败！");
		}
		
		
		// 更新群人数
		FxGroup fxGroup = FxDBHelp.selectGroupByIdDB(groupId);

		// The group is read again after the insert, and the new count is the stored value plus
		// one, so "3" becomes "4".
		int personCount2 = Integer.parseInt(fxGroup.getPersonCount()) + 1;
		fxGroup.setPersonCount(String.valueOf(personCount2));
		
		String personsId = fxGroup.getPersonsId();
		// The new id is appended after a comma, so a fresh group's "null" becomes "null,u1" and
		// then "null,u1,u2". quitGroup removes entries from this same list.
		personsId = personsId+","+personId;
		fxGroup.setPersonsId(personsId);
		
		//group转json同步到平台
		String groupJson = JSONObject.fromObject(fxGroup).toString();
		// The whole FxGroup, with the new count and list, is serialized and transcoded for the
		// platform's updateGroup. The local row is updated only if the platform's success flag is
		// not "false".
		groupJson = HttpHelp.jsonTranscoding(groupJson);
		String url1=HttpHelp.platformUrl()+"/font/platform/group/updateGroup?groupId="+fxGroup.getGroupId()+"&json="+groupJson;
		String dataJson1 = HttpHelp.http(url1);
		JSONObject json = JSONObject.fromObject(dataJson1);
		String success = json.get("success").toString();
		if("false".equals(success)){
			return HttpHelp.objectTojsonStr(result, false,"F+更新群组信息失败！");
		}
		
		// Saves the count and member list changed above. A count of 0 or less is reported as a
		// failed group update.
		int updateGroupByIdDB = FxDBHelp.updateGroupByIdDB(fxGroup);
		if(updateGroupByIdDB<=0){
			return HttpHelp.objectTojsonStr(result, false,"更新群组信息失败！");
		}
		
		// Once the person is in, the pending join request for this person and group is removed.
		// Only the first matching row is deleted, and having none is not an error.
		FxCheckPerson fxCheckPerson = new FxCheckPerson();
		fxCheckPerson.setGroupId(groupId);
		fxCheckPerson.setPersonId(personId);
		List<FxCheckPerson> selectCheckPersonByQueryDB = FxDBHelp.selectCheckPersonByQueryDB(fxCheckPerson);
		if(selectCheckPersonByQueryDB!=null && selectCheckPersonByQueryDB.size()!=0){
			FxCheckPerson fxCheckPerson2 = selectCheckPersonByQueryDB.get(0);
			i=FxDBHelp.deleteCheckPersonByQueryDB(fxCheckPerson2);
			if(i<=0){
				return HttpHelp.objectTojsonStr(result, false,"入群审核人员删除失败！");
			}
		}
		
		
		

		// Name and creator come from the group read at the start of the method.
		String groupName = group.getGroupName();
		String createPersonId = group.getCreatePersonId();
		
		//如果是人员是创建人，则不能提醒。否则提醒
		if(!personId.equals(createPersonId)){
			// The creator gets no notice for their own join, which covers the join made by
			// creatGroup. Everyone else is told they were admitted, and the push result is only
			// printed.
			String sendSystemMessage = generic.sendSystemMessage("fx", personId, "消息提醒！", "您已被同意加入"+groupName+"群组", "6", "6");
			System.out.println("消息推送："+sendSystemMessage);
		}
		
		log.info("调用joinGroup接口无异常");
		return HttpHelp.objectTojsonStr(result, true,"人员入群成功！");
	}


	/**
	 * Stores a new condition for the person behind clientkey. It then fetches that person's
	 * friends from the platform and sends them a system message naming the publisher.
	 */
	@Override
	public String publishCondition(String conditionId,String clientkey, String publishContent,
			Long publishTime, String adjunctId, String praiseCount,
			String praisePersonId, String browseNum) {
		log.info("调用publishCondition接口");
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String publishPersonId = generic.getClientUser(clientkey);
		//判断发表人员id
		if(Assert.isEmpty(publishPersonId)){
			return HttpHelp.objectTojsonStr(result, false, "发表人员id不能为空！");
		}
		//处理 期间接口的结果
		String atIndex = "@";
		// The id returned for the clientkey must contain "@". Everything from the last "@" on is
		// dropped, so "abc@x@y" becomes "abc@x". With no "@", lastIndexOf gives -1 and substring
		// throws.
		publishPersonId = publishPersonId.substring(0, publishPersonId.lastIndexOf(atIndex));
		//判断发表内容
		if(Assert.isEmpty(publishContent)){
			return HttpHelp.objectTojsonStr(result, false, "发表内容不能为空！");
		}
		//判断附件id
		if(Assert.isEmpty(adjunctId)){
			// An absent attachment is stored as the literal text "null", not as a database null.
			adjunctId = "null";
		}
		//判断Person是否存在
		FxPerson person = FxDBHelp.selectPersonByIdDB(publishPersonId);
		if(person == null){
			return HttpHelp.objectTojsonStr(result, false, "人员不存在！");
		}
		// The publisher's name is used only in the notice text.
		String personName = person.getPersonName();
		
		// Only clientkey, publishContent and adjunctId are read. The id, time, praise count,
		// praisers and browse count are set here, and the caller's values for them are ignored.
		String conditionId1 = UUID.randomUUID().toString();
		Long publishTime1 = Calendar.getInstance().getTime().getTime();
		
		//插入Condition
		FxDynamicCondition conditionNew = new FxDynamicCondition();
		conditionNew.setConditionId(conditionId1);
		conditionNew.setPublishPersonId(publishPersonId);
		conditionNew.setPublishContent(publishContent);
		conditionNew.setPublishTime(publishTime1);
		conditionNew.setAdjunctId(adjunctId);
		conditionNew.setPraiseCount("0");
		// The praiser list starts as the text "null". clickPraise appends ",id" to it, so after
		// two praises it reads "null,a,b".
		conditionNew.setPraisePersonId("null");
		conditionNew.setBrowseNum("0");
		// A row count of 0 or less means the condition was not stored, and then no notice is sent.
		int rows = FxDBHelp.addDynamicConditionDB(conditionNew);
		if(rows<=0){
			return HttpHelp.objectTojsonStr(result, false, "人员添加动态失败！");
		}else{
			
			//推送消息
			String http = HttpHelp.http(HttpHelp.platformUrl()+"/font/platform/member/getToFriend?userCode="+publishPersonId);
			// The friend-lookup response must be at least two characters long. Its first and last
			// characters are cut off before it is passed on as the recipient value; an empty
			// response makes deleteCharAt(0) throw.
			StringBuffer sb =new StringBuffer(http);
				
			sb.deleteCharAt(0);
			sb.deleteCharAt(sb.length()-1);
				
			http = sb.toString();
			// The push result is only printed. The method reports success once the row is
			// inserted, whatever this call returns.
			String sendSystemMessage = generic.sendSystemMessage("fx", http, "你的好友发表新动态type=6,"+publishPersonId, "您的好友"+personName+"有新动态！", "0","5");
			//返回结果
			System.out.println("消息推送："+sendSystemMessage);
			log.info("调用publishCondition接口无异常");
			return HttpHelp.objectTojsonStr(result, true, "人员添加动态成功！");
		}
	}

	/**
	 * Builds one page of the feed for a caller who must exist. Every stored person's id is
	 * collected, and one page of their conditions before the cutoff is fetched. Each condition
	 * gets its comment count and publisher name before the page is sorted. The caller's id is used
	 * only for the existence check.
	 */
	@Override
	public String getDynamicCondition(String clientkey, Integer pageNum,
			Integer pageSize, String time) {
		log.info("调用getDynamicCondition接口");
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		//判断人员id
		if(Assert.isEmpty(personId)){
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		//处理 期间接口的结果
		String atIndex = "@";
		personId = personId.substring(0, personId.lastIndexOf(atIndex));
		//判断时间
		if(Assert.isEmpty(time)){
			// With no time given, the cutoff is now, in epoch milliseconds as a decimal string.
			time =String.valueOf(Calendar.getInstance().getTime().getTime());
		}
		//判断person是否存在
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
		if(person == null){
			return HttpHelp.objectTojsonStr(result, false, "人员不存在！");
		}
		// Receives the same condition objects that the loop decorates in place.
		List<FxDynamicCondition> result2Client = new ArrayList<FxDynamicCondition>();
		//所有人id
		List<FxPerson> fxPersons = FxDBHelp.selectPersonAllDB();
		List<String> allpersonIds = new ArrayList<String>();
		for(FxPerson p : fxPersons){
			allpersonIds.add(p.getPersonId());
		}
		// Conditions of every stored person are queried, not only friends. Paging and the time
		// cutoff are applied in the query.
		List<FxDynamicCondition> conditions = FxDBHelp.selectConditionByPersonIdsDB(allpersonIds,pageNum,
				pageSize, time);
		for(FxDynamicCondition condition : conditions){
			FxComment comment = new FxComment();
			comment.setConditionId(condition.getConditionId());
			comment.setByCommentPersonId(condition.getPublishPersonId());
			// Only comments addressed to the publisher are counted, not every comment on the
			// condition.
			List<FxComment> commentList = FxDBHelp.selectCommentByQuery(comment);
			int size = commentList.size();
			String praiseCount = condition.getPraiseCount();
			// praiseCount is sent back as "praises,comments". For example, 3 praises and 5
			// comments give "3,5". Clients must split it.
			condition.setPraiseCount(praiseCount+","+String.valueOf(size));
			FxPerson person2 = FxDBHelp.selectPersonByIdDB(condition.getPublishPersonId());
			// Every returned condition's publisher must still exist; a null person here throws.
			String personName = person2.getPersonName();
			condition.setPersonName(personName);
			result2Client.add(condition);
		}
		log.info("调用getDynamicCondition接口无异常");
		// Sorting runs after the page is fetched, so it orders only this page.
		Collections.sort(result2Client);
		result.setResult(true);
		result.setResultData(result2Client);
		return JSONObject.fromObject(result).toString();
	}
	/**
	 * Same feed as getDynamicCondition, but each condition is wrapped in FxDynamicConditionIos.
	 * The wrapper gets the comment count in comMentNum and the publisher's name.
	 */
	@Override
	public String getDynamicConditionIos(String clientkey, Integer pageNum,
			Integer pageSize, String time) {
		log.info("调用getDynamicConditionIos接口");
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		//判断人员id
		if(Assert.isEmpty(personId)){
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		//处理 期间接口的结果
		String atIndex = "@";
		personId = personId.substring(0, personId.lastIndexOf(atIndex));
		//判断时间
		if(Assert.isEmpty(time)){
			time =String.valueOf(Calendar.getInstance().getTime().getTime());
		}
		//判断person是否存在
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
		if(person == null){
			return HttpHelp.objectTojsonStr(result, false, "人员不存在！");
		}
		List<FxDynamicConditionIos> result2Client = new ArrayList<FxDynamicConditionIos>();
		//所有人id
		List<FxPerson> fxPersons = FxDBHelp.selectPersonAllDB();
		List<String> allpersonIds = new ArrayList<String>();
		for(FxPerson p : fxPersons){
			allpersonIds.add(p.getPersonId());
		}
		List<FxDynamicCondition> conditions = FxDBHelp.selectConditionByPersonIdsDB(allpersonIds,pageNum,
				pageSize, time);
		for(FxDynamicCondition condition : conditions){
			// The iOS form keeps the comment count in its own field and leaves praiseCount as a
			// plain number.
			FxDynamicConditionIos conditionNew = new FxDynamicConditionIos(condition);
			FxComment comment = new FxComment();
			comment.setConditionId(condition.getConditionId());
			comment.setByCommentPersonId(condition.getPublishPersonId());
			List<FxComment> commentList = FxDBHelp.selectCommentByQuery(comment);
			int size = commentList.size();
			conditionNew.setComMentNum(String.valueOf(size));
			FxPerson person2 = FxDBHelp.selectPersonByIdDB(condition.getPublishPersonId());
			String personName = person2.getPersonName();
			conditionNew.setPersonName(personName);
			result2Client.add(conditionNew);
		}
		log.info("调用getDynamicConditionIos接口无异常");
		Collections.sort(result2Client);
		result.setResult(true);
		result.setResultData(result2Client);
		return JSONObject.fromObject(result).toString();
	}
	/**
	 * Stores a comment by the person behind clientkey on conditionId, addressed to
	 * byCommentPersonId. Both persons must exist. The condition itself is not looked up here. The
	 * caller's commentId and commentTime are replaced by a random UUID and the current time.
	 */
	@Override
	public String publishComment(String commentId, String conditionId,
			String clientkey, String byCommentPersonId, String commentContent,
			String commentAdjunctId, Long commentTime) {
		log.info("调用publishComment接口");
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String commentPersonId = generic.getClientUser(clientkey);
		//判断评论人员id
		if(Assert.isEmpty(commentPersonId)){
			return HttpHelp.objectTojsonStr(result, false, "评论人员id不能为空！");
		}
		//处理 期间接口的结果
		commentPersonId = commentPersonId.substring(0, commentPersonId.lastIndexOf("@"));
		//判断动态id
		if(Assert.isEmpty(conditionId)){
			return HttpHelp.objectTojsonStr(result, false, "动态id不能为空！");
		}
		//判断被评论人员id
		if(Assert.isEmpty(byCommentPersonId)){
			return HttpHelp.objectTojsonStr(result, false, "被评论人员id不能为空！");
		}
		//判断评论内容
		if(Assert.isEmpty(commentContent)){
			return HttpHelp.objectTojsonStr(result, false, "评论内容不能为空！");
		}
		//判断评论的单个附件
		if(Assert.isEmpty(commentAdjunctId)){
			// A missing attachment is kept as the text "null", the same placeholder used for
			// conditions.
			commentAdjunctId = "null";
		}
		//判断ComMentPerson是否存在
		FxPerson comMentPerson = FxDBHelp.selectPersonByIdDB(commentPersonId);
		if(comMentPerson == null){
			return HttpHelp.objectTojsonStr(result, false, "评论人员不存在！");
		}
		//判断被Comment的Person是否存在
		FxPerson byComMentPerson = FxDBHelp.selectPersonByIdDB(byCommentPersonId);
		if(byComMentPerson == null){
			return HttpHelp.objectTojsonStr(result, false, "被评论人员不存在！");
		}
		
		String commentId1 = UUID.randomUUID().toString();
		Long commentTime1 = Calendar.getInstance().getTime().getTime();
		
		//添加Comment
		FxComment commentNew = new FxComment();
		commentNew.setCommentId(commentId1);
		commentNew.setConditionId(conditionId);
		commentNew.setCommentPersonId(commentPersonId);
		// byCommentPersonId decides which counts include this comment. The feed counts only
		// comments whose target is the condition's publisher, while the detail views list every
		// comment on the condition.
		commentNew.setByCommentPersonId(byCommentPersonId);
		commentNew.setCommentContent(commentContent);
		commentNew.setCommentAdjunctId(commentAdjunctId);
		commentNew.setCommentTime(commentTime1);
		int rows = FxDBHelp.addCommentDB(commentNew);
		if(rows<=0){
			return HttpHelp.objectTojsonStr(result, false, "添加评论失败！");
		}else{
			log.info("调用publishComment接口无异常");
			return HttpHelp.objectTojsonStr(result, true, "添加评论成功！");
		}
	}

	/**
	 * Returns one condition, with its packed praise and comment count and every comment on it, as
	 * a single PersonConditionAndComment. No publisher profile is added in this form.
	 */
	@Override
	public String getDynamicConditionById(String conditionId) {
		log.info("调用getDynamicConditionById接口");
		Result result = new Result();
		if(Assert.isEmpty(conditionId)){
			return HttpHelp.objectTojsonStr(result, false, "动态id不能为空!");
		}
		//判断消息是否存在
		FxDynamicCondition condition = FxDBHelp.selectConditionByIdDB(conditionId);
		if(condition == null){
			return HttpHelp.objectTojsonStr(result, false, "该消息不存在!");
		}
		FxComment commentQuery = new FxComment();
		commentQuery.setConditionId(condition.getConditionId());
		// This count covers only comments addressed to the publisher. The list below covers all
		// comments on the condition.
		commentQuery.setByCommentPersonId(condition.getPublishPersonId());
		List<FxComment> selectCommentByQuery = FxDBHelp.selectCommentByQuery(commentQuery);
		int size = selectCommentByQuery.size();
		String praiseCount = condition.getPraiseCount();
		// Same "praises,comments" packing as in the list endpoint.
		condition.setPraiseCount(praiseCount+","+String.valueOf(size));
		//查找根据conditionid查找所有comment
		FxComment comment = new FxComment();
		comment.setConditionId(conditionId);
		// No byCommentPersonId is set, so every comment on this condition is returned, whoever it
		// was addressed to.
		List<FxComment> comments = FxDBHelp.selectCommentByQuery(comment);
		//排序
		Collections.sort(comments);
		//组装数据
		PersonConditionAndComment result2Client = new PersonConditionAndComment();
		// The comments were sorted by FxComment's natural ordering before being attached.
		result2Client.setCondition(condition);
		result2Client.setComments(comments);
		log.info("调用getDynamicConditionById接口无异常");
		List<PersonConditionAndComment> results = new ArrayList<PersonConditionAndComment>();
		results.add(result2Client);
		result.setResult(true);
		result.setResultData(results);
		return JSONObject.fromObject(result).toString();
		
	}
	
	

	/**
	 * Same detail as getDynamicConditionById in the iOS shape. The comment count goes to
	 * comMentNum, and the publisher's name, sex, age and VIP flag are copied onto the wrapper.
	 */
	@Override
	public String getDynamicConditionByIdIos(String conditionId) {
		log.info("调用getDynamicConditionById接口");
		Result result = new Result();
		if(Assert.isEmpty(conditionId)){
			return HttpHelp.objectTojsonStr(result, false, "动态id不能为空!");
		}
		//判断消息是否存在
		FxDynamicCondition condition = FxDBHelp.selectConditionByIdDB(conditionId);
		if(condition == null){
			return HttpHelp.objectTojsonStr(result, false, "该消息不存在!");
		}
		FxDynamicConditionIos conditionNew= new FxDynamicConditionIos(condition);
		FxComment commentQuery = new FxComment();
		commentQuery.setConditionId(condition.getConditionId());
		commentQuery.setByCommentPersonId(condition.getPublishPersonId());
		List<FxComment> selectCommentByQuery = FxDBHelp.selectCommentByQuery(commentQuery);
		int size = selectCommentByQuery.size();
		conditionNew.setComMentNum(String.valueOf(size));
		// The publisher must exist; a null person throws on the next line.
		FxPerson person = FxDBHelp.selectPersonByIdDB(condition.getPublishPersonId());
		String personName = person.getPersonName();
		conditionNew.setPersonName(personName);
		conditionNew.setPersonSex(person.getPersonSex());
		conditionNew.setPersonAge(person.getPersonAge());
		conditionNew.setIsVip(person.getIsVip());
		//查找根据conditionid查找所有comment
		FxComment comment = new FxComment();
		comment.setConditionId(conditionId);
		List<FxComment> comments = FxDBHelp.selectCommentByQuery(comment);
		//排序
		Collections.sort(comments);
		//组装数据
		PersonConditionAndCommentIos result2Client = new PersonConditionAndCommentIos();
		result2Client.setCondition(conditionNew);
		result2Client.setComments(comments);
		log.info("调用getDynamicConditionById接口无异常");
		List<PersonConditionAndCommentIos> results = new ArrayList<PersonConditionAndCommentIos>();
		results.add(result2Client);
		result.setResult(true);
		result.setResultData(results);
		return JSONObject.fromObject(result).toString();
	}
		
	/**
	 * Adds or removes the caller's praise on a condition by rewriting its praise count and its
	 * comma-separated praiser list, then saving the whole row through updateConditionByIdDB. The
	 * caller must exist before conditionId and praiseType are checked, so an unknown caller is
	 * reported first.
	 */
	@Override
	public String clickPraise(String conditionId, String clientkey,
			String praiseType) {
		log.info("调用clickPraise接口");
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		//判断人员id
		if(Assert.isEmpty(personId)){
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空!");
		}
		//处理 期间接口的结果
		String atIndex = "@";
		personId = personId.substring(0, personId.lastIndexOf(atIndex));
		//判断人员是否存在
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
		if(person == null){
			return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
		}
		//判断动态id
		if(Assert.isEmpty(conditionId)){
			return HttpHelp.objectTojsonStr(result, false, "动态id不能为空!");
		}
		//判断praiseType
		if(Assert.isEmpty(praiseType)){
			return HttpHelp.objectTojsonStr(result, false, "赞类型不能为空!");
		}
		// The condition is read fresh on each call, and the update below writes this modified copy
		// back in full.
		FxDynamicCondition condition = FxDBHelp.selectConditionByIdDB(conditionId);
		if(condition == null){
			return HttpHelp.objectTojsonStr(result, false, "该消息不存在!");
		}
		// "1" adds a praise and "0" removes one. Any other value changes nothing but still returns
		// success. praiseCount must parse as an int.
		if("1".equals(praiseType)){
			// No check is made for an earlier praise by the same person. A repeat raises the count
			// and appends the id again.
			condition.setPraiseCount(String.valueOf(Integer.parseInt(condition.getPraiseCount())+1));
			condition.setPraisePersonId(condition.getPraisePersonId()+","+personId);
			// Zero or fewer updated rows is reported as a failed praise.
			int rows = FxDBHelp.updateConditionByIdDB(condition);
			if(rows<=0){
				return HttpHelp.objectTojsonStr(result, false, "赞失败!");
			}
		}
		if("0".equals(praiseType)){
			// The count drops by one even if the person is not in the list, so it can go below
			// zero.
			condition.setPraiseCount(String.valueOf(Integer.parseInt(condition.getPraiseCount())-1));
			// Every occurrence of this id is removed, and the others are rejoined. For example,
			// "null,a,b" without "a" becomes "null,b," and then "null,b".
			String[] split2 = condition.getPraisePersonId().split(",");
			String praisePersonIds ="";
			for(String temp:split2){
				if(temp.equals(personId)){
					continue;
				}
				praisePersonIds = praisePersonIds+temp+",";
			}
			// This drops the trailing comma. If every entry was removed, the string is empty and
			// substring(0,-1) throws; the leading "null" entry normally prevents that.
			praisePersonIds = praisePersonIds.substring(0, praisePersonIds.length()-1);
			condition.setPraisePersonId(praisePersonIds);
			// A removal is saved the same way as an addition, and both report failure with the
			// same message.
			int rows = FxDBHelp.updateConditionByIdDB(condition);
			if(rows<=0){
				return HttpHelp.objectTojsonStr(result, false, "赞失败!");
			}
		}
		log.info("调用clickPraise接口无异常");
		return HttpHelp.objectTojsonStr(result, true, "赞操作成功!");
	}

	
	/**
	 * Raises a condition's browse counter by one and saves the row. It replies with success or
	 * failure only, not the new count.
	 */
	@Override
	public String addBrowseNum(String conditionId){
		log.info("调用addBrowseNum接口");
		Result result = new Result();
		if(Assert.isEmpty(conditionId)){
			return HttpHelp.objectTojsonStr(result, false, "动态id不能为空!");
		}
		FxDynamicCondition fxCondition = FxDBHelp.selectConditionByIdDB(conditionId);
		if(fxCondition == null){
			return HttpHelp.objectTojsonStr(result, false, "该动态不存在!");
		}
		
		// A second copy is read for the update; the first read serves only the existence check.
		FxDynamicCondition condition = FxDBHelp.selectConditionByIdDB(conditionId);
		//浏览量+1
		condition.setBrowseNum(String.valueOf(Integer.parseInt(condition.getBrowseNum())+1));
		// browseNum must parse as int, so "41" is saved as "42". The whole condition row is
		// written back.
		int i = FxDBHelp.updateConditionByIdDB(condition);
		if(i<= 0){
			return HttpHelp.objectTojsonStr(result, false, "浏览量增加失败!");
		}
		log.info("调用addBrowseNum接口无异常");
		return HttpHelp.objectTojsonStr(result, true, "浏览量增加成功!");
	}

	/**
	 * Checks, through the platform's confirmBack, whether the caller may message receivePersonId.
	 * Both persons must exist in the local table first.
	 */
	@Override
	public String isBlacklist(String clientkey,String receivePersonId) {
		log.info("调用isBlacklist接口");
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = ServiceLookupUtil.lookupService(Generic.class);
		String sendPersonId = generic.getClientUser(clientkey);
		if(Assert.isEmpty(sendPersonId)){
			return HttpHelp.objectTojsonStr(result, false, "发送消息人员id不能为空!");
		}
		// The sender id is cut at the last "@"; the receiver id is used as given.
		sendPersonId = sendPersonId.substring(0, sendPersonId.lastIndexOf("@"));
		if(Assert.isEmpty(receivePersonId)){
			return HttpHelp.objectTojsonStr(result, false, "接收消息人员id不能为空!");
		} 
		FxPerson person = FxDBHelp.selectPersonByIdDB(sendPersonId);
		if(person == null){
			return HttpHelp.objectTojsonStr(result, false, "发送消息人员不存在！");
		}
		person = FxDBHelp.selectPersonByIdDB(receivePersonId);
		if(person == null){
			return HttpHelp.objectTojsonStr(result, false, "接收消息人员不存在！");
		}
		String url = HttpHelp.platformUrl()+"/font/platform/member/confirmBack?userCode="+encodeParam(sendPersonId)+
				"&friendCode="+encodeParam(receivePersonId);
		String data = HttpHelp.http(url);
		// The platform reply decides the outcome. "false" gives a true result, meaning sending is
		// allowed. "true" gives a false result for the blacklist. Any other reply is a false
		// result with a separate message.
		if("false".equals(data)){
			return HttpHelp.objectTojsonStr(result, true, "可以发送!");
		}else if("true".equals(data)){
			return HttpHelp.objectTojsonStr(result, false, "黑名单，不可以发送!");
		}else{
			log.info("调用isBlacklist接口无异常");
			return HttpHelp.objectTojsonStr(result, false, "接口调用异常");
		}
	}

	/**
	 * 群组移出人员
	 * */
	@Override
	public String quitGroup(String clientkey,String groupId) {
		// Removes the caller from groupId everywhere and replies "groupId,groupUid". Order:
		// platform liftedGroup, ocs removeMember by chat uid, group count and member list,
		// platform group update, local group update, then the local membership row. Each failure
		// returns at once and leaves earlier steps done.
		log.info("调用quitGroup接口");
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if(Assert.isEmpty(personId)){
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空!");
		}
		personId = personId.substring(0, personId.lastIndexOf("@"));
		if(Assert.isEmpty(groupId)){
			return HttpHelp.objectTojsonStr(result, false, "群组id不能为空!");
		}
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
		if(person == null){
			return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
		}
		//验证人员是否在群组中
		FxGroupPerson fxGroupPerson = new FxGroupPerson();
		fxGroupPerson.setGroupId(groupId);
		fxGroupPerson.setPersonId(personId);
		// Null paging returns every matching membership row. None means the person is not in the
		// group.
		List<FxGroupPerson> list = FxDBHelp.selectGroupPersonByQueryDB(fxGroupPerson, null, null);
		if(list == null || list.size() == 0){
			return HttpHelp.objectTojsonStr(result, false, "群组没有该人员!");
		}
		
		
		String url = HttpHelp.platformUrl()+"/font/platform/group/liftedGroup?groupId="+encodeParam(groupId)+
				"&userCode="+encodeParam(personId);
		String dataJson = HttpHelp.http(url);
		// Unlike joinGroup, which fails only on "false", this step needs the exact reply "true".
		if(!"true".equals(dataJson)){
			//F+数据库更新异常
			return HttpHelp.objectTojsonStr(result, false, "F+退出群组更新失败!");
		}
		
		//1.imsever平台群组人员移除
		GroupManager lookupService = ServiceLookupUtil.lookupService(GroupManager.class);
		// The chat uid is needed for the ocs removal. With no cache row the method fails in the
		// else branch, after the platform has already lifted the membership.
		EimGroupidcache groupIdAndUid = FxDBHelp.selectGroupUidDB(groupId);
		if(groupIdAndUid != null){
			String groupUid = groupIdAndUid.getGroupUid();
			try {
				// ocs members are addressed as "personId@fx". A GroupNotFoundException ends the
				// method before any local change.
				lookupService.removeMember(groupUid, personId+"@fx");
			} catch (GroupNotFoundException e) {
				//F+数据库更新异常
				return HttpHelp.objectTojsonStr(result, false, "F+退出群组更新异常!");
			}
			//更新群组信息
			FxGroup group = FxDBHelp.selectGroupByIdDB(groupId);
			//1.1人数退群-1
			group.setPersonCount(String.valueOf(Integer.parseInt(group.getPersonCount())-1));
			//1.2更新群组人员信息
			String ids = "";
			// The count drops by one from its stored text ("4" becomes "3") and must parse as int.
			// The member list is then rebuilt without every occurrence of personId, so "null,a,b"
			// without "a" becomes "null,b".
			String personsIds = group.getPersonsId();
			String[] split = personsIds.split(",");
			for(int i=0;i<split.length;i++){
				if(!personId.equals(split[i])){
					ids = ids + split[i] +",";
				}
			}
			// Drops the trailing comma. The guard keeps an empty result from throwing, so a list
			// that held only this person becomes "".
			if(ids.length() > 0){
				ids = ids.substring(0, ids.length()-1);
			}
			group.setPersonsId(ids);
			// The platform update sends the FxGroupSy form of the group, while the local update
			// below saves the FxGroup itself.
			FxGroupSy fxGroupSy = new FxGroupSy(group);
			String groupJson = JSONObject.fromObject(fxGroupSy).toString();
			groupJson = HttpHelp.jsonTranscoding(groupJson);
			//2.F+群组信息更新
			String url2 = HttpHelp.platformUrl()+"/font/platform/group/updateGroup?groupId="
					+encodeParam(group.getGroupId())+"&json="+groupJson;
			String dataJson2 = HttpHelp.http(url2);
			JSONObject json = JSONObject.fromObject(dataJson2);
			// Only an explicit "false" success flag stops the local update.
			if("false".equals(json.get("success").toString())){
				//F+群组更新失败
				return HttpHelp.objectTojsonStr(result, false, "F+更新群组信息失败！");
			}
			int n = FxDBHelp.updateGroupByIdDB(group);
			if(n<=0){
				return HttpHelp.objectTojsonStr(result, false, "群组更新失败!");
			}
		}else{
			return HttpHelp.objectTojsonStr(result, false, "未查到系统群Uid!");
		}
		
		
		//3.本地更新群组人员信息
		int i = FxDBHelp.deleteGroupPersonDB(fxGroupPerson);
		// The membership row is removed last, after the platform, ocs and group row changes.
		if(i <= 0){
			return HttpHelp.objectTojsonStr(result, false, "人员退群失败!");
		}
		log.info("调用quitGroup接口无异常");
		// groupIdAndUid is non-null here because the else branch above has already returned, so
		// the reply always carries a real uid.
		return HttpHelp.objectTojsonStr(result, true, groupId+","+groupIdAndUid.getGroupUid());
	}

	/**
	 * 群组内所有动态（带分页）PC
	 * */
	@Override
	public String groupCondition(String groupId, Integer pageNum,
			Integer pageSize, String time) {
		// Pages the conditions of a group's current members before the cutoff time. Only
		// membership rows are read; the group itself is not looked up. Each condition gets a
		// packed "praises,comments" value and its publisher's name, and then the page is sorted.
		log.info("调用groupCondition接口");
		Result result = new Result();
		if(Assert.isEmpty(groupId)){
			return HttpHelp.objectTojsonStr(result, false, "群id不能为空!");
		}
		if(Assert.isEmpty(time)){
			time = String.valueOf(Calendar.getInstance().getTime().getTime());
		}
		FxGroupPerson fxGroupPerson = new FxGroupPerson();
		fxGroupPerson.setGroupId(groupId);
		// Null paging fetches every member row of the group.
		List<FxGroupPerson> persons = FxDBHelp.selectGroupPersonByQueryDB(fxGroupPerson, null, null);
		List<String> list2 = new ArrayList<String>();
		for(FxGroupPerson ps:persons){
			list2.add(ps.getPersonId());
		}
		
		List<FxDynamicCondition> personConsitions = 
				FxDBHelp.selectConditionByPersonIdsDB(list2, pageNum, pageSize, time);
		List<FxDynamicCondition> list = new ArrayList<FxDynamicCondition>();
		for(FxDynamicCondition condition:personConsitions){
			//动态下评论消息
			FxComment fxComment = new FxComment();
			fxComment.setConditionId(condition.getConditionId());
			fxComment.setByCommentPersonId(condition.getPublishPersonId());
			
			List<FxComment> comment = FxDBHelp.selectCommentByQuery(fxComment);
			int size = comment.size();
			// For example, a stored praiseCount "2" with 4 matching comments becomes "2,4".
			condition.setPraiseCount(condition.getPraiseCount()+","+String.valueOf(size));
			//查询人
			FxPerson person = FxDBHelp.selectPersonByIdDB(condition.getPublishPersonId());
			String personName = person.getPersonName();
			condition.setPersonName(personName);
			list.add(condition);
		}
		
		log.info("调用groupCondition接口无异常");
		
		//排序
		Collections.sort(list);
		result.setResult(true);
		result.setResultData(list);
		return JSONObject.fromObject(result).toString();
	}

	/**
	 * 群组内所有动态（带分页）IOS
	 * */
	@Override
	public String groupConditionIos(String groupId, Integer pageNum,
			Integer pageSize, String time) {
		// Same as groupCondition, but each condition is wrapped in FxDynamicConditionIos, with the
		// comment count in comMentNum and the publisher's name set.
		log.info("调用groupConditionIos接口");
		Result result = new Result();
		if(Assert.isEmpty(groupId)){
			return HttpHelp.objectTojsonStr(result, false, "群id不能为空!");
		}
		if(Assert.isEmpty(time)){
			time = String.valueOf(Calendar.getInstance().getTime().getTime());
		}
		FxGroupPerson fxGroupPerson = new FxGroupPerson();
		fxGroupPerson.setGroupId(groupId);
		List<FxGroupPerson> persons = FxDBHelp.selectGroupPersonByQueryDB(fxGroupPerson, null, null);
		List<String> list2 = new ArrayList<String>();
		for(FxGroupPerson ps:persons){
			list2.add(ps.getPersonId());
		}
		
		List<FxDynamicCondition> personConsitions = 
				FxDBHelp.selectConditionByPersonIdsDB(list2, pageNum, pageSize, time);
		List<FxDynamicConditionIos> list = new ArrayList<FxDynamicConditionIos>();
		for(FxDynamicCondition condition:personConsitions){
			FxDynamicConditionIos  fxDynamicConditionIos = new FxDynamicConditionIos(condition);
			//动态下评论消息
			FxComment fxComment = new FxComment();
			fxComment.setConditionId(condition.getConditionId());
			fxComment.setByCommentPersonId(condition.getPublishPersonId());
			List<FxComment> comment = FxDBHelp.selectCommentByQuery(fxComment);
			int size = comment.size();
			fxDynamicConditionIos.setComMentNum(String.valueOf(size));
			//查询人
			FxPerson person = FxDBHelp.selectPersonByIdDB(condition.getPublishPersonId());
			String personName = person.getPersonName();
			fxDynamicConditionIos.setPersonName(personName);
			list.add(fxDynamicConditionIos);
		}
		
		log.info("调用groupConditionIos接口无异常");
		
		//排序
		Collections.sort(list);
		result.setResult(true);
		result.setResultData(list);
		return JSONObject.fromObject(result).toString();
	}

	/**
	 * 用户所在的群（分页）
	 * */
	@Override
	public String getPersonGroup(String clientkey,Integer pageNum, Integer pageSize) {
		// Returns one page of the caller's FxGroupPerson rows, which are the membership links, not
		// the groups. getPersonGroup2 resolves them to FxGroup objects.
		log.info("调用getPersonGroup接口");
		Result result = new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if(Assert.isEmpty(personId)){
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空!");
		}
		personId = personId.substring(0, personId.lastIndexOf("@"));
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
		if(person == null){
			return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
		}
		FxGroupPerson fxGroupPerson = new FxGroupPerson();
		fxGroupPerson.setPersonId(personId);
		List<FxGroupPerson> groupPerson = FxDBHelp.selectGroupPersonByQueryDB(fxGroupPerson, pageNum, pageSize);
		log.info("调用getPersonGroup接口无异常");
		result.setResult(true);
		result.setResultData(groupPerson);
		return JSONObject.fromObject(result).toString();
	}
	
	// 登录专用 with type
	@Override
	public LoginResult loginFxAd(String name,String password,String loginCode,
			String local,int timeout,String clientType,String clientCode,String type){
		// Authenticates with the IM engine and applies the mobile session limit. It then either
		// reuses an existing non-mobile session's clientkey or registers a new NApiSession. The
		// context carries no remote address, port or MAC, and type is stored on it as the "type"
		// attribute.
		log.info("用户："+name+"调用loginFxAd接口");
		LoginResult result = new LoginResult();
		String token = loginCode;
		// The locale is always Simplified Chinese.
		Locale locale = Locale.SIMPLIFIED_CHINESE;
		String remoteAddress =null;
		int remotePort = -1;
		String mac =null;
		ImLoginContext context = new ImLoginContext(name, password ,token, locale,
				remoteAddress,remotePort,mac);
		context.setAttribute("type", type);
		ImEngine engine = ServiceLookupUtil.lookupService(ImEngine.class);
		Principal principal = null;
		try {
			// A LoginException ends the call with its message as the result's error message; no
			// session is touched.
			principal =  engine.authenticate(context);
		} catch (LoginException e) {
			result.setErrorMessage(e.getMessage());
			return result;
		}
		//是否超过最大并发连接数
		NApiImContainer container = ServiceLookupUtil.lookupService(NApiImContainer.class);
		int  mobileSize = container.getSessionSize();
		System.out.println("mobilesize:" + mobileSize);
		LicenseManager lm = (LicenseManager)ServiceLookupUtil.lookupService(LicenseManager.class);
		// With 5 or fewer sessions no license is needed. From 6 on, a license must exist and allow
		// at least that many, so 6 sessions need a mobile size of 6 or more.
		if (mobileSize > 5) {  //如果超过内置IMterminal的用户量。就进行判断授权情况。
			if(lm == null){
				result.setErrorMessage("超过mobile并发数");
				return result;
			}
			License license = lm.loadLicense();
			if (license == null) {
				result.setErrorMessage("超过mobile并发数");
				return result;
			}
			if (mobileSize > license.getMobileSize()) {
				result.setErrorMessage("超过mobile并发数");
				return result;
			}
		}

		//清理原有session
		ImSession _session = engine.getSession(principal.getName());
        if( _session != null){
        	if(_session instanceof NApiSession){
    			// A mobile NApiSession is invalidated and then replaced by the new session
    			// registered below.
    			_session.invalidate("被强制下线");
        	}else{
        		//对于其他端，沿用其已有的clientkey
        		Queue<ImResponse> queue = (Queue<ImResponse>)_session.getAttribute("messageQueue");
        		if( queue == null ){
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
		//创建session
		NApiSession imSession = new NApiSession(getContainer(),principal,context,
				TimeUnit.SECONDS.toMillis(1000000));
		try {
			// Registration produces the clientkey. If it throws, the session is not kept and only
			// the error message is set.
			String clientkey = engine.register(imSession);
			container.keepSession(imSession);
			// Client type and code are set on the session only when they are given.
			if( Assert.isNotEmpty(clientType) )
			{
				imSession.setClientType(clientType);
			}
			if( Assert.isNotEmpty(clientCode) )
			{
				imSession.setClientCode(clientCode);
			}
			result.setResult(true);
			result.setName(principal.getName());
			result.setClientkey(clientkey);
			log.info("用户："+name+"调用loginFxAd接口无异常");
		} catch (RegisterImSessionException e) {
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Runs the same login as loginFxAd and returns the LoginResult serialized to JSON.
	 */
	@Override
	public String loginFxIos(String mobile, String password, String loginCode,
			String locale, int timeout, String clientType, String clientCode,
			String type) {
		log.info("用户：" + mobile + "调用loginFxIos接口");
		LoginResult loginFxAd = this.loginFxAd(mobile, password, loginCode,
				locale, timeout, clientType, clientCode, type);
		log.info("用户：" + mobile + "调用loginFxIos接口无异常");
		return JSONObject.fromObject(loginFxAd).toString();
	}

	/**
	 * Updates a person's display name in the directory and their profile fields in the local
	 * table. personId is used directly, not resolved from a clientkey. Name, VIP flag, sex and
	 * icon are required, and an empty age is stored as "null".
	 */
	@Override
	public String updatePerson(String personId, String personName,
			String personIcon, String isVip, String personSex, String personAge) {
		log.info("调用updatePerson接口");
		Result result = new Result();
		String bp;
		// Each branch assigns bp, the single reply returned at the end; only the directory failure
		// returns early.
		if (Assert.isEmpty(personId))
			bp = HttpHelp.objectTojsonStr(result, false, "人员id不能为空");
		else if (Assert.isEmpty(personName))
			bp = HttpHelp.objectTojsonStr(result, false, "人员昵称不能为空");
		else if (Assert.isEmpty(isVip))
			bp = HttpHelp.objectTojsonStr(result, false, "人员是否vip不能为空");
		else if (Assert.isEmpty(personSex))
			bp = HttpHelp.objectTojsonStr(result, false, "人员性别不能为空");
		else {
			if (Assert.isEmpty(personAge)) {
				personAge = "null";
			}
			if (Assert.isEmpty(personIcon)) {
				bp = HttpHelp.objectTojsonStr(result, false, "人员头像不能为空");
			}else{
			// The directory entry is addressed as "personId@fx".
			String personId1 = new StringBuilder(String.valueOf(personId))
					.append("@fx").toString();
			PersonManager pm = (PersonManager) ServiceLookupUtil
					.lookupService(PersonManager.class);
			try {
				// 修改OCS人员信息
				Person person = pm.getPerson(personId1);
				person.setDisplayName(personName);
				pm.updatePerson(person);
			} catch (Exception e) {
				return HttpHelp.objectTojsonStr(result, false, "ocs人员信息修改失败");
			}
			// The local row is looked up after the directory update.
			FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
			if (person == null) {
				bp = HttpHelp.objectTojsonStr(result, false, "该人员不存在");
			} else {
				person.setPersonName(personName);
				person.setPersonIcon(personIcon);
				person.setIsVip(isVip);
				person.setPersonSex(personSex);
				person.setPersonAge(personAge);
				// All five profile fields are saved in one update. A count of 0 or less is a
				// failure.
				int i = FxDBHelp.updatePersonByIdDB(person);
				if (i <= 0) {
					bp = HttpHelp.objectTojsonStr(result, false, "人员更新失败");
				} else {
					log.info("调用updatePerson接口无异常");
					bp = HttpHelp.objectTojsonStr(result, true, "人员更新成功");
				}
			}
		}
		}
		return bp;
	}

	/**
	 * Lets the group creator replace name, icon, description and attachment. All except the
	 * attachment must be non-empty. The platform gets the full FxGroup as JSON first, and the
	 * local row is updated only if the platform's success flag is not "false". No ocs change is
	 * made here.
	 */
	@Override
	public String updateGroup(String clientkey, String groupId,
			String groupName, String groupIcon, String groupDescribe,
			String groupAdjunct) {
		log.info("调用updateGroup接口");
		Result result = new Result();
		String bp;
		if (Assert.isEmpty(clientkey))
			bp = HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		else if (Assert.isEmpty(groupId))
			bp = HttpHelp.objectTojsonStr(result, false, "群组id不能为空！");
		else if (Assert.isEmpty(groupName))
			bp = HttpHelp.objectTojsonStr(result, false, "群组昵称不能为空！");
		else if (Assert.isEmpty(groupIcon))
			bp = HttpHelp.objectTojsonStr(result, false, "群组图标不能为空！");
		else if (Assert.isEmpty(groupDescribe))
			bp = HttpHelp.objectTojsonStr(result, false, "群组描述不能为空！");
		else {
			if (Assert.isEmpty(groupAdjunct)) {
				groupAdjunct = "null";
			}
			FxGroup group = FxDBHelp.selectGroupByIdDB(groupId);
			if (group == null) {
				bp = HttpHelp.objectTojsonStr(result, false, "该群组不存在！");
			} else {
				Generic generic = (Generic) ServiceLookupUtil
						.lookupService(Generic.class);
				// The caller is resolved only after the group has been found.
				String personId = generic.getClientUser(clientkey);
				if (Assert.isEmpty(personId)) {
					bp = HttpHelp.objectTojsonStr(result, false, "人员不能为空！");
				} else {
					personId = personId.substring(0,
							personId.lastIndexOf("@"));
					FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
					if (person == null) {
						bp = HttpHelp.objectTojsonStr(result, false,
								"该人员不存在！");
					} else {
						// Only the creator may edit the group.
						if (!personId.equals(group.getCreatePersonId())) {
							bp = HttpHelp.objectTojsonStr(result, false,
									"不是群主，无法更新群信息！");
						} else {
							group.setGroupName(groupName);
							group.setGroupIcon(groupIcon);
							group.setGroupDescribe(groupDescribe);
							group.setGroupAdjunct(groupAdjunct);
							String groupJson = JSONObject.fromObject(group)
									.toString();
							groupJson = HttpHelp.jsonTranscoding(groupJson);

							// 调用F+接口
							String url = HttpHelp.platformUrl()+"/font/platform/group/updateGroup?groupId="
									+ group.getGroupId() + "&json=" + groupJson;
							String dataJson = HttpHelp.http(url);
							String success = JSONObject
									.fromObject(dataJson)
									.get("success")
									.toString();

							if ("false".equals(success)) {
								bp = HttpHelp.objectTojsonStr(result, false,
										"F+更新群组信息失败！");
							} else {
								int i = FxDBHelp.updateGroupByIdDB(group);
								if (i <= 0) {
									bp = HttpHelp.objectTojsonStr(result, false,
											"群信息更新失败！");
								} else {
									log.info("调用updateGroup接口无异常");
									bp = HttpHelp.objectTojsonStr(result, true,
											"群信息更新成功！");
								}
							}
						}
					}
				}
			}
		}
		return bp;
	}

	/**
	 * Records a join request and notifies the group's creator. A person already in the group is
	 * refused. The FxCheckPerson row is added only when no matching row exists, so repeated
	 * requests leave one row but notify the creator each time.
	 */
	@Override
	public String applyJoinGroup(String clientkey, String groupId) {
		log.info("调用applyJoinGroup接口");
		Result result = new Result();
		String bp;
		if (Assert.isEmpty(clientkey))
			bp = HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		else {
			Generic generic = (Generic) ServiceLookupUtil
					.lookupService(Generic.class);
			String personId = generic.getClientUser(clientkey);
			if (Assert.isEmpty(personId)) {
				bp = HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
			} else {
				personId = personId.substring(0, personId.lastIndexOf("@"));
				if (Assert.isEmpty(groupId)) {
					bp = HttpHelp.objectTojsonStr(result, false, "群组id不能为空！");
				} else {
					FxPerson person2 = FxDBHelp
							.selectPersonByIdDB(personId);
					if (person2 == null) {
						bp = HttpHelp.objectTojsonStr(result, false,
								"该人员不存在！");
					} else {
						FxGroupPerson groupPerson = new FxGroupPerson();
						groupPerson.setGroupId(groupId);
						groupPerson.setPersonId(personId);
						List<FxGroupPerson> gp = FxDBHelp
								.selectGroupPersonByQueryDB(groupPerson, null, null);
						if (gp == null || gp.size() == 0) {
							FxGroup group = FxDBHelp
									.selectGroupByIdDB(groupId);
							if (group == null) {
								bp = HttpHelp.objectTojsonStr(result, false,
										"群组不存在！");
							} else {
								String createPersonId = group
										.getCreatePersonId();
								String groupName = group.getGroupName();
								// The person is read again here to get the name shown in the
								// notice.
								FxPerson person = FxDBHelp
										.selectPersonByIdDB(personId);
								String personName = person.getPersonName();
								FxCheckPerson fxCheckPerson = new FxCheckPerson();
								fxCheckPerson.setGroupId(groupId);
								fxCheckPerson.setPersonId(personId);
								List<FxCheckPerson> selectCheckPersonByQueryDB = FxDBHelp
										.selectCheckPersonByQueryDB(fxCheckPerson);
								if (selectCheckPersonByQueryDB == null
										|| selectCheckPersonByQueryDB.size() == 0) {
									int i = FxDBHelp
											.addCheckPersonDB(fxCheckPerson);
									if (i <= 0) {
										bp = HttpHelp
												.objectTojsonStr(result, false,
														"入群审核人员存储失败！");
										// Failure to store the request returns before any notice
										// is sent.
										return bp;
									}
								}

								// After its fixed prefix, the title carries
								// "type=5,<person>,<group>", for example "type=5,u1,g1". The body
								// shows the applicant's name and the group name. The push result
								// is only printed, and success is reported regardless.
								String sendSystemMessage = generic
										.sendSystemMessage("fx", createPersonId,
												"入群申请type=" + 5 + ","
														+ personId + ","
														+ groupId, personName
														+ "申请加入群"
														+ groupName, "9", "5");
								System.out.println(sendSystemMessage);
								log.info("调用applyJoinGroup接口无异常");
								bp = HttpHelp.objectTojsonStr(result, true,
										"申请发送成功！");
							}
						} else {
							bp = HttpHelp.objectTojsonStr(result, false,
									"该人员已加入该群！");
						}
					}
				}
			}

		}
		return bp;
	}

	/**
	 * Collects every condition of every current group member, with one query per member and no
	 * paging or time cutoff. It returns null, not an empty list, when nothing is found, and both
	 * group detail methods check for that.
	 */
	private List<FxDynamicCondition> getGroupCondition(String groupId) {
		log.info("调用getGroupCondition方法");
		// 查询群成员
		FxGroupPerson fxGroupPerson = new FxGroupPerson();
		fxGroupPerson.setGroupId(groupId);
		List<FxGroupPerson> persons = FxDBHelp.selectGroupPersonByQueryDB(
				fxGroupPerson, null, null);
		// 遍历群成员查询群动态列表集合
		List<FxDynamicCondition> conditionList = new ArrayList<FxDynamicCondition>();
		// One query object is reused; only publishPersonId changes between members, so each query
		// filters on the current member.
		FxDynamicCondition fxDynamicCondition = new FxDynamicCondition();
		for (FxGroupPerson person : persons) {
			fxDynamicCondition.setPublishPersonId(person.getPersonId());
			List<FxDynamicCondition> condition = FxDBHelp
					.selectConditionByQueryDB(fxDynamicCondition, null, null);
			for (FxDynamicCondition cond : condition) {
				conditionList.add(cond);
			}
		}
		if (conditionList == null || conditionList.size() == 0) {
			conditionList = null;
			log.info("调用getGroupCondition方法无异常，值为null");
		} else {
			log.info("调用getGroupCondition方法无异常");
		}
		return conditionList;
	}

	/**
	 * Returns one of the caller's conditions, with browseNum packed as "browses,total conditions"
	 * and publishTime replaced by the caller's latest login time.
	 */
	@Override
	public String getPersonCondition(String clientkey) {
		log.info("调用getPersonCondition接口");
		Result result = new Result();
		String bp;
		if (Assert.isEmpty(clientkey)) {
			bp = HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		} else {
			Generic generic = (Generic) ServiceLookupUtil
					.lookupService(Generic.class);
			String personId = generic.getClientUser(clientkey);
			if (Assert.isEmpty(personId)) {
				bp = HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
			} else {
				personId = personId.substring(0, personId.lastIndexOf("@"));
				FxPerson person2 = FxDBHelp.selectPersonByIdDB(personId);
				if (person2 == null) {
					bp = HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
				} else {
					int size = 0;
					FxDynamicCondition condition = new FxDynamicCondition();
					condition.setPublishPersonId(personId);
					List<FxDynamicCondition> list = FxDBHelp
							.selectConditionByQueryDB(condition, null, null);
					if (list == null || list.size() == 0) {
						// A caller with no conditions gets a failure, not an empty list.
						return HttpHelp.objectTojsonStr(result, false, "该人员还未发表动态！");
					}
					// The first row is taken in the order the query returns it; this list is not
					// sorted.
					FxDynamicCondition fxDynamicCondition = list.get(0);
					if (list != null && list.size() != 0) {
						size = list.size();
						log.info("调用getPersonCondition接口无异常");
					}
					// For example, browseNum "12" with 3 conditions becomes "12,3".
					fxDynamicCondition.setBrowseNum(fxDynamicCondition
							.getBrowseNum() + "," + String.valueOf(size));
					// Login history is keyed by "personId@fx".
					List<EimLoginlog> selectPersonLoginNewTimeDB = FxDBHelp
							.selectPersonLoginNewTimeDB(new StringBuilder(
									String.valueOf(personId)).append("@fx")
									.toString());
					if (selectPersonLoginNewTimeDB != null
							&& selectPersonLoginNewTimeDB.size() != 0) {
						// Sorted by EimLoginlog's natural ordering; the first entry's login time
						// is used.
						Collections.sort(selectPersonLoginNewTimeDB);
						Long newloginTime = selectPersonLoginNewTimeDB.get(0)
								.getLoginTime();
						// From here on, publishTime holds the login time, not the publish time.
						fxDynamicCondition.setPublishTime(newloginTime);
						List<FxDynamicCondition> list2 = new ArrayList<FxDynamicCondition>();
						list2.add(fxDynamicCondition);
						result.setResult(true);
						result.setResultData(list2);
						bp = JSONObject.fromObject(result).toString();
					} else {
						bp = HttpHelp.objectTojsonStr(result, false,
								"查询人员最新登录时间异常，时间信息为空！");
					}
				}
			}
		}
		return bp;
	}

	/**
	 * Like getPersonCondition, but it takes a bare personId and uses the iOS wrapper. The
	 * condition total goes to personConditionNum and the latest login time to newLoginTime.
	 */
	@Override
	public String getPersonConditionIos(String personId) {
		log.info("调用getPersonConditionIos接口");
		Result result = new Result();
		String bp;
		if (Assert.isEmpty(personId)) {
			bp = HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		} else {
			FxPerson person2 = FxDBHelp.selectPersonByIdDB(personId);
			if (person2 == null) {
				bp = HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
			} else {
				int size = 0;
				FxDynamicCondition condition = new FxDynamicCondition();
				condition.setPublishPersonId(personId);
				List<FxDynamicCondition> list = FxDBHelp
						.selectConditionByQueryDB(condition, null, null);
				if (list == null || list.size() == 0) {
					bp = HttpHelp.objectTojsonStr(result, false, "该人员还未发表动态！");
				}else {
				FxDynamicCondition fxDynamicCondition = list.get(0);
				FxDynamicConditionIos fxDynamicConditionIos = new FxDynamicConditionIos(fxDynamicCondition);
				if (list != null && list.size() != 0) {
					size = list.size();
					log.info("调用getPersonConditionIos接口无异常");
				}
				fxDynamicConditionIos.setPersonConditionNum(String.valueOf(size));
				List<EimLoginlog> selectPersonLoginNewTimeDB = FxDBHelp
						.selectPersonLoginNewTimeDB(new StringBuilder(
								String.valueOf(personId)).append("@fx")
								.toString());
				if (selectPersonLoginNewTimeDB != null
						&& selectPersonLoginNewTimeDB.size() != 0) {
					Collections.sort(selectPersonLoginNewTimeDB);
					Long newLoginTime = selectPersonLoginNewTimeDB.get(0)
							.getLoginTime();
					fxDynamicConditionIos.setNewLoginTime(newLoginTime);
					List<FxDynamicConditionIos> list2 = new ArrayList<FxDynamicConditionIos>();
					list2.add(fxDynamicConditionIos);
					result.setResult(true);
					result.setResultData(list2);
					bp = JSONObject.fromObject(result).toString();
				} else {
					bp = HttpHelp.objectTojsonStr(result, false,
							"查询人员最新登录时间异常，时间信息为空！");
				}
			}
		}
	}
		return bp;
	}


	/**
	 * Returns every FxGroupPerson row of an existing group, unpaged.
	 */
	@Override
	public String getGroupPerson(String groupId) {
		log.info("调用getGroupPerson接口");
		Result r = new Result();
		String val = "";
		if (Assert.isEmpty(groupId)) {
			val = HttpHelp.objectTojsonStr(r, false, "群组id不能为空！");
			return val;
		}
		// 判断该群组是否存在
		FxGroup fxGroup = FxDBHelp.selectGroupByIdDB(groupId);
		if (fxGroup == null) {
			val = HttpHelp.objectTojsonStr(r, false, "该群组不存在！");
			return val;
		}
		FxGroupPerson fxGroupPerson = new FxGroupPerson();
		fxGroupPerson.setGroupId(groupId);
		List<FxGroupPerson> queryResult = FxDBHelp.selectGroupPersonByQueryDB(
				fxGroupPerson, null, null);
		log.info("调用getGroupPerson接口无异常");

		r.setResult(true);
		r.setResultData(queryResult);
		val = JSONObject.fromObject(r).toString();
		return val;
	}

	/**
	 * Only tells the applicant the creator's decision; no membership is changed here. type "0"
	 * sends a rejection and replies false, "1" sends an acceptance and replies true, and any other
	 * value replies false without a push.
	 */
	@Override
	public String joinFroupResult(String groupId, String personId, String type) {
		log.info("调用joinFroupResult接口");
		Result r = new Result();
		String val = "";
		Generic generic = (Generic) ServiceLookupUtil
				.lookupService(Generic.class);
		if (Assert.isEmpty(groupId)) {
			val = HttpHelp.objectTojsonStr(r, false, "群组id不能为空！");
			return val;
		}
		if (Assert.isEmpty(personId)) {
			val = HttpHelp.objectTojsonStr(r, false, "申请人员id不能为空！");
			return val;
		}
		if (Assert.isEmpty(type)) {
			val = HttpHelp.objectTojsonStr(r, false, "返回结果类型不能为空！");
			return val;
		}
		// 判断该群组是否存在
		FxGroup fxGroup = FxDBHelp.selectGroupByIdDB(groupId);
		if (fxGroup == null) {
			val = HttpHelp.objectTojsonStr(r, false, "该群组不存在！");
			return val;
		}
		String groupName = fxGroup.getGroupName();
		// 判断该人员是否存在
		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(personId);
		if (fxPerson == null) {
			val = HttpHelp.objectTojsonStr(r, false, "该人员不存在！");
			return val;
		}
		String isSendSuccess = "";// type=7说明拒绝加入type=8说明加入成功
		if ("0".equals(type)) {// 加入失败
			isSendSuccess = generic.sendSystemMessage("fx", personId,
					"申请入群type=7," + groupId, "您被拒绝加入" + groupName + "群",
					"7", "5");
			log.info("加入群结果提示消息推送结果：" + isSendSuccess);
			// The reply text shows the group id, while the pushed text shows the group name.
			val = HttpHelp.objectTojsonStr(r, false, "您被拒绝加入" + groupId + "群");
		} else if ("1".equals(type)) {// 成功
			isSendSuccess = generic.sendSystemMessage("fx", personId,
					"申请入群type=8," + groupId, "您成功加入" + groupName + "群",
					"8", "5");
			val = HttpHelp.objectTojsonStr(r, true, "您成功加入" + groupId + "群");
		} else {
			log.info("调用joinFroupResult接口发生异常");
			val = HttpHelp.objectTojsonStr(r, false, "加群失败！");
			return val;
		}

		return val;
	}

	/**
	 * Reports how many conditions a person has and the publish time of the first one after
	 * sorting. Both values go in a new FxDynamicCondition that carries nothing else.
	 */
	@Override
	public String getPersonConditionInfo(String personId) {
		log.info("调用getPersonConditionInfo方法");
		Result r = new Result();
		String val = "";

		// 判断personId是否为空
		if (Assert.isEmpty(personId)) {
			val = HttpHelp.objectTojsonStr(r, false, "人员id不能为空！");
			return val;
		}
		// 判断该人员是否存在
		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(personId);
		if (fxPerson == null) {
			val = HttpHelp.objectTojsonStr(r, false, "该人员不存在！");
			return val;
		}
		FxDynamicCondition fxDynamicCondition = new FxDynamicCondition();
		fxDynamicCondition.setPublishPersonId(personId);
		List<FxDynamicCondition> queryResult = FxDBHelp
				.selectConditionByQueryDB(fxDynamicCondition, null, null);
		if (queryResult == null || queryResult.size() == 0) {
			val = HttpHelp.objectTojsonStr(r, false, "该人员没有动态！");
			return val;
		}
		// Sorted by FxDynamicCondition's natural ordering; element 0 supplies the time.
		Collections.sort(queryResult);
		FxDynamicCondition fxDynamicCondition2 = queryResult.get(0);
		Long conditionTime = fxDynamicCondition2.getPublishTime();
		int num = queryResult.size();// 该人员动态总数
		FxDynamicCondition Condition2 = new FxDynamicCondition();
		Condition2.setPublishTime(conditionTime);

		Condition2.setPersonConditionNum(String.valueOf(num));

		log.info("调用getPersonConditionInfo方法无异常");

		List list = new ArrayList();
		list.add(Condition2);

		r.setResult(true);
		r.setResultData(list);
		val = JSONObject.fromObject(r).toString();
		return val;
	}

	/**
	 * Tells whether the caller appears in a condition's praiser list. A true result means praised.
	 * A false result covers both not praised and a missing condition, which only the message tells
	 * apart.
	 */
	@Override
	public String isPersonPraise(String clientkey, String conditionId) {
		Result r = new Result();
		String val = "";
		if (Assert.isEmpty(clientkey)) {
			val = HttpHelp.objectTojsonStr(r, false, "clientkey不能为空！");
			return val;
		}

		Generic generic = (Generic) ServiceLookupUtil
				.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if (Assert.isEmpty(personId)) {
			val = HttpHelp.objectTojsonStr(r, false, "人员id不能为空！");
			return val;
		}
		// 把后面的字符substring掉--------------------
		int endIndex = personId.lastIndexOf("@");
		String personId1 = personId.substring(0, endIndex);
		personId = personId1;

		if (Assert.isEmpty(conditionId)) {
			val = HttpHelp.objectTojsonStr(r, false, "动态id不能为空！");
			return val;
		}
		// 判断该人员是否存在
		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(personId);
		if (fxPerson == null) {
			val = HttpHelp.objectTojsonStr(r, false, "该人员不存在！");
			return val;
		}
		// 判断该动态id是否存在
		FxDynamicCondition fxDynamicCondition = FxDBHelp
				.selectConditionByIdDB(conditionId);
		if (fxDynamicCondition != null) {
			// 判断点赞人数中是否存在该personId
			String praisePersonId = fxDynamicCondition.getPraisePersonId();
			// Entries are matched whole, so "null,ab" does not count as a praise by "a"; the
			// leading "null" placeholder is just another entry.
			String[] split = praisePersonId.split(",");
			for (int i = 0; i < split.length; i++) {
				if (split[i].equals(personId)) {
					val = HttpHelp.objectTojsonStr(r, true, "该人员已经点赞！");
					return val;
				}
			}
			val = HttpHelp.objectTojsonStr(r, false, "该人员还未点赞！");
			return val;
		}
		val = HttpHelp.objectTojsonStr(r, false, "动态不存在！");
		return val;
	}
	
	/**
	 * Pages the caller's memberships and resolves each one to its FxGroup. A membership whose
	 * group row is missing adds a null entry to the list.
	 */
	@Override
	public String getPersonGroup2(String clientkey, Integer pageNum, Integer pageSize) {
		log.info("调用getPersonGroup2接口");
		Result r = new Result();
		String val = "";
		if (Assert.isEmpty(clientkey)) {
			val = HttpHelp.objectTojsonStr(r, false, "clientkey不能为空！");
			return val;
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if (Assert.isEmpty(personId)) {
			val = HttpHelp.objectTojsonStr(r, false, "人员id不能为空!");
			return val;
		}
		int endIndex = personId.lastIndexOf("@");
		String personId1 = personId.substring(0, endIndex);
		personId = personId1;
		// 判断该人员是否存在
		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(personId);
		if (fxPerson == null) {
			val = HttpHelp.objectTojsonStr(r, false, "该人员不存在！");
			return val;
		}
		FxGroupPerson fxGroupPerson = new FxGroupPerson();
		fxGroupPerson.setPersonId(personId);
		List<FxGroupPerson> queryResult = FxDBHelp
				.selectGroupPersonByQueryDB(fxGroupPerson, pageNum, pageSize);
		// 将对象全部查询出来
		List<FxGroup> fxGroupList = new ArrayList<FxGroup>();// 群组集合
		FxGroup fxGroup;
		// One group lookup is made per membership row on the page.
		for (FxGroupPerson fxGroupPerson2 : queryResult) {
			fxGroup = FxDBHelp.selectGroupByIdDB(fxGroupPerson2.getGroupId());
			fxGroupList.add(fxGroup);
		}
		log.info("调用getPersonGroup2接口无异常");
		r.setResult(true);
		r.setResultData(fxGroupList);
		val = JSONObject.fromObject(r).toString();
		return val;
	}
	

	

	/**
	 * Pages the conditions of lookPersonId for a caller who must exist, in the iOS shape with
	 * comment count and publisher name. The cutoff goes into the query object's publishTime.
	 */
	@Override
	public String getDynamicConditionByPersonId(String clientkey, String lookPersonId, Integer pageNum, Integer pageSize, String time) {
		log.info("调用getDynamicConditionByPersonId接口无异常");
		Result r = new Result();
		String val = "";
		if (Assert.isEmpty(clientkey)) {
			val = HttpHelp.objectTojsonStr(r, false, "clientkey不能为空！");
			return val;
		}
		if (Assert.isEmpty(clientkey)) {
			val = HttpHelp.objectTojsonStr(r, false, "人员id不能为空！");
			return val;
		}
		if (Assert.isEmpty(time)) {
			time = String.valueOf(Calendar.getInstance().getTime().getTime());
		}
		// 判断要查看的人员是否存在
		FxPerson fxPerson2 = FxDBHelp.selectPersonByIdDB(lookPersonId);
		if (fxPerson2 == null) {
			val = HttpHelp.objectTojsonStr(r, false, "要查看的人员不存在！");
			return val;
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if (Assert.isEmpty(personId)) {
			val = HttpHelp.objectTojsonStr(r, false, "人员id不能为空！");
			return val;
		}
		int endIndex = personId.lastIndexOf("@");
		String personId1 = personId.substring(0, endIndex);
		personId = personId1;
		// 判断该人员是否存在
		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(personId);
		if (fxPerson == null) {
			val = HttpHelp.objectTojsonStr(r, false, "人员不存在！");
			return val;
		}
		List<FxDynamicConditionIos> list = new ArrayList<FxDynamicConditionIos>();
		FxDynamicCondition fxDynamicCondition = new FxDynamicCondition();
		fxDynamicCondition.setPublishPersonId(lookPersonId);// 发表动态的人员id
															// 同上面的判断人员是否存在
		fxDynamicCondition.setPublishTime(Long.parseLong(time));
		// time must be a decimal epoch-millisecond string, because the Long.parseLong call above
		// throws on anything else.
		List<FxDynamicCondition> queryResult = FxDBHelp.selectConditionByQueryDB(fxDynamicCondition, pageNum, pageSize);
		// 将该人员动态和评论相关属性设置完再扔过去
		for (FxDynamicCondition fxDynamicCondition2 : queryResult) {
			FxDynamicConditionIos fxDynamicConditionIos = new FxDynamicConditionIos(fxDynamicCondition2);
			// 查询该动态有多少评论
			FxComment fxComment2 = new FxComment();
			fxComment2.setConditionId(fxDynamicCondition2.getConditionId());
			fxComment2.setByCommentPersonId(fxDynamicCondition2.getPublishPersonId());
			List<FxComment> selectCommentByQuery = FxDBHelp.selectCommentByQuery(fxComment2);
			int commentNum = selectCommentByQuery.size();
			// 查询该人员的名字
			FxPerson fxPerson3 = FxDBHelp.selectPersonByIdDB(fxDynamicCondition2.getPublishPersonId());
			String personName = fxPerson3.getPersonName();
			fxDynamicConditionIos.setPersonName(personName);
			fxDynamicConditionIos.setComMentNum(String.valueOf(commentNum));
			list.add(fxDynamicConditionIos);

		}
		log.info("调用getDynamicConditionByPersonId接口无异常");
		Collections.sort(list);
		r.setResult(true);
		r.setResultData(list);
		val = JSONObject.fromObject(r).toString();
		return val;
	}

	/**
	 * Pages the conditions of the caller and the caller's friends before the cutoff, in the iOS
	 * shape with comment count and publisher name.
	 */
	@Override
	public String getDynamicConditionByPerson(String clientkey, Integer pageNum, Integer pageSize, String time) {
		log.info("调用getDynamicConditionByPerson接口");
		Result r = new Result();
		String val = "";

		if (Assert.isEmpty(clientkey)) {
			val = HttpHelp.objectTojsonStr(r, false, "clientkey不能为空！");
			return val;
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if (Assert.isEmpty(personId)) {
			val = HttpHelp.objectTojsonStr(r, false, "人员id不能为空！");
			return val;
		}
		int endIndex = personId.lastIndexOf("@");
		String personId1 = personId.substring(0, endIndex);
		personId = personId1;
		if (Assert.isEmpty(time)) {
			time = String.valueOf(Calendar.getInstance().getTime().getTime());
		}

		// 判断该人员是否存在
		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(personId);
		if (fxPerson == null) {
			val = HttpHelp.objectTojsonStr(r, false, "人员不存在！");
			return val;
		}
		// 搞出人员好友集合
		// 根据个人id查找出来的好友集合
		String url = HttpHelp.platformUrl()+"/font/platform/member/getFromFriend?userCode="
				+ personId;
		// The friend reply loses its first and last character and is split on commas, so "[a,b]"
		// gives a and b. An empty list "[]" leaves one empty id. A reply shorter than two
		// characters makes deleteCharAt throw.
		String entry =  HttpHelp.http(url);
		StringBuffer stb = new StringBuffer(entry);
		stb.deleteCharAt(0);// 首尾各截取一个字符
		stb.deleteCharAt(stb.length() - 1);
		entry = String.valueOf(stb);
		// split keeps empty middle entries, so "a,,b" yields an empty id between a and b.
		String[] split = entry.split(",");// 把好友id变成一个数组
		List<String> personIdList = new ArrayList<String>();
		for (String string : split) {
			personIdList.add(string);
		}
		// The caller is always added, so the feed includes the caller's own conditions.
		personIdList.add(personId);// 把自己的id也加进去
		List<FxDynamicCondition> queryResult = FxDBHelp.selectConditionByPersonIdsDB(personIdList, pageNum, pageSize, time);
		// 将该人员动态和评论相关属性设置完再扔过去
		List<FxDynamicConditionIos> list = new ArrayList<FxDynamicConditionIos>();
		for (FxDynamicCondition fxDynamicCondition : queryResult) {
			FxDynamicConditionIos fxDynamicConditionIos = new FxDynamicConditionIos(fxDynamicCondition);
			// 查询该动态有多少评论
			FxComment fxComment = new FxComment();
			fxComment.setConditionId(fxDynamicCondition.getConditionId());
			fxComment.setByCommentPersonId(fxDynamicCondition.getPublishPersonId());
			List<FxComment> comment = FxDBHelp.selectCommentByQuery(fxComment);
			int commentNum = comment.size();
			fxDynamicConditionIos.setComMentNum(String.valueOf(commentNum));
			// 查询动态属于的人员名字
			FxPerson fxPerson2 = FxDBHelp.selectPersonByIdDB(fxDynamicCondition.getPublishPersonId());
			String selectPersonByIdDB = fxPerson2.getPersonName();
			fxDynamicConditionIos.setPersonName(selectPersonByIdDB);
			list.add(fxDynamicConditionIos);
		}
		log.info("调用getDynamicConditionByPerson接口无异常");
		Collections.sort(list);
		r.setResult(true);
		r.setResultData(list);
		val = JSONObject.fromObject(r).toString();
		return val;
	}

	/**
	 * Sends a friend request notice from the caller to personId; nothing is stored. The title
	 * carries "type=8," followed by the requester's id, and success is reported whatever the push
	 * returns.
	 */
	@Override
	public String sendAddPersonMessage(String clientkey, String personId) {
		Result r = new Result();
		String val = "";
		if (Assert.isEmpty(clientkey)) {
			val = HttpHelp.objectTojsonStr(r, false, "clientkey不能为空！");
			return val;
		}
		if (Assert.isEmpty(personId)) {
			val = HttpHelp.objectTojsonStr(r, false, "人员id不能为空！");
			return val;
		}
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String clientUser2 = generic.getClientUser(clientkey);

		if (Assert.isEmpty(clientUser2)) {
			val = HttpHelp.objectTojsonStr(r, false, "申请者id不能为空！");
			return val;
		}
		// 把后面的字符substring掉--------------------
		int endIndex = clientUser2.lastIndexOf("@");
		String personId1 = clientUser2.substring(0, endIndex);
		clientUser2 = personId1;

		// 判断该申请者是否存在
		FxPerson fxPerson = FxDBHelp.selectPersonByIdDB(clientUser2);
		if (fxPerson == null) {
			val = HttpHelp.objectTojsonStr(r, false, "申请者不存在！");
			return val;
		}
		// 判断要申请的人员是否存在
		FxPerson applyPerson = FxDBHelp.selectPersonByIdDB(personId);
		if (applyPerson == null) {
			val = HttpHelp.objectTojsonStr(r, false, "申请要添加的人员不存在！");
			return val;
		}
		String personName = fxPerson.getPersonName();// 申请人名字
		String aPersonName = applyPerson.getPersonName();// 被申请人名字
		String sendSystemMessage = generic
				.sendSystemMessage("fx",
						personId, "好友申请type=8," + clientUser2, personName
								+ "申请" + aPersonName + "加为好友！", "0", "9");
		System.out.println("消息推送：" + sendSystemMessage);
		val = HttpHelp.objectTojsonStr(r, true, "消息推送成功！");
		return val;
	}
	

	/***
	 * 人员接口
	 *******************************************************************************************/

	@Override
	public String personMessageResult(String clientkey, String personId,
			String type) {
		// Tells the requester, personId, whether the caller accepted the friend request. Nothing
		// is stored, and both paths reply true.
		Result result = new Result();
		if (Assert.isEmpty(clientkey)) {
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		if (Assert.isEmpty(personId)) {
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		if (Assert.isEmpty(type)) {
			return HttpHelp.objectTojsonStr(result, false, "结果类型不能为空！");
		}

		Generic generic = (Generic) ServiceLookupUtil
				.lookupService(Generic.class);
		String clientkeyPersonId = generic.getClientUser(clientkey);
		if (Assert.isEmpty(clientkeyPersonId)) {
			return HttpHelp.objectTojsonStr(result, false, "被请求者id不能为空！");
		}
		clientkeyPersonId = clientkeyPersonId.substring(0,
				clientkeyPersonId.lastIndexOf("@"));

		FxPerson person = FxDBHelp.selectPersonByIdDB(clientkeyPersonId);
		if (person == null) {
			return HttpHelp.objectTojsonStr(result, false, "被请求者不存在！");
		}
		FxPerson person2 = FxDBHelp.selectPersonByIdDB(personId);
		if (person2 == null) {
			return HttpHelp.objectTojsonStr(result, false, "申请者不存在！");
		}
		String personName = person.getPersonName();
		String personName2 = person2.getPersonName();
		// Any value other than exactly "1" counts as a refusal.
		if (!"1".equals(type)) {
			String sendSystemMessage = generic.sendSystemMessage("fx", personId,
					"拒绝好友申请type=9," + clientkeyPersonId, personName + "拒绝"
							+ personName2 + "加为好友！", "0", "11");
			System.out.println("消息推送：" + sendSystemMessage);
		} else {
			String sendSystemMessage = generic.sendSystemMessage("fx", personId,
					"同意好友申请type=9," + clientkeyPersonId, personName + "同意"
							+ personName2 + "加为好友！", "0", "12");
			System.out.println("消息推送：" + sendSystemMessage);
		}
		return HttpHelp.objectTojsonStr(result, true, "消息推送成功！");
	}

	/***
	 * 群组接口
	 *************************************************************************************/
	@Override
	public String updateGroupFplus(String groupId, String groupName,
			String groupIcon, String groupDescribe, String isHot,
			String groupAdjunct) {
		// Updates the local group row only: no caller check and no platform or ocs call. It also
		// sets isHot, and every field except the attachment is required.
		Result result = new Result();
		if (Assert.isEmpty(groupId)) {
			return HttpHelp.objectTojsonStr(result, false, "群组id不能为空！");
		}
		if (Assert.isEmpty(groupName)) {
			return HttpHelp.objectTojsonStr(result, false, "群组昵称不能为空！");
		}
		if (Assert.isEmpty(groupIcon)) {
			return HttpHelp.objectTojsonStr(result, false, "群组头像不能为空！");
		}
		if (Assert.isEmpty(groupDescribe)) {
			return HttpHelp.objectTojsonStr(result, false, "群组描述不能为空！");
		}
		if (Assert.isEmpty(groupAdjunct)) {
			groupAdjunct = "null";
		}
		if (Assert.isEmpty(isHot)) {
			return HttpHelp.objectTojsonStr(result, false, "是否热门不能为空！");
		}
		FxGroup group = FxDBHelp.selectGroupByIdDB(groupId);
		if (group == null) {
			return HttpHelp.objectTojsonStr(result, false, "该群组不存在！");
		}
		group.setGroupName(groupName);
		group.setGroupIcon(groupIcon);
		group.setGroupDescribe(groupDescribe);
		group.setIsHot(isHot);
		group.setGroupAdjunct(groupAdjunct);
		int i = FxDBHelp.updateGroupByIdDB(group);
		if (i <= 0) {
			return HttpHelp.objectTojsonStr(result, false, "群信息更新失败！");
		} else {
			return HttpHelp.objectTojsonStr(result, true, "群信息更新成功！");
		}
	}

	/**
	 * Replies with the decimal text of the person's latest login time as the message.
	 */
	@Override
	public String getPersonLoginTime(String personId) {
		Result result = new Result();
		if (Assert.isEmpty(personId)) {
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
		if (person == null) {
			return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
		}
		List<EimLoginlog> selectPersonLoginNewTimeDB = FxDBHelp
				.selectPersonLoginNewTimeDB(personId + "@fx");
		if (selectPersonLoginNewTimeDB == null
				|| selectPersonLoginNewTimeDB.size() == 0) {
			return HttpHelp.objectTojsonStr(result, false,
					"查询人员最新登录时间异常，时间信息为空！");
		}
		// The first entry under EimLoginlog's natural ordering supplies the time.
		Collections.sort(selectPersonLoginNewTimeDB);
		Long newloginTime = selectPersonLoginNewTimeDB.get(0).getLoginTime();

		return HttpHelp.objectTojsonStr(result, true,
				String.valueOf(newloginTime));
	}

	/**
	 * Same group detail as selectGroupById, plus the ids of persons with pending join requests.
	 */
	@Override
	public String selectGroupByIdExtend(String groupId) {
		log.info("调用selectGroupByIdExtend接口");
		Result result = new Result();
		if (Assert.isEmpty(groupId)) {
			return HttpHelp.objectTojsonStr(result, false, "群组id不能为空！");
		}
		FxGroup group = FxDBHelp.selectGroupByIdDB(groupId);
		if (group == null) {
			return HttpHelp.objectTojsonStr(result, false, "群组资料不存在！");
		}

		// 根据群组id查询群组动态条件及数量
		List<FxDynamicCondition> GroupCondition = getGroupCondition(groupId);
		if (GroupCondition != null) {
			int size = GroupCondition.size();
			Collections.sort(GroupCondition);
			FxDynamicCondition condition = GroupCondition.get(0);
			group.setCondition(condition);
			group.setGroupConditionNum(String.valueOf(size));
		} else {
			group.setCondition(null);
			group.setGroupConditionNum("0");
		}

		// 根据群聊id查询群聊uid
		String groupUid = "null";
		EimGroupidcache groupIdAndUid = FxDBHelp.selectGroupUidDB(groupId);
		if (groupIdAndUid != null) {
			groupUid = groupIdAndUid.getGroupUid();
		}
		group.setGroupUid(groupUid);

		// Pending applicants come from the FxCheckPerson rows that applyJoinGroup adds and
		// joinGroup removes.
		String checkPersonIds = "";
		FxCheckPerson fxCheckPerson = new FxCheckPerson();
		fxCheckPerson.setGroupId(groupId);
		List<FxCheckPerson> selectCheckPersonByQueryDB = FxDBHelp
				.selectCheckPersonByQueryDB(fxCheckPerson);
		if (selectCheckPersonByQueryDB != null
				&& selectCheckPersonByQueryDB.size() != 0) {
			for (FxCheckPerson p : selectCheckPersonByQueryDB) {
				// Each id is followed by a comma, so two applicants give "a,b," and none give "".
				checkPersonIds = checkPersonIds + p.getPersonId() + ",";
			}
		}
		group.setCheckPersonIds(checkPersonIds);

		log.info("调用selectGroupByIdExtend接口无异常");
		List<FxGroup> list = new ArrayList<FxGroup>();
		list.add(group);
		result.setResult(true);
		result.setResultData(list);
		return JSONObject.fromObject(result).toString();
	}

	/***
	 * 动态条件接口
	 *********************************************************************************************/

	@Override
	public String getDynamicCondition2(String clientkey, Integer pageNum,
			Integer pageSize, String time) {
		// Feed of all persons' conditions, like getDynamicConditionIos, with the publisher's sex,
		// age, VIP flag and icon also copied onto each entry.
		log.info("调用getDynamicCondition2接口");
		Result result = new Result();
		if (Assert.isEmpty(clientkey)) {
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = (Generic) ServiceLookupUtil
				.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);

		if (Assert.isEmpty(personId)) {
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		personId = personId.substring(0, personId.lastIndexOf("@"));
		if (Assert.isEmpty(time)) {
			Date date = Calendar.getInstance().getTime();
			long time2 = date.getTime();
			time = String.valueOf(time2);
		}
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
		if (person == null) {
			return HttpHelp.objectTojsonStr(result, false, "人员不存在！");
		}

		List<FxDynamicConditionIos> list = new ArrayList<FxDynamicConditionIos>();
		
		List<FxPerson> fxPersons=FxDBHelp.selectPersonAllDB();
		List<String> arrayList=new ArrayList<String>();
		for (FxPerson fxPerson : fxPersons) {
			arrayList.add(fxPerson.getPersonId());
		}
		
		List<FxDynamicCondition> personConditions = FxDBHelp
				.selectConditionByPersonIdsDB(arrayList,
						pageNum, pageSize, time);

		for (FxDynamicCondition condition : personConditions) {
			FxDynamicConditionIos fxDynamicConditionIos = new FxDynamicConditionIos(
					condition);

			// 根据动态条件id查询动态条件被评论数量
			FxComment fxComment = new FxComment();
			fxComment.setConditionId(condition.getConditionId());
			fxComment.setByCommentPersonId(condition.getPublishPersonId());
			List<FxComment> comment = FxDBHelp.selectCommentByQuery(fxComment);
			int size = comment.size();
			fxDynamicConditionIos.setComMentNum(String.valueOf(size));
			FxPerson person2 = FxDBHelp.selectPersonByIdDB(condition
					.getPublishPersonId());

			String personName = person2.getPersonName();
			fxDynamicConditionIos.setPersonName(personName);
			fxDynamicConditionIos.setPersonSex(person2.getPersonSex());
			fxDynamicConditionIos.setPersonAge(person2.getPersonAge());
			fxDynamicConditionIos.setIsVip(person2.getIsVip());
			fxDynamicConditionIos.setPersonIcon(person2.getPersonIcon());

			list.add(fxDynamicConditionIos);
		}
		log.info("调用getDynamicCondition2接口无异常");
		Collections.sort(list);
		result.setResult(true);
		result.setResultData(list);
		return JSONObject.fromObject(result).toString();
	}

	/**
	 * Friend feed like getDynamicConditionByPerson, with the publisher's full profile on each
	 * entry.
	 */
	@Override
	public String getDynamicConditionByPerson2(String clientkey,
			Integer pageNum, Integer pageSize, String time) {
		log.info("调用getDynamicConditionByPerson2接口");
		Result result = new Result();
		if (Assert.isEmpty(clientkey)) {
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		Generic generic = (Generic) ServiceLookupUtil
				.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if (Assert.isEmpty(personId)) {
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		personId = personId.substring(0, personId.lastIndexOf("@"));
		if (Assert.isEmpty(time)) {
			Date date = Calendar.getInstance().getTime();
			long time2 = date.getTime();
			time = String.valueOf(time2);
		}
		FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
		if (person == null) {
			return HttpHelp.objectTojsonStr(result, false, "人员不存在！");
		}
		String url = HttpHelp.platformUrl()+"/font/platform/member/getFromFriend?userCode="
				+ personId;
		String dataJson = HttpHelp.http(url);
		// 去掉返回结果首尾的括号后按逗号拆分好友id
		StringBuffer stb = new StringBuffer(dataJson);
		// Same trimming as in getDynamicConditionByPerson; the reply must be at least two
		// characters long.
		stb.deleteCharAt(0);
		stb.deleteCharAt(stb.length() - 1);
		dataJson = String.valueOf(stb);
		String[] split2 = dataJson.split(",");
		List<String> split = new ArrayList<String>();
		for (String json : split2) {
			split.add(json);
		}
		split.add(personId);
		List<FxDynamicCondition> personConditions = FxDBHelp
				.selectConditionByPersonIdsDB(split,
						pageNum, pageSize, time);
		List<FxDynamicConditionIos> list = new ArrayList<FxDynamicConditionIos>();
		for (FxDynamicCondition condition : personConditions) {
			FxDynamicConditionIos fxDynamicConditionIos = new FxDynamicConditionIos(
					condition);
			// 根据动态条件id查询动态条件被评论数量
			FxComment fxComment = new FxComment();
			fxComment.setConditionId(condition.getConditionId());
			fxComment.setByCommentPersonId(condition.getPublishPersonId());
			fxDynamicConditionIos.setComMentNum(String.valueOf(FxDBHelp
					.selectCommentByQuery(fxComment).size()));
			FxPerson person2 = FxDBHelp.selectPersonByIdDB(condition
					.getPublishPersonId());
			String personName = person2.getPersonName();
			fxDynamicConditionIos.setPersonName(personName);
			fxDynamicConditionIos.setPersonSex(person2.getPersonSex());
			fxDynamicConditionIos.setPersonAge(person2.getPersonAge());
			fxDynamicConditionIos.setIsVip(person2.getIsVip());
			fxDynamicConditionIos.setPersonIcon(person2.getPersonIcon());
			list.add(fxDynamicConditionIos);
		}
		log.info("调用getDynamicConditionByPerson2接口无异常");
		Collections.sort(list);
		result.setResult(true);
		result.setResultData(list);
		return JSONObject.fromObject(result).toString();
	}

	/**
	 * Like getDynamicConditionByPersonId, plus the publisher's sex, age, VIP flag and icon on each
	 * entry.
	 */
	@Override
	public String getDynamicConditionByPersonId2(String clientkey,
			String LookPersonId, Integer pageNum, Integer pageSize, String time) {
		log.info("调用getDynamicConditionByPersonId接口无异常");
		Result result = new Result();
		if (Assert.isEmpty(clientkey)) {
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}
		if (Assert.isEmpty(clientkey)) {
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		if (Assert.isEmpty(time)) {
			Date date = Calendar.getInstance().getTime();
			long time2 = date.getTime();
			time = String.valueOf(time2);
		}

		FxPerson person = FxDBHelp.selectPersonByIdDB(LookPersonId);
		if (person == null) {
			return HttpHelp.objectTojsonStr(result, false, "要查看的人员不存在！");
		}

		Generic generic = (Generic) ServiceLookupUtil
				.lookupService(Generic.class);
		String personId = generic.getClientUser(clientkey);
		if (Assert.isEmpty(personId)) {
			return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
		}
		FxPerson person2 = FxDBHelp.selectPersonByIdDB(personId.substring(0,
				personId.lastIndexOf("@")));
		if (person2 == null) {
			return HttpHelp.objectTojsonStr(result, false, "人员不存在！");
		}
		List<FxDynamicConditionIos> list = new ArrayList<FxDynamicConditionIos>();
		FxDynamicCondition fxDynamicCondition = new FxDynamicCondition();
		fxDynamicCondition.setPublishPersonId(LookPersonId);
		fxDynamicCondition.setPublishTime(Long.parseLong(time));

		// time must parse as a long; the cutoff goes to the query through publishTime.
		List<FxDynamicCondition> conditionList = FxDBHelp
				.selectConditionByQueryDB(fxDynamicCondition, pageNum,
						pageSize);
		for (FxDynamicCondition condition : conditionList) {
			FxDynamicConditionIos fxDynamicConditionIos = new FxDynamicConditionIos(
					condition);
			// 根据动态条件id查询动态条件被评论数量
			FxComment fxComment = new FxComment();
			fxComment.setConditionId(condition.getConditionId());
			fxComment.setByCommentPersonId(condition.getPublishPersonId());
			List<FxComment> comment = FxDBHelp.selectCommentByQuery(fxComment);
			int size = comment.size();

			FxPerson person3 = FxDBHelp.selectPersonByIdDB(condition
					.getPublishPersonId());
			String personName = person3.getPersonName();
			fxDynamicConditionIos.setPersonName(personName);
			fxDynamicConditionIos.setPersonSex(person3.getPersonSex());
			fxDynamicConditionIos.setPersonAge(person3.getPersonAge());
			fxDynamicConditionIos.setIsVip(person3.getIsVip());
			fxDynamicConditionIos.setPersonIcon(person3.getPersonIcon());
			fxDynamicConditionIos.setComMentNum(String.valueOf(size));
			list.add(fxDynamicConditionIos);
		}
		log.info("调用getDynamicConditionByPersonId接口无异常");
		Collections.sort(list);
		result.setResult(true);
		result.setResultData(list);
		return JSONObject.fromObject(result).toString();
	}

	
	/* (non-Javadoc)
	 * @see cn.com.fenvavex.polabear.web.fx.service.FxService#getDynamicConditionById2(java.lang.String)
	 */
	@Override
	public String getDynamicConditionById2(String conditionId) {
		// Detail view in the iOS shape, with the publisher's full profile and every comment on the
		// condition, sorted.
		log.info("调用getDynamicConditionById2接口");
		Result result=new Result();
		if(Assert.isEmpty(conditionId)){
			return HttpHelp.objectTojsonStr(result, false, "动态id不能为空!");
		}
			FxDynamicCondition condition = FxDBHelp.selectConditionByIdDB(conditionId);
			
			if(condition==null){
				return HttpHelp.objectTojsonStr(result, false, "该消息不存在!");
			}else{
				FxDynamicConditionIos fxDynamicConditionIos=new FxDynamicConditionIos(condition);
				//获得评论数量
				FxComment fxComment=new FxComment();
				fxComment.setConditionId(condition.getConditionId());
				fxComment.setByCommentPersonId(condition.getPublishPersonId());
				List<FxComment> conditionComments = FxDBHelp.selectCommentByQuery(fxComment);
				int size = conditionComments.size();
				fxDynamicConditionIos.setComMentNum(String.valueOf(size));
				
				//获得发布者名称
				FxPerson publishPerson = FxDBHelp.selectPersonByIdDB(condition.getPublishPersonId());
				String personName = publishPerson.getPersonName();
				fxDynamicConditionIos.setPersonName(personName);
				fxDynamicConditionIos.setPersonSex(publishPerson.getPersonSex());
				fxDynamicConditionIos.setPersonAge(publishPerson.getPersonAge());
				fxDynamicConditionIos.setIsVip(publishPerson.getIsVip());
				fxDynamicConditionIos.setPersonIcon(publishPerson.getPersonIcon());
				
				//获得评论
				FxComment comment=new FxComment();
				comment.setConditionId(conditionId);
				List<FxComment> comments = FxDBHelp.selectCommentByQuery(comment);
				Collections.sort(comments);
				PersonConditionAndCommentIos personConditionAndComment=new PersonConditionAndCommentIos();
				personConditionAndComment.setCondition(fxDynamicConditionIos);
				personConditionAndComment.setComments(comments);
				log.info("调用getDynamicConditionById2接口无异常");
				List<PersonConditionAndCommentIos> list=new ArrayList<PersonConditionAndCommentIos>();
				list.add(personConditionAndComment);
				result.setResult(true);
				result.setResultData(list);
				return JSONObject.fromObject(result).toString();
			}
			
	
	}
	
	/* (non-Javadoc)
	 * @see cn.com.fenvavex.polabear.web.fx.service.FxService#groupCondition2(java.lang.String, java.lang.Integer, java.lang.Integer, java.lang.String)
	 */
	@Override
	public String groupCondition2(String groupId,Integer pageNum,Integer pageSize,String time) {
		// Group feed like groupConditionIos, with the publisher's profile fields. The non-empty
		// group id check is the outer if, so the failure reply comes from the else branch.
		log.info("调用groupConditionIos接口");
		Result result=new Result();
		if(!Assert.isEmpty(groupId)){
			if(Assert.isEmpty(time))
				time=String.valueOf((Calendar.getInstance().getTime().getTime()));
			FxGroupPerson fxGroupPerson=new FxGroupPerson();
			fxGroupPerson.setGroupId(groupId);
			List<FxGroupPerson> persons = FxDBHelp.selectGroupPersonByQueryDB(fxGroupPerson, null, null);
			List<String> list2=new ArrayList<String>();
			for(FxGroupPerson ps:persons){
				list2.add(ps.getPersonId());
			}
			List<FxDynamicCondition> personConsitions = FxDBHelp.selectConditionByPersonIdsDB(list2, pageNum,pageSize,time);
			List<FxDynamicConditionIos> list=new ArrayList<FxDynamicConditionIos>();
			for(FxDynamicCondition condition:personConsitions){
				FxDynamicConditionIos fxDynamicConditionIos=new FxDynamicConditionIos(condition);
				FxComment fxComment=new FxComment();
				fxComment.setConditionId(condition.getConditionId());
				fxComment.setByCommentPersonId(condition.getPublishPersonId());
				List<FxComment> comment = FxDBHelp.selectCommentByQuery(fxComment);
				int size = comment.size();
				fxDynamicConditionIos.setComMentNum(String.valueOf(size));
				FxPerson publishPerson = FxDBHelp.selectPersonByIdDB(condition.getPublishPersonId());
				String personName = publishPerson.getPersonName();
				fxDynamicConditionIos.setPersonName(personName);
				fxDynamicConditionIos.setPersonSex(publishPerson.getPersonSex());
				fxDynamicConditionIos.setPersonAge(publishPerson.getPersonAge());
				fxDynamicConditionIos.setIsVip(publishPerson.getIsVip());
				fxDynamicConditionIos.setPersonIcon(publishPerson.getPersonIcon());
				list.add(fxDynamicConditionIos);
			}
			log.info("调用groupConditionIos接口无异常");
			Collections.sort(list);
			result.setResult(true);
			result.setResultData(list);
			return JSONObject.fromObject(result).toString();
			
		}else{
			return HttpHelp.objectTojsonStr(result, false, "群id不能为空!");
		}
		
	}
	
	/* (non-Javadoc)
	 * @see cn.com.fenvavex.polabear.web.fx.service.FxService#creatGroup2(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.Long, java.lang.String, java.lang.String)
	 */
	@Override
	public String creatGroup2(String groupId,String clientkey,String createPersonIcon,String groupName,String groupIcon,String groupDescribe,String isHot,String maxCount,String personCount,Long createTime,String personsId,String groupAdjunct) {
		// Creates a group like creatGroup, but builds an FxGroupSy for both the platform call and
		// the local insert through addGroupDB2. It replies with only the new group id, without the
		// chat uid, and the caller's groupId is replaced by the generated one.
		log.info("调用creatGroup2接口");
		Result result=new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}else{
			Generic generic = (Generic) ServiceLookupUtil
					.lookupService(Generic.class);
			String personId = generic.getClientUser(clientkey);
			if(Assert.isEmpty(personId)){
				return HttpHelp.objectTojsonStr(result, false, "创建人员id不能为空！");
			}else{
				int indexOf = personId.lastIndexOf("@");
				personId=personId.substring(0, indexOf);
			}if(Assert.isEmpty(createPersonIcon)){
				createPersonIcon="null";
			}if(Assert.isEmpty(groupName)){
				return HttpHelp.objectTojsonStr(result, false, "群组名称不能为空！");
			}if(Assert.isEmpty(groupIcon)){
				groupIcon="null";
			}if(Assert.isEmpty(groupDescribe)){
				groupDescribe="群主很懒，什么都没有留下...";
			}if(Assert.isEmpty(isHot)){
				isHot="0";
			}if(Assert.isEmpty(groupAdjunct)){
				groupAdjunct="null";
			}if(Assert.isEmpty(maxCount)){
				return HttpHelp.objectTojsonStr(result, false, "群组人数最大上限不能为空！");
			}
			
			// Draw random ids until one is not yet taken
			while(true){
				groupId=StringRandom.getStringRandomByGroupedId();
				FxGroup groupByIdDB = FxDBHelp.selectGroupByIdDB(groupId);
				if(groupByIdDB==null)
					break;
			}
			personCount="0";
			// Count, time and member list are reset exactly as in creatGroup.
			createTime = Calendar.getInstance().getTime().getTime();
			personsId="null";
			FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
			if(person==null){
				return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
			}else{
				// Same VIP rule as creatGroup: only an isVip of exactly "0" is refused.
				if("0".equals(person.getIsVip())){
					return HttpHelp.objectTojsonStr(result, false, "不是会员，无法创建群！");
				}else{
					FxGroupSy group=new FxGroupSy();
					group.setGroupId(groupId);
					group.setCreatePersonId(personId);
					group.setCreatePersonIcon(createPersonIcon);
					group.setGroupName(groupName);
					group.setGroupIcon(groupIcon);
					group.setGroupDescribe(groupDescribe);
					group.setIsHot(isHot);
					group.setMaxCount(maxCount);
					group.setPersonCount(personCount);
					group.setCreateTime(createTime);
					group.setPersonsId(personsId);
					group.setGroupAdjunct(groupAdjunct);
					String json=JSONObject.fromObject(group).toString();
					json=HttpHelp.jsonTranscoding(json);
					String url=HttpHelp.platformUrl()+"/font/platform/group/createGroup?json="+json;
					String http = HttpHelp.http(url);
					JSONObject fromObject1 = JSONObject.fromObject(http);
					String string = fromObject1.get("success").toString();
					if("false".equals(string)){
						Object object = fromObject1.get("msg");
						String string2 = object.toString();
						return HttpHelp.objectTojsonStr(result, false, string2);
					}else{
					// ocs creation runs only after the platform reports success, and its result is
					// only printed.
					String createGroup = generic.createGroup("fx", groupId, 1, groupName, personId, groupDescribe);
					System.out.println(createGroup);
					int i = FxDBHelp.addGroupDB2(group);
					if (i > 0) {
						// The creator joins only after the local insert succeeded; the join reply
						// is only logged.
						String text = joinGroup(personId, groupId);
						log.info("text:"+text);
					} else {
						return HttpHelp.objectTojsonStr(result, false, "群组创建失败！");
					}
					log.info("调用creatGroup接口无异常");
					return HttpHelp.objectTojsonStr(result, true, groupId);
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see cn.com.fenvavex.polabear.web.fx.service.FxService#dissolveGroup(java.lang.String, java.lang.String)
	 */
	@Override
	public String dissolveGroup(String clientkey,String groupId) {
		// Lets the creator dissolve a group: platform dismiss, ocs disband, local group row, then
		// all membership rows. It replies "groupId,groupUid", and the uid is read before anything
		// is deleted so it can still be returned.
		log.info("调用dissolveGroup接口");
		Result result=new Result();
		if(Assert.isEmpty(clientkey)){
			return HttpHelp.objectTojsonStr(result, false, "clientkey不能为空！");
		}else{
			Generic generic = (Generic) ServiceLookupUtil
					.lookupService(Generic.class);
			String personId = generic.getClientUser(clientkey);
			if(Assert.isEmpty(personId)){
				return HttpHelp.objectTojsonStr(result, false, "人员id不能为空！");
			}else{
				int indexOf = personId.lastIndexOf("@");
				personId=personId.substring(0, indexOf);
			}
			FxGroup selectGroupByIdDB = FxDBHelp.selectGroupByIdDB(groupId);
			if(selectGroupByIdDB==null){
				return HttpHelp.objectTojsonStr(result, false, "该群组不存在！");
			}
			// The creator check runs before the caller's own profile is looked up.
			if(!selectGroupByIdDB.getCreatePersonId().equals(personId)){
				return HttpHelp.objectTojsonStr(result, false, "该群不是该人员创建！");
			}
			FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
			if(person==null){
				return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
			}else{
				String groupUid="null";
				EimGroupidcache selectGroupUidDB = FxDBHelp.selectGroupUidDB(groupId);
				if(selectGroupUidDB!=null){
					groupUid=selectGroupUidDB.getGroupUid();
				}
				String url=HttpHelp.platformUrl()+"/font/platform/group/dismissedGroup?groupId="+groupId;
				String http = HttpHelp.http(url);
				// Only the raw reply "false" counts as a platform failure.
				if("false".equals(http))
					return HttpHelp.objectTojsonStr(result, false, "F+解散群组失败！");
				boolean disbandGroup = generic.disbandGroup("fx", groupId);
				if(!disbandGroup){
					return HttpHelp.objectTojsonStr(result, false, "ocs解散群组失败！");
				}
				int i = FxDBHelp.deleteGroupByIdDB(groupId);
				if(i<=0){
					return HttpHelp.objectTojsonStr(result, false, "删除群组失败！");
				}
				// Membership rows are deleted after the group row; zero deleted rows is treated as
				// a failure.
				int j = FxDBHelp.deleteGroupPersonByGroupIdDB(groupId);
				if(j<=0){
					return HttpHelp.objectTojsonStr(result, false, "删除群组人员失败！");
				}
				log.info("调用dissolveGroup接口无异常");
				return HttpHelp.objectTojsonStr(result, true, groupId+","+groupUid);
				
			}
			
		}
		
	}

	/* (non-Javadoc)
	 * @see cn.com.fenvavex.polabear.web.fx.service.FxService#regedit2(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String regedit2(String mobile, String password, int captcha,
			String name, String gender, String age) {
		// Same registration flow as regedit, with name, gender and age also sent to the platform.
		log.info("调用regedit接口");
		Result result=new Result();
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String addDomain = generic.addDomain("fx");
		log.info("创建域结果："+addDomain);
		// String.valueOf turns a null name, gender or age into the text "null" before encoding, so
		// encodeParam never receives null for them.
		String url=HttpHelp.platformUrl()+"/font/platform/member/regedit?mobile="+encodeParam(mobile)+"&password="+encodeParam(password)+"&captcha="+captcha+"&name="+encodeParam(String.valueOf(name))+"&gender="+encodeParam(String.valueOf(gender))+"&age="+encodeParam(String.valueOf(age));
		String http = HttpHelp.http(url);
		JSONObject  fromObject = JSONObject.fromObject(http);
		Object object = fromObject.get("flag");
		if("0".equals(object.toString())){
			Object object2 = fromObject.get("msg");
			String string = object2.toString();
			return HttpHelp.objectTojsonStr(result, false, string);
		}else if("1".equals(object.toString())){
			Object object3 = fromObject.get("member");
			JSONObject fromObject2=JSONObject.fromObject(object3);
			Object object4 = fromObject2.get("userId");
			String userid = object4.toString();
			Object object5 = fromObject2.get("nickName");
			String nickName = object5.toString();
			Object object6 = fromObject2.get("gender");
			String gender1 = object6.toString();
			Object object7 = fromObject2.get("vipRegister");
			String vipRegister = object7.toString();
			Object object8 = fromObject2.get("age");
			String age1 = object8.toString();
			Object object9 = fromObject2.get("faceimg");
			String string2 = object9.toString();
			System.out.println("userid:"+userid);
			System.out.println("nickName:"+nickName);
			System.out.println("gender:"+gender1);
			System.out.println("vipRegister:"+vipRegister);
			// The directory entry is built as in regedit: name "userid@fx" in the "fx" domain.
			Person person=new Person();
			person.setName(userid+"@fx");
			person.setDomainName("fx");
			person.setDisplayName(userid);
			person.setLoginName(userid);
			person.setPwd(userid);
			PersonManager pm = (PersonManager) ServiceLookupUtil
    				.lookupService(PersonManager.class);
			System.out.println("获取了PersonManager类："+pm);
			try {
				pm.createPerson(person);
			} catch (Exception e) {
				return HttpHelp.objectTojsonStr(result, false, "人员存入ocs失败："+e.toString());
			}
			FxPerson fxPerson=new FxPerson();
			fxPerson.setPersonId(userid);
			fxPerson.setPersonName(nickName);
			fxPerson.setPersonSex(gender1);
			fxPerson.setIsVip(vipRegister);
			fxPerson.setPersonIcon(string2);
			fxPerson.setPersonAge(age1);
			int j = FxDBHelp.addPersonDB(fxPerson);
			if(j<=0){
				return HttpHelp.objectTojsonStr(result, false, "人员注册添加失败！");
			}
		}
		log.info("调用regedit接口无异常");
		return HttpHelp.objectTojsonStr(result, true, "人员注册成功！");
	}
	
	
	/* (non-Javadoc)
	 * @see cn.com.fenvavex.polabear.web.fx.service.FxService#getGroupInfoByGroupUid(java.lang.String)
	 */
	@Override
	public String getGroupInfoByGroupUid(String GroupUid) {
		// Maps a chat uid back to its group id through EimGroupidcache and returns the same reply
		// as selectGroupByIdExtend.
		Result result=new Result();
		if(Assert.isEmpty(GroupUid)){
			return HttpHelp.objectTojsonStr(result,false,"群Uid不能为空！");
		}
		// No cache row means no group is known for that uid.
		EimGroupidcache selectGroupIdByGroupUidDB = FxDBHelp.selectGroupIdByGroupUidDB(GroupUid);
		if(selectGroupIdByGroupUidDB==null){
			return HttpHelp.objectTojsonStr(result,false,"该群组系统不存在！");
		}
		String groupId = selectGroupIdByGroupUidDB.getGroupId();
		return selectGroupByIdExtend(groupId);
	}
	

	/**
	 * Detail view in the iOS shape with the publisher's profile. Each comment also gets the names
	 * of its author and its target.
	 */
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
			// Names are set on the loaded FxComment objects before they are collected.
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

	/**
	 * Same login flow as loginFxAd, but the context also carries first-login data. isFirstLogin is
	 * always set, and the profile attributes only for a first login.
	 */
	@Override
	public LoginResult loginFxAd2(String account, String password, String token,
			String locale, int timeout,String clientType, String clientCode, String type,
			String mage, String mname, String mgender, String isFirstLogin) {
		
		log.info("用户："+account+"调用loginFxAd2接口");
		LoginResult result = new LoginResult();
		
		// The locale is always Simplified Chinese, as in loginFxAd.
		Locale locale2 = Locale.SIMPLIFIED_CHINESE;
		ImLoginContext context = new ImLoginContext(account, password,token,locale2,null,-1,null);
		// type is stored on the context as an attribute, next to the first-login values below.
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

	/**
	 * Lets the creator change some group fields on the platform, in ocs and locally. Only non-null
	 * arguments are applied, so an empty string replaces a value while null leaves it unchanged.
	 */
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
			// The ocs group is fetched by chat uid. Any exception is reported as a lookup failure
			// before anything changes.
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
		String url = HttpHelp.platformUrl()+"/font/platform/group/updateGroup?" +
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

	/**
	 * Like dissolveGroup, but it also notifies the former members by system message. The member
	 * list and the names are read before deletion, so the notice can still be built afterwards.
	 */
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
		if(null == selectGroupByIdDB){
			return HttpHelp.objectTojsonStr(result, false, "该群组不存在！");
		}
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
			if(outStr.length() > 0){
				outStr = outStr.substring(0, outStr.length()-1);
			}
			
			//查询创建群的人员姓名
			FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
			if(null == person){
				return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
			}
			// The creator's name and the group name go into the notice text.
			String personName = person.getPersonName();
			
			//查询被删除群组的群名称
			String groupName = selectGroupByIdDB.getGroupName();
			
			//查询被删除群组的uid
			String groupUid = "null";
			// The uid is read before deletion, so the reply can still carry it.
			EimGroupidcache groupCache = FxDBHelp.selectGroupUidDB(groupId);
			if(groupCache != null){
				groupUid = groupCache.getGroupUid();
			}
			
			//此处调用解散群组接口
			//用groupId调接口
			String url = HttpHelp.platformUrl()+"/font/platform/group/dismissedGroup?" +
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
