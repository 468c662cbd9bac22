/*
 * Shows a photo wall with one cell per URL. The adapter keeps the caller's list by reference, so
 * changes to that list appear after notifyDataSetChanged without building a new adapter.
 */
package com.talvefen.fplus.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;

import java.util.ArrayList;

/**
 * A photo wall: one cell per photo URL.
 */
public class PhotosWallAdapter extends BaseAdapter {

	private ArrayList<String> datas;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public PhotosWallAdapter(ArrayList<String> datas, Context context) {
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
		// The logo stands in while loading, for a null or empty URL, and on failure. Images are
		// cached in memory and on disk so scrolling does not reload them.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fplus_logo)
				.showImageForEmptyUri(R.drawable.fplus_logo)
				.showImageOnFail(R.drawable.fplus_logo)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid just shows nothing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photos_wall_grid, parent, false);
			image = (ImageView) convertView.findViewById(R.id.photo_wall_image);
			// The tag stores the ImageView itself, so reused cells skip findViewById.
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(getItem(position), image, options);
		return convertView;
	}
}
