/*
 * Pairs a start name with a photo image string; the static max is one value shared by every
 * instance and starts at zero.
 */
package com.talvefen.fplus.bean;

public class StationStart {
	private String startName;
	private String photoImg;
	/**
	 * Static and mutable, so a write through any instance or the class changes it for all, and no
	 * constructor or setter here touches it.
	 */
	public static int max;

	public StationStart(String startName, String photoImg) {
		super();
		this.startName = startName;
		this.photoImg = photoImg;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public String getPhotoImg() {
		return photoImg;
	}

	public void setPhotoImg(String photoImg) {
		this.photoImg = photoImg;
	}

}
