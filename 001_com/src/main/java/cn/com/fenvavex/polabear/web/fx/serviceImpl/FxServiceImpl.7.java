package cn.com.fenvavex.polabear.web.fx.serviceImpl;
import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.web.fx.entity.EimGroupidcache;
import cn.com.fenvavex.polabear.web.fx.entity.FxComment;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicConditionIos;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupSy;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.result.PersonConditionAndCommentIos;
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
public class FxServiceImpl implements FxService {

	public static final Logger log=Logger.getLogger(FxServiceImpl.class.getName());
	
	/* (non-Javadoc)
	 * @see cn.com.fenvavex.polabear.web.fx.service.FxService#getDynamicConditionById2(java.lang.String)
	 */
	@Override
	public String getDynamicConditionById2(String conditionId) {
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
			createTime = Calendar.getInstance().getTime().getTime();
			personsId="null";
			FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
			if(person==null){
				return HttpHelp.objectTojsonStr(result, false, "该人员不存在！");
			}else{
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
					String url="http://203.0.113.10:8080/font/platform/group/createGroup?json="+json;
					String http = HttpHelp.http(url);
					JSONObject fromObject1 = JSONObject.fromObject(http);
					String string = fromObject1.get("success").toString();
					if("false".equals(string)){
						Object object = fromObject1.get("msg");
						String string2 = object.toString();
						return HttpHelp.objectTojsonStr(result, false, string2);
					}else{
					String createGroup = generic.createGroup("fx", groupId, 1, groupName, personId, groupDescribe);
					System.out.println(createGroup);
					int i = FxDBHelp.addGroupDB2(group);
					if (i > 0) {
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
				String url="http://203.0.113.10:8080/font/platform/group/dismissedGroup?groupId="+groupId;
				String http = HttpHelp.http(url);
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
		log.info("调用regedit接口");
		Result result=new Result();
		Generic generic = (Generic) ServiceLookupUtil.lookupService(Generic.class);
		String addDomain = generic.addDomain("fx");
		log.info("创建域结果："+addDomain);
		String url="http://203.0.113.10:8080/font/platform/member/regedit?mobile="+mobile+"&password="+password+"&captcha="+captcha+"&name="+name+"&gender="+gender+"&age="+age;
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
		Result result=new Result();
		if(Assert.isEmpty(GroupUid)){
			return HttpHelp.objectTojsonStr(result,false,"群Uid不能为空！");
		}
		EimGroupidcache selectGroupIdByGroupUidDB = FxDBHelp.selectGroupIdByGroupUidDB(GroupUid);
		if(selectGroupIdByGroupUidDB==null){
			return HttpHelp.objectTojsonStr(result,false,"该群组系统不存在！");
		}
		String groupId = selectGroupIdByGroupUidDB.getGroupId();
		return selectGroupByIdExtend(groupId);
	}
	
}
