/*
 * Holds one post as listed in the feed: publisher id, name and profile fields, text, attachment
 * ids, praise and comment counts, view count and whether it has been praised. Unlike the detail
 * record it carries no comment list, only a count. It also has a slot for an already decoded
 * publisher image next to the image id string. All fields go through plain getters and setters
 * with no validation.
 */
package com.fenvavex.friendcircledemo.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 广场动态实体类
 */
public class FxDynamicCondition implements Serializable {

	/**
	 * Fixed at 1; changing it breaks reading previously serialized feed items.
	 */
	private static final long serialVersionUID = 1L;
	private String conditionId;// 表Id
	private String publishPersonId;// 发表人Id
	private String publishPersonName;// 发布人姓名
	/**
	 * Decoded image held in memory, separate from personIcon, which keeps only the id; nothing
	 * here keeps the two in step.
	 */
	private Bitmap publishPersonFacimg;// 发布人头像
	private String personSex;// 发布人性别
	private String personAge;// 发布人年龄
	private String isVip;// vip标识
	private String personIcon;// 发布人头像Id
	/**
	 * A string count rather than a list, so callers must parse it and must handle null.
	 */
	private String commentCount;// 动态表评论数
	private String publishContent;// 发表内容
	private String[] adjunctId;// 附件列表Id
	private String praiseCount;// 赞数量
	private String praisePersonId;// 赞人Id
	private Long publishTime;// 发布时间
	private String browseNum;// 浏览次数
	/**
	 * Defaults to false for a new instance; the bean property exposed by isPraise and setPraise is
	 * named praise.
	 */
	private boolean isPraise;// 是否赞过


	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getPersonIcon() {
		return personIcon;
	}

	public void setPersonIcon(String personIcon) {
		this.personIcon = personIcon;
	}

	public String getPersonSex() {
		return personSex;
	}

	public void setPersonSex(String personSex) {
		this.personSex = personSex;
	}

	public String getPersonAge() {
		return personAge;
	}

	public void setPersonAge(String personAge) {
		this.personAge = personAge;
	}

	public String getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}

	public Long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
	}

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getPublishPersonId() {
		return publishPersonId;
	}

	public void setPublishPersonId(String publishPersonId) {
		this.publishPersonId = publishPersonId;
	}

	public String getPublishPersonName() {
		return publishPersonName;
	}

	public void setPublishPersonName(String publishPersonName) {
		this.publishPersonName = publishPersonName;
	}

	public Bitmap getPublishPersonFacimg() {
		return publishPersonFacimg;
	}

	public void setPublishPersonFacimg(Bitmap publishPersonFacimg) {
		this.publishPersonFacimg = publishPersonFacimg;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPublishContent() {
		return publishContent;
	}

	public void setPublishContent(String publishContent) {
		this.publishContent = publishContent;
	}

	public String[] getAdjunctId() {
		return adjunctId;
	}

	/**
	 * Stores the caller's array reference without copying, so later edits to that array change
	 * this item.
	 */
	public void setAdjunctId(String[] adjunctId) {
		this.adjunctId = adjunctId;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPraisePersonId() {
		return praisePersonId;
	}

	public void setPraisePersonId(String praisePersonId) {
		this.praisePersonId = praisePersonId;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

}
