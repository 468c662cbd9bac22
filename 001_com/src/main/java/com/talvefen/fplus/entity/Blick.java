/*
 * Plain holder for one blacklist row with getters and setters only. Every field is a string that
 * stays null until set, so readers must expect null in any of them.
 */
package com.talvefen.fplus.entity;

/**
 * 黑名单中的一个会员：userId、名字、拉黑时间、头像。
 */
public class Blick {
	private String userId;
	private String name;
	private String time;
	private String faceimg;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}
}
