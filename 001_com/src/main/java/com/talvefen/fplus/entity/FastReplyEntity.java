/*
 * Holds one quick reply. fast_reply_id and content are fixed at construction, while id starts at 0
 * until setId is called.
 */
package com.talvefen.fplus.entity;

/**
 * 一条快捷回复（set_fast_reply_tbl表的一行）。id是它在列表中的位置，由适配器设置。
 */
public class FastReplyEntity {
	private int id;
	private int fast_reply_id;
	private String fast_reply_content;

	public FastReplyEntity(int fast_reply_id, String fast_reply_content) {
		this.fast_reply_id = fast_reply_id;
		this.fast_reply_content = fast_reply_content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFast_reply_id() {
		return fast_reply_id;
	}

	public String getFast_reply_content() {
		return fast_reply_content;
	}

	@Override
	public String toString() {
		// id is left out, so two entries that differ only in position print the same.
		return "FastReplyEntity [fast_reply_id=" + fast_reply_id + ", fast_reply_content=" + fast_reply_content + "]";
	}
}
