/*
 * Holds one comment on a posted item. It records the item it belongs to, the writer and the person
 * replied to (each by ID and by name), the text, an attached picture ID and the time. It
 * implements Comparable, so a list of comments sorts by commentTime.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

public class FxComment implements Comparable<FxComment>{
	//评论Id
	private String commentId;
	//鸡精状态Id
	private String conditionId;
	//评论者Id
	private String commentPersonId;
	//被回复者Id
	private String byCommentPersonId;
	//评论者名字
	private String commentPersonName;
	//被回复者名字
	private String byCommentPersonName;
	//评论内容
	private String commentContent;
	//评论照片
	private String commentAdjunctId;
	//评论时间
	private Long commentTime;
	
	public String getCommentPersonName() {
		return commentPersonName;
	}
	public void setCommentPersonName(String commentPersonName) {
		this.commentPersonName = commentPersonName;
	}
	public String getByCommentPersonName() {
		return byCommentPersonName;
	}
	public void setByCommentPersonName(String byCommentPersonName) {
		this.byCommentPersonName = byCommentPersonName;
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
	/**
	 * The other object's time is passed first, so the order is newest first: times 200 and 100
	 * sort as 200, 100. A null commentTime on either side throws NullPointerException when
	 * unboxed.
	 */
	@Override
	public int compareTo(FxComment o) {
		return Long.compare(o.getCommentTime(), this.commentTime);
	}
	
	
	
}
