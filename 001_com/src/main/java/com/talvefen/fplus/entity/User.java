/*
 * One contact. All six values are set in the constructor and only read afterwards, so a change of
 * name, presence or status needs a new User. available and status are kept apart, so a user can
 * carry a status text while offline.
 */
package com.talvefen.fplus.entity;

/**
 * 联系人列表的一个人：JID、显示名、头像（性别：0 女，1 男）、部门、在线状态。
 */
public class User {
	private String JID;
	private String name;
	private int imgId;
	private String groupName;
	private boolean available;
	private String status;

	public User(String JID, String name, int imgId, String groupName, boolean available, String status) {
		this.JID = JID;
		this.name = name;
		this.imgId = imgId;
		this.groupName = groupName;
		this.available = available;
		this.status = status;
	}

	public String getJID() {
		return JID;
	}

	public String getName() {
		return name;
	}

	public int getImgId() {
		return imgId;
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isAvailable() {
		return available;
	}

	public String getStatus() {
		return status;
	}
}
