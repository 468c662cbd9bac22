/*
 * Holds the full record for one post as shown on its detail view: publisher identity and profile
 * fields, the text, attachment ids, praise and comment counts, view count, the praise flag and the
 * post's comments as FxComment objects. Every field is exposed through a getter and setter with no
 * checks. Serializing the record also serializes each comment in the list.
 */
package com.fenvavex.friendcircledemo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 详情实体类
 */
public class FxDetailDynamicCondition implements Serializable {
	/**
	 * Fixed value; changing it stops previously serialized detail records from deserializing.
	 */
	private static final long serialVersionUID = -2040831359723163472L;
	private String conditionId;// 表Id
	private String publishPersonId;// 发表人Id
	private String publishPersonName;// 发布人姓名
	private String personSex;// 发布人性别
	/**
	 * Age and the counts below are kept as strings, so callers must parse them before doing
	 * arithmetic and must handle null or non-numeric text.
	 */
	private String personAge;// 发布人年龄
	private String isVip;// vip标识
	private String personIcon;// 发布人头像
	private String publishContent;// 发表内容
	private String[] adjunctId;// 附件列表Id
	private String praiseCount;// 赞数量
	private String commentCount;// 评论数量
	/**
	 * A single String although it is described as an id list; nothing in this class splits it.
	 */
	private String praisePersonId;// 赞人Id列表
	/**
	 * Null until setCommentContent is called; the setter stores the caller's list itself, so later
	 * changes to that list show through here.
	 */
	private ArrayList<FxComment> commentContent;// 评论列表
	private Long publishTime;// 发表时间
	private String browseNum;// 浏览次数
	/**
	 * Primitive, so it defaults to false; the accessors isPraise and setPraise make the bean
	 * property name praise.
	 */
	private boolean isPraise;// 是否赞过


	public String getPublishPersonName() {
		return publishPersonName;
	}

	public void setPublishPersonName(String publishPersonName) {
		this.publishPersonName = publishPersonName;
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

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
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

	public String getPublishContent() {
		return publishContent;
	}

	public void setPublishContent(String publishContent) {
		this.publishContent = publishContent;
	}

	/**
	 * Returns the stored array itself, so writing into it alters this record.
	 */
	public String[] getAdjunctId() {
		return adjunctId;
	}

	public void setAdjunctId(String[] adjunctId) {
		this.adjunctId = adjunctId;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPraisePersonId() {
		return praisePersonId;
	}

	public void setPraisePersonId(String praisePersonId) {
		this.praisePersonId = praisePersonId;
	}

	public ArrayList<FxComment> getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(ArrayList<FxComment> commentContent) {
		this.commentContent = commentContent;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

}
