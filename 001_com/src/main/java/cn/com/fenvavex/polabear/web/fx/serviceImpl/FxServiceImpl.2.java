package cn.com.fenvavex.polabear.web.fx.serviceImpl;
import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.web.fx.entity.FxComment;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicConditionIos;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.result.PersonConditionAndComment;
import cn.com.fenvavex.polabear.web.fx.result.PersonConditionAndCommentIos;
import cn.com.fenvavex.polabear.web.fx.result.Result;
import cn.com.fenvavex.polabear.web.fx.service.FxService;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.fx.util.HttpHelp;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import javax.jws.WebService;

import net.sf.json.JSONObject;

/**
 * SOAP endpoint whose methods all return a JSON string. Validation and lookup failures never
 * throw; they come back as a result with false and a message.
 */
@WebService(endpointInterface = "cn.com.fenvavex.polabear.web.fx.service.FxService")
public class FxServiceImpl implements FxService {
	
	public static final Logger log = Logger.getLogger(FxServiceImpl.class.getName());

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
		int rows = FxDBHelp.addDynamicConditionDB(conditionNew);
		if(rows<=0){
			return HttpHelp.objectTojsonStr(result, false, "人员添加动态失败！");
		}else{
			
			//推送消息
			String http = HttpHelp.http("http://203.0.113.10:8080/font/platform/member/getToFriend?userCode="+publishPersonId);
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
		result2Client.setCondition(condition);
		result2Client.setComments(comments);
		log.info("调用getDynamicConditionById接口无异常");
		List<PersonConditionAndComment> results = new ArrayList<PersonConditionAndComment>();
		results.add(result2Client);
		result.setResult(true);
		result.setResultData(results);
		return JSONObject.fromObject(result).toString();
		
	}
	
	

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
			int rows = FxDBHelp.updateConditionByIdDB(condition);
			if(rows<=0){
				return HttpHelp.objectTojsonStr(result, false, "赞失败!");
			}
		}
		log.info("调用clickPraise接口无异常");
		return HttpHelp.objectTojsonStr(result, true, "赞操作成功!");
	}

}
