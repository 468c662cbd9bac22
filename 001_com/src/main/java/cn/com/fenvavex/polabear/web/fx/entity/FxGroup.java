/*
 * Describes a group: its ID, the creator's ID and icon, its name, icon and description, a hot
 * flag, maximum and current member counts, creation time, a member ID string and a group picture.
 * It extends customResult. All values are plain Strings except createTime, and the class does no
 * ordering or validation.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

import cn.com.fenvavex.polabear.web.fx.result.customResult;

/**
 * 鸡会描述表
 *
 */
public class FxGroup extends customResult{
	//鸡会id
	private String groupId;
	//鸡会创建人ID
	private String createPersonId;
	//鸡会创建人图标
	private String createPersonIcon;
	//鸡会名字
	private String groupName;
	//鸡会图标
	private String groupIcon;
	//鸡会描述
	private String groupDescribe;
	//是否热门鸡会（热门是1，不热门是0）
	private String isHot;
	//最大鸡会人数
	private String maxCount;
	//当前人数
	private String personCount;
	//鸡会创建时间
	private Long createTime;
	//人员Id数组
	private String personsId;
	//群图片
	private String groupAdjunct;
	
	
	public String getGroupAdjunct() {
		return groupAdjunct;
	}
	public void setGroupAdjunct(String groupAdjunct) {
		this.groupAdjunct = groupAdjunct;
	}
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getCreatePersonId() {
		return createPersonId;
	}
	public void setCreatePersonId(String createPersonId) {
		this.createPersonId = createPersonId;
	}
	public String getCreatePersonIcon() {
		return createPersonIcon;
	}
	public void setCreatePersonIcon(String createPersonIcon) {
		this.createPersonIcon = createPersonIcon;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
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
	public String getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}
	/**
	 * personCount and maxCount are both Strings, so nothing here keeps the current count at or
	 * below the maximum. Any comparison must parse them first.
	 */
	public String getPersonCount() {
		return personCount;
	}
	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	/**
	 * personsId holds all member IDs in one String; this class does not define how they are
	 * separated.
	 */
	public String getPersonsId() {
		return personsId;
	}
	public void setPersonsId(String personsId) {
		this.personsId = personsId;
	}
	
	
	
	
	
}
