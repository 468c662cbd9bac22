/*
 * Pair fixed in the constructor; readers tell settings apart by type alone.
 */
package com.talvefen.fplus.entity;

/**
 * 服务器设置中保存的一项：type 0 地址，1 端口，2 域名；text 是它的值。
 */
public class Wisha {
	private int type;
	private String text;

	public Wisha(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
