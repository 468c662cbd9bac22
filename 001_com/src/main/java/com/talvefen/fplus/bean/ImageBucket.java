/*
 * Plain holder for a named list of image items and a count field.
 */
package com.talvefen.fplus.bean;

import java.util.List;

/**
 * 文件夹类
 * 
 */
public class ImageBucket {
	/**
	 * Defaults to zero and is set separately; nothing here keeps it equal to the size of
	 * imageList.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
