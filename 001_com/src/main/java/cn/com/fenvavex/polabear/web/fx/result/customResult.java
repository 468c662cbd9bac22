/*
 * Carries one FxDynamicCondition together with personConditionNum, groupUid, groupConditionNum,
 * personName and checkPersonIds, all kept as strings apart from the condition; accessors only,
 * with no checks.
 */
package cn.com.fenvavex.polabear.web.fx.result;

import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;

/**
*根据需求封装的类，用于返回指定动态信息及包含动态中的信息
*/

public class customResult {
	/**
	 * Numbers such as personConditionNum and groupConditionNum are held as strings, so they are
	 * never parsed or checked here.
	 */
	private String personConditionNum;
	private FxDynamicCondition condition;
	private String groupUid;
	private String groupConditionNum;
	private String personName;
	/**
	 * Read and written only as one whole string; this class does not split it.
	 */
	private String checkPersonIds;
	public String getGroupConditionNum() {
		return groupConditionNum;
	}
	public void setGroupConditionNum(String groupConditionNum) {
		this.groupConditionNum = groupConditionNum;
	}
	public FxDynamicCondition getCondition() {
		return condition;
	}
	public void setCondition(FxDynamicCondition condition) {
		this.condition = condition;
	}
	public String getGroupUid() {
		return groupUid;
	}
	public void setGroupUid(String groupUid) {
		this.groupUid = groupUid;
	}
	
	public String getPersonConditionNum() {
		return personConditionNum;
	}
	public void setPersonConditionNum(String personConditionNum) {
		this.personConditionNum = personConditionNum;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getCheckPersonIds() {
		return checkPersonIds;
	}
	public void setCheckPersonIds(String checkPersonIds) {
		this.checkPersonIds = checkPersonIds;
	}
}
