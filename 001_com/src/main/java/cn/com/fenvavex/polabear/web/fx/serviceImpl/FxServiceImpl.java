package cn.com.fenvavex.polabear.web.fx.serviceImpl;
import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.im.napiservice.NApiImContainer;
import cn.com.fenvavex.polabear.web.fx.entity.EimGroupidcache;
import cn.com.fenvavex.polabear.web.fx.entity.FxCheckPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.result.Result;
import cn.com.fenvavex.polabear.web.fx.service.FxService;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.fx.util.HttpHelp;
import cn.com.fenvavex.polabear.web.fx.util.StringRandom;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.jws.WebService;

import net.sf.json.JSONObject;

@WebService(endpointInterface="cn.com.fenvavex.polabear.web.fx.service.FxService")
public class FxServiceImpl implements FxService{
	private static NApiImContainer container;
	public static final  Logger log = Logger.getLogger(FxServiceImpl.class.getName());

	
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
		String createPersonId = generic.getClientUser(clientkey);
		
		
		if(Assert.isEmpty(createPersonId)){
			return HttpHelp.objectTojsonStr(result, false,"创建人员id不能为空！");
		}
		
		//截取真实id
		createPersonId = createPersonId.substring(0,createPersonId.lastIndexOf("@"));
		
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
			groupDescribe="群主很懒，什么都没有留下...";
		}
		if(Assert.isEmpty(isHot)){
			isHot="0";
		}
		if(Assert.isEmpty(groupAdjunct)){
			groupAdjunct="null";
		}
		if(Assert.isEmpty(maxCount)){
			return HttpHelp.objectTojsonStr(result, false,"群组人数最大上限不能为空！");
		}
		String groupIdNew;
		do {
			groupIdNew = StringRandom.getStringRandomByGroupedId();
		} while (FxDBHelp.selectGroupByIdDB(groupIdNew)!=null);
		personCount="0";
		createTime=Calendar.getInstance().getTime().getTime();
		personsId="null";
		FxPerson person = FxDBHelp.selectPersonByIdDB(createPersonId);
		if(person==null){
			return HttpHelp.objectTojsonStr(result, false,"该人员不存在！");
		}else{
			if("0".equals(person.getIsVip())){
				return HttpHelp.objectTojsonStr(result, false,"不是会员，无法创建群！");
			}
		}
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
		groupJson = HttpHelp.jsonTranscoding(groupJson);
		String url="http://203.0.113.10:8080/font/platform/group/createGroup?json="+groupJson;
		String dataJson = cn.com.fenvavex.polabear.web.fx.util.HttpHelp.http(url);
		JSONObject json = JSONObject.fromObject(dataJson);
		String success = json.get("success").toString();
		if("false".equals(success)){
			Object msg = json.get("msg");
			return HttpHelp.objectTojsonStr(result, false,msg.toString());
		}
		
		
		String ocsGroup="fx";
		String
		createGroup = generic.createGroup(ocsGroup,groupIdNew, 1, groupName, createPersonId, groupDescribe);
		
		System.out.println(createGroup);
		
		int i = FxDBHelp.addGroupDB(group);
		if( i<=0){
			return HttpHelp.objectTojsonStr(result, false,"群组创建失败！");
		}
		//创建人员入群
		String text = joinGroup(createPersonId, groupIdNew);
		log.info("text:"+text);

		//获取群uid
		String groupUid = "null";
		EimGroupidcache groupIdAndUid = FxDBHelp.selectGroupUidDB(groupIdNew);
		if(groupIdAndUid!=null){
			groupUid = groupIdAndUid.getGroupUid();
		}
		
		log.info("调用creatGroup接口无异常");
		return HttpHelp.objectTojsonStr(result, true,groupIdNew+","+groupUid);
	}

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

	@Override
	public String regedit(String mobile, String password, int captcha) {
		log.info("调用regedit接口");
		Result result = new Result();
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String domainName="fx";
		String addDomainRe = generic.addDomain(domainName);
		log.info("创建域结果："+addDomainRe);
		String url = "http://203.0.113.10:8080/font/platform/member/regedit?mobile="+mobile+"&password="+password+"&captcha="+captcha;
		String dataJson = HttpHelp.http(url);
		JSONObject fromObject = JSONObject.fromObject(dataJson);
		Object flag = fromObject.get("flag");
		if ("0".equals(flag.toString())) {
			//异常
			Object msg = fromObject.get("msg");
			return HttpHelp.objectTojsonStr(result, false,msg.toString());
		}else if ("1".equals(flag.toString())) {
			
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
			int i = FxDBHelp.addPersonDB(fxPerson);
			if( i<=0){
				return HttpHelp.objectTojsonStr(result, false,"人员注册添加失败！");
			}
			
		}
		log.info("调用regedit接口无异常");
		return HttpHelp.objectTojsonStr(result, true,"人员注册成功！");
	}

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
		
		List<FxDynamicCondition> groupCondition = getGroupCondition(groupId);
		
		if(groupCondition!=null){
			int size = groupCondition.size();
			Collections.sort(groupCondition);
			FxDynamicCondition condition = groupCondition.get(0);
			
			group.setCondition(condition);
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
		group.setGroupUid(groupUid);
		
		log.info("调用selectGroupById接口无异常");
		List<FxGroup> list = new ArrayList<FxGroup>();
		list.add(group);
		result.setResult(true);
		result.setResultData(list);
		return JSONObject.fromObject(result).toString();
	}
	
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
		
		List<FxGroupPerson> gp = FxDBHelp.selectGroupPersonByQueryDB(groupPerson, null, null);
		if(gp!=null && gp.size()!=0){
			return HttpHelp.objectTojsonStr(result, false,"该人员已加入该群！");
		}
		

		//长整型时间
		Long createTime=Calendar.getInstance().getTime().getTime();
		groupPerson.setGroupId(groupId);
		groupPerson.setPersonId(personId);
		groupPerson.setJoinGroupTime(createTime);
		

		
		String url="http://203.0.113.10:8080/font/platform/group/joinGroup?groupId="+groupId+"&userCode="+personId;
		String dataJson = HttpHelp.http(url);
		if("false".equals(dataJson)){
			return HttpHelp.objectTojsonStr(result, false,"加群失败！");
		}
		//在ocs中入群
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		boolean ismemberJoinGroup = generic.appendGroupMember("fx", groupId, personId);
		if(!ismemberJoinGroup){
			return HttpHelp.objectTojsonStr(result, false,"ocs人员入群同步失败！");
		}
		
		int i = FxDBHelp.addGroupPersonDB(groupPerson);
		if(i<=0){
			return HttpHelp.objectTojsonStr(result, false,"人员入群失败！");
		}
		
		
		// 更新群人数
		FxGroup fxGroup = FxDBHelp.selectGroupByIdDB(groupId);

		int personCount2 = Integer.parseInt(fxGroup.getPersonCount()) + 1;
		fxGroup.setPersonCount(String.valueOf(personCount2));
		
		String personsId = fxGroup.getPersonsId();
		personsId = personsId+","+personId;
		fxGroup.setPersonsId(personsId);
		
		//group转json同步到平台
		String groupJson = JSONObject.fromObject(fxGroup).toString();
		groupJson = HttpHelp.jsonTranscoding(groupJson);
		String url1="http://203.0.113.10:8080/font/platform/group/updateGroup?groupId="+fxGroup.getGroupId()+"&json="+groupJson;
		String dataJson1 = HttpHelp.http(url1);
		JSONObject json = JSONObject.fromObject(dataJson1);
		String success = json.get("success").toString();
		if("false".equals(success)){
			return HttpHelp.objectTojsonStr(result, false,"F+更新群组信息失败！");
		}
		
		int updateGroupByIdDB = FxDBHelp.updateGroupByIdDB(fxGroup);
		if(updateGroupByIdDB<=0){
			return HttpHelp.objectTojsonStr(result, false,"更新群组信息失败！");
		}
		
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
		
		
		

		String groupName = group.getGroupName();
		String createPersonId = group.getCreatePersonId();
		
		//如果是人员是创建人，则不能提醒。否则提醒
		if(!personId.equals(createPersonId)){
			String sendSystemMessage = generic.sendSystemMessage("fx", personId, "消息提醒！", "您已被同意加入"+groupName+"群组", "6", "6");
			System.out.println("消息推送："+sendSystemMessage);
		}
		
		log.info("调用joinGroup接口无异常");
		return HttpHelp.objectTojsonStr(result, true,"人员入群成功！");
	}

}
