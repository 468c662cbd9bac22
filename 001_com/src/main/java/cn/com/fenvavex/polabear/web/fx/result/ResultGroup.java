/*
 * Carries one group's details for a query result, with every field, the counts and the hot flag
 * included, kept as a String.
 */
package cn.com.fenvavex.polabear.web.fx.result;

/**
*此类用于查询分组信息使用
*/

public class ResultGroup {
	 private String groupId;
	 private String groupIcon;
	 private String groupDescribe;
     /**
      * The getter is getIsHot, so bean tools name this property isHot.
      */
     private String isHot;
	 /**
	  * Both counts are strings, so a caller comparing or summing them must parse them first.
	  */
	 private String maxCount;
	 private String personCount;
	 private String groupName;
	 
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupIcon() {
		return groupIcon;
	}
	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}
	public String getGroupDescribe() {
		return groupDescribe;
	}
	public void setGroupDescribe(String groupDescribe) {
		this.groupDescribe = groupDescribe;
	}
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	public String getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}
	public String getPersonCount() {
		return personCount;
	}
	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	 
}
