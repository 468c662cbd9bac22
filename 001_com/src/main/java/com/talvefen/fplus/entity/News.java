/*
 * Unread count for one news type, set once in the constructor; only newsNumber can be read back.
 */
package com.talvefen.fplus.entity;

/**
 * 一类消息的未读计数（eim_news表的一行）。
 */
public class News {
	private int newsType;
	private String newsName;
	private int newsNumber;

	public News(int newsType, String newsName, int newsNumber) {
		this.newsType = newsType;
		this.newsName = newsName;
		this.newsNumber = newsNumber;
	}

	public int getNewsNumber() {
		return newsNumber;
	}
}
