/*
 * Serializable bean of one person's profile, with three separate naming fields (name, displayName,
 * loginName) plus a nickName, contact text and an int gender. It has no logic: each field starts
 * as null or 0 and changes only through its setter.
 */
package cn.com.fenvavex.polabear.im.napi;

import java.io.Serializable;

/**
 * 人员信息
 * <p>
 */
public class NPerson implements Serializable {

	private static final long serialVersionUID = 6138375320077656501L;

	private String name;

	private String displayName;

	private String loginName;

	/**
	 * Gender is a bare int with no range check, so any value set here is kept as is.
	 */
	private int gender;

	private String email;

	private String mobile;

	/**
	 * Stored as free text like the other String fields, with no format enforced.
	 */
	private String heart;

	private String title;

	private String org;

	private String nickName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeart() {
		return heart;
	}

	public void setHeart(String heart) {
		this.heart = heart;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
