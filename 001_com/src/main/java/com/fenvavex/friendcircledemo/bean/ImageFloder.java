/*
 * Holds one picture folder's path, read and written through a plain getter and setter.
 */
package com.fenvavex.friendcircledemo.bean;

/**
 * A folder of pictures on the device.
 */
public class ImageFloder {

	/** the folder's absolute path */
	private String dir;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
}
