/*
 * Gson fills groupId from the key of the same name; any other keys are dropped.
 */
package com.talvefen.fplus.entity;

/**
 * FxService.getPersonGroup结果中的一项（我加入的一个群），由Gson解析；只读群组id。
 */
public class JoinGroupEntity {
	private String groupId;

	public String getGroupId() {
		return groupId;
	}
}
