/*
 * Describes one posted status entry: its ID, author ID, text, attachment ID, praise count,
 * praising person ID, publish time and view count. It extends customResult, so it also carries
 * whatever that base class holds. Counts are stored as Strings, and instances sort by publish
 * time, newest first.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

import cn.com.fenvavex.polabear.web.fx.result.customResult;

/**
 * 鸡精动态信息描述
 * 
 */
public class FxDynamicCondition extends customResult implements Comparable<FxDynamicCondition>{
	//动态Id
	private String conditionId;
	//动态发布者Id
	private String publishPersonId;
	//动态内容
	private String publishContent;
	//附件Id
	private String adjunctId;
	//动态点赞数
	private String praiseCount;
	//点赞人Id
	private String praisePersonId;
	//动态发布时间
	private Long publishTime;
	//动态浏览数
	private String browseNum;
	
	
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
	public String getAdjunctId() {
		return adjunctId;
	}
	public void setAdjunctId(String adjunctId) {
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
	/**
	 * The arguments are swapped relative to ascending order, so a publishTime of 500 sorts ahead
	 * of 300. A null time on either object throws NullPointerException on unboxing.
	 */
	@Override
	public int compareTo(FxDynamicCondition o) {

		return Long.compare(o.getPublishTime(), this.publishTime);
	}
	
	
}
