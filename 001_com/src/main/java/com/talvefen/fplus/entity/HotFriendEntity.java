/*
 * Holds one member from the platform's member lists. Gson fills the private fields straight from
 * the JSON keys, and the class only offers getters. Every value, age included, stays a string.
 */
package com.talvefen.fplus.entity;

/**
 * 平台会员列表（getMemberByKey、getFriendByKey、getGroupMemberByKey等）中的一个会员，由Gson解析：
 * 字段名即平台JSON的键（userId、name、faceimg、gender、age、personality）。
 */
public class HotFriendEntity {
	private String userId;
	private String name;
	private String faceimg;
	private String gender;
	private String age;
	private String personality;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getPersonality() {
		return personality;
	}

	@Override
	public String toString() {
		// Prints only userId, name and faceimg; gender, age and personality are left out of the
		// text.
		return "HotFriendEntity [userId=" + userId + ", name=" + name + ", faceimg=" + faceimg + "]";
	}
}
