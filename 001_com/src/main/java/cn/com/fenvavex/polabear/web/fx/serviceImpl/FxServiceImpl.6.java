package cn.com.fenvavex.polabear.web.fx.serviceImpl;

import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.web.fx.entity.EimGroupidcache;
import cn.com.fenvavex.polabear.web.fx.entity.EimLoginlog;
import cn.com.fenvavex.polabear.web.fx.entity.FxCheckPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxComment;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicConditionIos;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.result.Result;
import cn.com.fenvavex.polabear.web.fx.service.FxService;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.fx.util.HttpHelp;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.jws.WebService;

import net.sf.json.JSONObject;

@WebService(endpointInterface = "cn.com.fenvavex.polabear.web.fx.service.FxService")
public class FxServiceImpl implements FxService {

	public static final Logger log = Logger.getLogger(FxServiceImpl.class
			.getName());

	/***
	 * 人员接口
	 *******************************************************************************************/

	@Override
	public String personMessageResult(String clientkey, String personId,
			String type) {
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
		Collections.sort(selectPersonLoginNewTimeDB);
		Long newloginTime = selectPersonLoginNewTimeDB.get(0).getLoginTime();

		return HttpHelp.objectTojsonStr(result, true,
				String.valueOf(newloginTime));
	}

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

		String checkPersonIds = "";
		FxCheckPerson fxCheckPerson = new FxCheckPerson();
		fxCheckPerson.setGroupId(groupId);
		List<FxCheckPerson> selectCheckPersonByQueryDB = FxDBHelp
				.selectCheckPersonByQueryDB(fxCheckPerson);
		if (selectCheckPersonByQueryDB != null
				&& selectCheckPersonByQueryDB.size() != 0) {
			for (FxCheckPerson p : selectCheckPersonByQueryDB) {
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
		String url = "http://203.0.113.10:8080/font/platform/member/getFromFriend?userCode="
				+ personId;
		String dataJson = HttpHelp.http(url);
		// 去掉返回结果首尾的括号后按逗号拆分好友id
		StringBuffer stb = new StringBuffer(dataJson);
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

}
