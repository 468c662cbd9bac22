package com.talvefen.fplus.activity;

/**
 * Thread that holds a JID value and defines no run() of its own.
 */
public class JIDThread extends Thread{
	
	private String JID;
	
	public JIDThread() {
		super();
	}

	public JIDThread(String jID) {
		super();
		JID = jID;
	}

	/**
	 * @return the jID
	 */
	public String getJID() {
		return JID;
	}

	/**
	 * @param jID the jID to set
	 */
	public void setJID(String jID) {
		JID = jID;
	}
	
}
