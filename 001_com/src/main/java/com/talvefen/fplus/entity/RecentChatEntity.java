/*
 * One row of the recent-chats list. It is either built with the eight-argument constructor or
 * filled through setters. from and depart have no setters, so only that constructor sets them.
 */
package com.talvefen.fplus.entity;

/**
 * 最近会话列表的一项（recent_table表的一行）。
 * type: 0 单聊，1 群组群，2 讨论组，3/5 系统消息；size: 未读条数；img: 对方性别（头像）。
 */
public class RecentChatEntity {
	private int img;
	private String name;
	private String fromSubJid;
	private String from;
	private String lastcontent;
	private String time;
	private int size;
	private String depart;
	private int type;
	private String groupId;
	private boolean available;

	public RecentChatEntity() {
	}

	/**
	 * Does not set type, groupId or available. A row built here therefore has type 0 (a single
	 * chat), a null groupId and available false until the setters run.
	 */
	public RecentChatEntity(int img, String name, String fromSubJid, String from, String lastcontent, String time, int size, String depart) {
		this.img = img;
		this.name = name;
		this.fromSubJid = fromSubJid;
		this.from = from;
		this.lastcontent = lastcontent;
		this.time = time;
		this.size = size;
		this.depart = depart;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	/**
	 * Has no setter. On an entity made by the no-argument constructor this always returns null.
	 */
	public String getFrom() {
		return from;
	}

	public String getLastcontent() {
		return lastcontent;
	}

	public void setLastcontent(String lastcontent) {
		this.lastcontent = lastcontent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Like from, only the eight-argument constructor sets this, so it is null otherwise.
	 */
	public String getDepart() {
		return depart;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
