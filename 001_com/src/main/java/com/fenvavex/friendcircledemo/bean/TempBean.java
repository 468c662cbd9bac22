/*
 * Serializable holder for an array of picture URLs, with serialVersionUID declared as 1L rather
 * than computed.
 */
package com.fenvavex.friendcircledemo.bean;

import java.io.Serializable;

/**
 * Carries a post's picture URLs to another screen as an intent extra.
 */
public class TempBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] urls;

	public void setUrls(String[] urls) {
		this.urls = urls;
	}
}
