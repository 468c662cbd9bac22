/*
 * Read-only holder for one hot group, filled by Gson. Every value stays a string, counts included,
 * so callers parse maxCount and personCount themselves and get null for a missing key.
 */
package com.talvefen.fplus.entity;

/**
 * 平台热门群组列表（getHotGroup）中的一个群，由Gson解析：字段名即群组JSON的键，
 * 与fx模块发给平台的群组（FxGroup）相同。
 */
public class HotGroupEntity {
	private String groupId;
	private String groupName;
	private String groupIcon;
	private String groupDescribe;
	private String maxCount;
	private String personCount;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public String getGroupDescribe() {
		return groupDescribe;
	}

	public String getMaxCount() {
		return maxCount;
	}

	public String getPersonCount() {
		return personCount;
	}
}
