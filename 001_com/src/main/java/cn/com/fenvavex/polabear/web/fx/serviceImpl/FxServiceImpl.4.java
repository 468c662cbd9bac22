package cn.com.fenvavex.polabear.web.fx.serviceImpl;
import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.im.napi.LoginResult;
import cn.com.fenvavex.polabear.im.napiservice.NApiImContainer;
import cn.com.fenvavex.polabear.web.fx.entity.EimLoginlog;
import cn.com.fenvavex.polabear.web.fx.entity.FxCheckPerson;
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
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.jws.WebService;

import net.sf.json.JSONObject;

@WebService(endpointInterface = "cn.com.fenvavex.polabear.web.fx.service.FxService")
public class FxServiceImpl implements FxService {

	private static NApiImContainer container = null;

	private NApiImContainer getContainer() {
		if (container == null) {
			container = (NApiImContainer) ServiceLookupUtil
					.lookupService(NApiImContainer.class);
		}
		return container;
	}

	public static final Logger log = Logger.getLogger(FxServiceImpl.class
			.getName());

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

	@Override
	public String updatePerson(String personId, String personName,
			String personIcon, String isVip, String personSex, String personAge) {
		log.info("调用updatePerson接口");
		Result result = new Result();
		String bp;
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
			FxPerson person = FxDBHelp.selectPersonByIdDB(personId);
			if (person == null) {
				bp = HttpHelp.objectTojsonStr(result, false, "该人员不存在");
			} else {
				person.setPersonName(personName);
				person.setPersonIcon(personIcon);
				person.setIsVip(isVip);
				person.setPersonSex(personSex);
				person.setPersonAge(personAge);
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
							String url = "http://203.0.113.10:8080font/platform/group/updateGroup?groupId="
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
										return bp;
									}
								}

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

	private List<FxDynamicCondition> getGroupCondition(String groupId) {
		log.info("调用getGroupCondition方法");
		// 查询群成员
		FxGroupPerson fxGroupPerson = new FxGroupPerson();
		fxGroupPerson.setGroupId(groupId);
		List<FxGroupPerson> persons = FxDBHelp.selectGroupPersonByQueryDB(
				fxGroupPerson, null, null);
		// 遍历群成员查询群动态列表集合
		List<FxDynamicCondition> conditionList = new ArrayList<FxDynamicCondition>();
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
						return HttpHelp.objectTojsonStr(result, false, "该人员还未发表动态！");
					}
					FxDynamicCondition fxDynamicCondition = list.get(0);
					if (list != null && list.size() != 0) {
						size = list.size();
						log.info("调用getPersonCondition接口无异常");
					}
					fxDynamicCondition.setBrowseNum(fxDynamicCondition
							.getBrowseNum() + "," + String.valueOf(size));
					List<EimLoginlog> selectPersonLoginNewTimeDB = FxDBHelp
							.selectPersonLoginNewTimeDB(new StringBuilder(
									String.valueOf(personId)).append("@fx")
									.toString());
					if (selectPersonLoginNewTimeDB != null
							&& selectPersonLoginNewTimeDB.size() != 0) {
						Collections.sort(selectPersonLoginNewTimeDB);
						Long newloginTime = selectPersonLoginNewTimeDB.get(0)
								.getLoginTime();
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

}
