/*
 * Holds a thread name, an IMMessage, and optional path and extra strings. Three constructors set
 * these, and setters can change all but the name. Any field a constructor leaves out stays null
 * until its setter is called. The static threadNumber map is a single instance shared by the whole
 * process, mapping string keys to Runnables.
 */
package com.talvefen.fplus.activity.service;

import com.talvefen.fplus.entity.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class HelpThread extends Thread {
	public static Map<String, Runnable> threadNumber = new HashMap<String, Runnable>();
	private String threadName;
	private IMMessage msg;
	private String other, path;

	public HelpThread(String tName, IMMessage message) {
		threadName = tName;
		msg = message;
	}

	public HelpThread(String tName, IMMessage message, String path) {
		threadName = tName;
		msg = message;
		this.path = path;
	}
	
	public HelpThread(String tName, IMMessage message, String path, String other) {
		threadName = tName;
		msg = message;
		this.path = path;
		this.other = other;
	}

	public String getThreadName() {
		return threadName;
	}
	
	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public IMMessage getMsg() {
		return msg;
	}

	public void setMsg(IMMessage msg) {
		this.msg = msg;
	}

}
