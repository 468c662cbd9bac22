package cn.com.fenvavex.polabear.web.fx.serviceImpl;

import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.web.fx.entity.FxComment;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicConditionIos;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.result.Result;
import cn.com.fenvavex.polabear.web.fx.service.FxService;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.fx.util.HttpHelp;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.jws.WebService;

import net.sf.json.JSONObject;

@WebService(endpointInterface = "cn.com.fenvavex.polabear.web.fx.service.FxService")
public class FxServiceImpl implements FxService {

	public static final Logger log = Logger.getLogger(FxServiceImpl.class
			.getName());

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
		String url = "http://203.0.113.10:8080/font/platform/member/getFromFriend?userCode="
				+ personId;
		String entry =  HttpHelp.http(url);
		StringBuffer stb = new StringBuffer(entry);
		stb.deleteCharAt(0);// 首尾各截取一个字符
		stb.deleteCharAt(stb.length() - 1);
		entry = String.valueOf(stb);
		String[] split = entry.split(",");// 把好友id变成一个数组
		List<String> personIdList = new ArrayList<String>();
		for (String string : split) {
			personIdList.add(string);
		}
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
	
}
