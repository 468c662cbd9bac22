/*
 * Holds my account details. It is built either empty and filled through setters, or all at once by
 * the eight-argument constructor. Every value is a string, the balance and the counts included, so
 * nothing is parsed here.
 */
package com.talvefen.fplus.entity;

/**
 * 我的账户信息（平台getPersonInfo返回，account_table表的一行）。
 */
public class MeEntity {
	private String name;
	private String userId;
	private String balance;
	private String friends;
	private String groups;
	private String ports;
	private String records;
	private String faceimg;

	public MeEntity() {
	}

	/**
	 * All arguments are strings in field order: name, userId, balance, friends, groups, ports,
	 * records, faceimg. Swapping two of them still compiles and silently stores values in the
	 * wrong fields.
	 */
	public MeEntity(String name, String userId, String balance, String friends, String groups, String ports, String records, String faceimg) {
		this.name = name;
		this.userId = userId;
		this.balance = balance;
		this.friends = friends;
		this.groups = groups;
		this.ports = ports;
		this.records = records;
		this.faceimg = faceimg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public String getPorts() {
		return ports;
	}

	public void setPorts(String ports) {
		this.ports = ports;
	}

	public String getRecords() {
		return records;
	}

	public void setRecords(String records) {
		this.records = records;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	/**
	 * Prints every field, the balance among them.
	 */
	@Override
	public String toString() {
		return "MeEntity [name=" + name + ", userId=" + userId + ", balance=" + balance + ", friends=" + friends
				+ ", groups=" + groups + ", ports=" + ports + ", records=" + records + ", faceimg=" + faceimg + "]";
	}
}
