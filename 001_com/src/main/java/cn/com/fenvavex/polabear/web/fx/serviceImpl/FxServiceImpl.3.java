package cn.com.fenvavex.polabear.web.fx.serviceImpl;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupManager;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupNotFoundException;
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
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupSy;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;
import cn.com.fenvavex.polabear.web.fx.result.Result;
import cn.com.fenvavex.polabear.web.fx.service.FxService;
import cn.com.fenvavex.polabear.web.fx.util.FxDBHelp;
import cn.com.fenvavex.polabear.web.fx.util.HttpHelp;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.jws.WebService;

import net.sf.json.JSONObject;

@WebService(endpointInterface="cn.com.fenvavex.polabear.web.fx.service.FxService")
public class FxServiceImpl implements FxService {
	
	public static final Logger log = Logger.getLogger(FxServiceImpl.class.getName());
	
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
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
		
		FxDynamicCondition condition = FxDBHelp.selectConditionByIdDB(conditionId);
		//浏览量+1
		condition.setBrowseNum(String.valueOf(Integer.parseInt(condition.getBrowseNum())+1));
		int i = FxDBHelp.updateConditionByIdDB(condition);
		if(i<= 0){
			return HttpHelp.objectTojsonStr(result, false, "浏览量增加失败!");
		}
		log.info("调用addBrowseNum接口无异常");
		return HttpHelp.objectTojsonStr(result, true, "浏览量增加成功!");
	}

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
		String url = "http://203.0.113.10:8080/font/platform/member/confirmBack?userCode="+encodeParam(sendPersonId)+
				"&friendCode="+encodeParam(receivePersonId);
		String data = HttpHelp.http(url);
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
		List<FxGroupPerson> list = FxDBHelp.selectGroupPersonByQueryDB(fxGroupPerson, null, null);
		if(list == null || list.size() == 0){
			return HttpHelp.objectTojsonStr(result, false, "群组没有该人员!");
		}
		
		
		String url = "http://203.0.113.10:8080/font/platform/group/liftedGroup?groupId="+encodeParam(groupId)+
				"&userCode="+encodeParam(personId);
		String dataJson = HttpHelp.http(url);
		if(!"true".equals(dataJson)){
			//F+数据库更新异常
			return HttpHelp.objectTojsonStr(result, false, "F+退出群组更新失败!");
		}
		
		//1.imsever平台群组人员移除
		GroupManager lookupService = ServiceLookupUtil.lookupService(GroupManager.class);
		EimGroupidcache groupIdAndUid = FxDBHelp.selectGroupUidDB(groupId);
		if(groupIdAndUid != null){
			String groupUid = groupIdAndUid.getGroupUid();
			try {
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
			String personsIds = group.getPersonsId();
			String[] split = personsIds.split(",");
			for(int i=0;i<split.length;i++){
				if(!personId.equals(split[i])){
					ids = ids + split[i] +",";
				}
			}
			if(ids.length() > 0){
				ids = ids.substring(0, ids.length()-1);
			}
			group.setPersonsId(ids);
			FxGroupSy fxGroupSy = new FxGroupSy(group);
			String groupJson = JSONObject.fromObject(fxGroupSy).toString();
			groupJson = HttpHelp.jsonTranscoding(groupJson);
			//2.F+群组信息更新
			String url2 = "http://203.0.113.10:8080/font/platform/group/updateGroup?groupId="
					+encodeParam(group.getGroupId())+"&json="+groupJson;
			String dataJson2 = HttpHelp.http(url2);
			JSONObject json = JSONObject.fromObject(dataJson2);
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
		if(i <= 0){
			return HttpHelp.objectTojsonStr(result, false, "人员退群失败!");
		}
		log.info("调用quitGroup接口无异常");
		return HttpHelp.objectTojsonStr(result, true, groupId+","+groupIdAndUid.getGroupUid());
	}

	/**
	 * 群组内所有动态（带分页）PC
	 * */
	@Override
	public String groupCondition(String groupId, Integer pageNum,
			Integer pageSize, String time) {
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
		log.info("用户："+name+"调用loginFxAd接口");
		LoginResult result = new LoginResult();
		String token = loginCode;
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
			String clientkey = engine.register(imSession);
			container.keepSession(imSession);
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
}
