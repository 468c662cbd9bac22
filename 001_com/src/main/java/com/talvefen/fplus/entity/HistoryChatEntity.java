/*
 * One chat history entry. Name, time and content are fixed at construction. Type and jid stay null
 * unless their setters are called, so readers must handle null for those two.
 */
package com.talvefen.fplus.entity;

/**
 * 聊天记录的一条：发送者名字、时间、内容，传输类型和发送者JID。
 */
public class HistoryChatEntity {
	private String history_name;
	private String history_time;
	private String history_content;
	private String history_type;
	private String history_jid;

	public HistoryChatEntity(String history_name, String history_time, String history_content) {
		this.history_name = history_name;
		this.history_time = history_time;
		this.history_content = history_content;
	}

	public String getHistory_name() {
		return history_name;
	}

	public String getHistory_time() {
		return history_time;
	}

	public String getHistory_content() {
		return history_content;
	}

	public String getHistory_type() {
		return history_type;
	}

	public void setHistory_type(String history_type) {
		this.history_type = history_type;
	}

	public String getHistory_jid() {
		return history_jid;
	}

	public void setHistory_jid(String history_jid) {
		this.history_jid = history_jid;
	}
}
