/*
 * Adds nothing to SingleSelectPhotoGridAdapter and only passes its arguments on, so a pick still
 * arrives at the handler as MSG_SELECTED carrying the picture's path.
 */
package com.talvefen.fplus.me.adapter;

import android.content.Context;
import android.os.Handler;

import com.talvefen.fplus.bean.ImageItem;

import java.util.List;

/**
 * The single-picture grid for a group's icon; it works as SingleSelectPhotoGridAdapter.
 */
public class SingleGroupSelectPhotoGridAdapter extends SingleSelectPhotoGridAdapter {

	public SingleGroupSelectPhotoGridAdapter(Context context, List<ImageItem> dataList, Handler mHandler) {
		super(context, dataList, mHandler);
	}
}
