/*
 * Holds one picked image's paths and id, plus a selection flag that starts unselected.
 */
package com.fenvavex.friendcircledemo.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imagePath;
	public String thumbnailPath;
	public String imageId;//相册图片自定义字段，根据需求进行修改
	public boolean isSelected = false;
}
