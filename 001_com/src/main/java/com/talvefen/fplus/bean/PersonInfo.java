/*
 * Serializable profile bean that holds a user's identity, counts and personal details, every one
 * of them as a String. Each field is reached only through its getter and setter pair, and nothing
 * is checked or converted on the way in or out. toString puts most fields into one bracketed line
 * for logging. Because the class is Serializable, changing its field set affects any stored or
 * transmitted instances.
 */
package com.talvefen.fplus.bean;

import java.io.Serializable;

public class PersonInfo implements Serializable {
	/**
	 * Explicit version id, so Java serialization matches instances written before by this value
	 * and not by a computed hash; changing it breaks reading previously serialized objects.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String userId;
	private String headerImg;
	/**
	 * Counts such as friends, groups, ports and records are kept as text, so callers parse them
	 * and handle null or non-numeric values themselves.
	 */
	private String friendsNum;
	private String groupsNum;
	private String portsNum;
	private String recordsNum;
	/**
	 * The name begins with capitals, so its accessors are getFBBlance and setFBBlance; reflection
	 * or bean mappers that expect a lower-case first letter see this property under that spelling.
	 */
	private String FBBlance;
	/**
	 * This field has no getter or setter in this class, yet toString prints it, so it stays null
	 * unless something sets it outside the accessors, for example deserialization.
	 */
	private String birthday;
	private String gender;
	private String vipRegister;
	private String personality;
	private String hobbies;
	private String emotional;
	private String idol;
	private String lovebook;
	private String age;
	private String job;
	private String college;
	private String hometown;
	private String likeMusic;
	private String likeCinema;
	private String topic;
	private String personalNote;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getVipRegister() {
		return vipRegister;
	}

	public void setVipRegister(String vipRegister) {
		this.vipRegister = vipRegister;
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

	public String getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public String getFriendsNum() {
		return friendsNum;
	}

	public void setFriendsNum(String friendsNum) {
		this.friendsNum = friendsNum;
	}

	public String getGroupsNum() {
		return groupsNum;
	}

	public void setGroupsNum(String groupsNum) {
		this.groupsNum = groupsNum;
	}

	public String getPortsNum() {
		return portsNum;
	}

	public void setPortsNum(String portsNum) {
		this.portsNum = portsNum;
	}

	public String getRecordsNum() {
		return recordsNum;
	}

	public void setRecordsNum(String recordsNum) {
		this.recordsNum = recordsNum;
	}

	public String getFBBlance() {
		return FBBlance;
	}

	/**
	 * The parameter differs from the field only by the case of its first letter, so the plain
	 * assignment writes the field without needing this.
	 */
	public void setFBBlance(String fBBlance) {
		FBBlance = fBBlance;
	}

	public String getPersonality() {
		return personality;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getEmotional() {
		return emotional;
	}

	public void setEmotional(String emotional) {
		this.emotional = emotional;
	}

	public String getIdol() {
		return idol;
	}

	public void setIdol(String idol) {
		this.idol = idol;
	}

	public String getLovebook() {
		return lovebook;
	}

	public void setLovebook(String lovebook) {
		this.lovebook = lovebook;
	}

	/**
	 * Static, so it returns the class-wide constant 1L whatever instance it is reached through.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getLikeMusic() {
		return likeMusic;
	}

	public void setLikeMusic(String likeMusic) {
		this.likeMusic = likeMusic;
	}

	public String getLikeCinema() {
		return likeCinema;
	}

	public void setLikeCinema(String likeCinema) {
		this.likeCinema = likeCinema;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getPersonalNote() {
		return personalNote;
	}

	public void setPersonalNote(String personalNote) {
		this.personalNote = personalNote;
	}

	@Override
	public String toString() {
		// Prints name through personalNote, including birthday, but leaves out gender, age and
		// vipRegister; null fields appear as the text "null" through string concatenation.
		return "PersonInfo [name=" + name + ", userId=" + userId + ", headerImg=" + headerImg + ", friendsNum="
				+ friendsNum + ", groupsNum=" + groupsNum + ", portsNum=" + portsNum + ", recordsNum=" + recordsNum
				+ ", FBBlance=" + FBBlance + ", birthday=" + birthday + ", personality=" + personality + ", hobbies="
				+ hobbies + ", emotional=" + emotional + ", idol=" + idol + ", lovebook=" + lovebook + ", job=" + job
				+ ", college=" + college + ", hometown=" + hometown + ", likeMusic=" + likeMusic + ", likeCinema="
				+ likeCinema + ", topic=" + topic + ", personalNote=" + personalNote + "]";
	}

}
