package com.fenvavex.friendcircledemo.bean;

public class MyBean {
	public String avator; // 用户头像
	public String name;// 发表评论人,发朋友圈的人
	public String content;// 评论内容,发朋友圈的内容
	public String time;// 发表评论时间,发朋友圈的时间
	public String[] urls;// URL列表
	public int praiseCount;// 赞数量
	/**
	 * Stays 0 until assigned; urls stays null until assigned.
	 */
	public int id;// 朋友圈主键id,根据需求
}
