/*
 * Carries one comment on a post as a serializable bean: who wrote it, whom it answers, its text,
 * an attachment id and a timestamp. Each of these is reached through a plain getter and setter
 * pair, with no checks or defaults. The conditionId ties the comment to the post whose detail
 * record holds it in its comment list.
 */
package com.fenvavex.friendcircledemo.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 评论列表
 *
 */
public class FxComment implements Serializable {

	/**
	 * Kept fixed so that serialized comments stay readable; changing it makes older streams fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String commentId;// 评论Id
	private String conditionId;// 关联发布表中的主Id
	private String commentPersonId;// 评论人Id
	private String byCommentPersonId;// 被评论人Id
	private String commentContent;// 评论内容
	private String commentAdjunctId;// 回复内容附件Id
	/**
	 * Boxed Long, so it stays null until set; unboxing an unset value into a long throws
	 * NullPointerException.
	 */
	private Long commentTime;// 评论时间
	private String commentPersonName;// 评论人姓名
	private String commentPersonIconUrl;// 评论人头像
	private Bitmap commentPersonFace;// 评论人头像
	public String getCommentPersonIconUrl() {
		return commentPersonIconUrl;
	}

	public void setCommentPersonIconUrl(String commentPersonIconUrl) {
		this.commentPersonIconUrl = commentPersonIconUrl;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getCommentPersonId() {
		return commentPersonId;
	}

	public void setCommentPersonId(String commentPersonId) {
		this.commentPersonId = commentPersonId;
	}

	public String getByCommentPersonId() {
		return byCommentPersonId;
	}
	public String getCommentPersonName() {
		return commentPersonName;
	}

	public void setCommentPersonName(String commentPersonName) {
		this.commentPersonName = commentPersonName;
	}
	public void setByCommentPersonId(String byCommentPersonId) {
		this.byCommentPersonId = byCommentPersonId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentAdjunctId() {
		return commentAdjunctId;
	}

	public void setCommentAdjunctId(String commentAdjunctId) {
		this.commentAdjunctId = commentAdjunctId;
	}

	public Long getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(Long commentTime) {
		this.commentTime = commentTime;
	}

}
