/*
 * A flattened view of a FxDynamicCondition, extended with author details and a comment count. The
 * author details are name, icon, sex, age, member flag, status count and last login time. The only
 * constructor copies the eight post fields from a FxDynamicCondition, and the extra fields stay
 * null until their setters run. Unlike its source it does not extend customResult, but it also
 * sorts by publish time, newest first.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

public class FxDynamicConditionIos implements Comparable<FxDynamicConditionIos>{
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
	//评论数量
	private String comMentNum;
	//鸡精名
	private String personName;
	//鸡精图标
	private String personIcon;
	//鸡精性别
	private String personSex;
	//鸡精年龄
	private String personAge;
	//是否是会员
	private String isVip;
	//状态数量
	private String personConditionNum;
	
	
	/**
	 * newLoginTime is declared below its accessors; field order has no effect on behaviour.
	 */
	public Long getNewLoginTime() {
		return newLoginTime;
	}
	public void setNewLoginTime(Long newLoginTime) {
		this.newLoginTime = newLoginTime;
	}
	public String getPersonConditionNum() {
		return personConditionNum;
	}
	public void setPersonConditionNum(String personConditionNum) {
		this.personConditionNum = personConditionNum;
	}
	//鸡精登陆时间
	private Long newLoginTime;
	
	
	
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
	/**
	 * A null argument yields an object with every field null rather than an exception. There is no
	 * no-argument constructor, so a FxDynamicCondition reference, possibly null, must always be
	 * passed.
	 */
	public FxDynamicConditionIos(FxDynamicCondition fx){
		if(fx!=null){
			this.conditionId=fx.getConditionId();
			this.publishPersonId=fx.getPublishPersonId();
			this.publishContent=fx.getPublishContent();
			this.publishTime=fx.getPublishTime();
			this.adjunctId=fx.getAdjunctId();
			this.praiseCount=fx.getPraiseCount();
			this.praisePersonId=fx.getPraisePersonId();
			this.browseNum=fx.getBrowseNum();
		}
	}
	/**
	 * comMentNum stays null after construction because the source type has no such field, so it
	 * must be set separately.
	 */
	public String getComMentNum() {
		return comMentNum;
	}
	public void setComMentNum(String comMentNum) {
		this.comMentNum = comMentNum;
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
	public Long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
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
	public String getBrowseNum() {
		return browseNum;
	}
	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	/**
	 * Same descending order as FxDynamicCondition: publish times 900, 100 and 400 sort as 900,
	 * 400, 100. A null time throws on unboxing, which includes every object built from a null
	 * source.
	 */
	@Override
	public int compareTo(FxDynamicConditionIos o) {
		return Long.compare(o.getPublishTime(), this.publishTime);
	}
	

	
	
	
}
