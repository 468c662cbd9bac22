/*
 * Feeds a grid of post pictures from an array of URLs, one ImageView cell each. getView reuses a
 * recycled cell by keeping its ImageView in the view's tag, then hands the URL to
 * universal-image-loader with shared display options, so the loading happens outside the adapter.
 */
package com.fenvavex.friendcircledemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvavex.friendcircledemo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The picture grid of a post: one cell per picture URL.
 */
public class MyGridAdapter extends BaseAdapter {

	private String[] files;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;

	public MyGridAdapter(String[] files, Context context) {
		this.files = files;
		mLayoutInflater = LayoutInflater.from(context);
		// One placeholder drawable covers loading, a null or empty URL and a failed load, and
		// results are cached in memory and on disc so that scrolling back does not fetch a picture
		// again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fplus_logo)
				.showImageForEmptyUri(R.drawable.fplus_logo)
				.showImageOnFail(R.drawable.fplus_logo)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid, so getItem is never asked for a position.
		return files == null ? 0 : files.length;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.album_image);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(getItem(position), imageView, options);
		return convertView;
	}
}
