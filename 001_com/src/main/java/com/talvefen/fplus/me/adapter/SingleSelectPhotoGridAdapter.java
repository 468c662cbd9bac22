/*
 * Shows album pictures with a mark on the picked one. The picked state lives in each ImageItem's
 * isSelected flag, written on the caller's own items. A tap clears every flag, sets the tapped
 * one, redraws the grid and posts the path to the handler. At most one item is marked after any
 * tap.
 */
package com.talvefen.fplus.me.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.bean.ImageItem;

import java.util.List;

/**
 * A grid of album pictures of which one can be picked. A tap on a picture marks it as the only
 * picked one and sends its path to the handler as message 10086.
 */
public class SingleSelectPhotoGridAdapter extends BaseAdapter {

	/**
	 * Sent as the message's what, with the picked image path as obj.
	 */
	public static final int MSG_SELECTED = 10086;

	/**
	 * Held by reference; taps change isSelected on the caller's items.
	 */
	private List<ImageItem> dataList;
	private LayoutInflater inflater;
	private Handler mHandler;

	public SingleSelectPhotoGridAdapter(Context context, List<ImageItem> dataList, Handler mHandler) {
		this.dataList = dataList;
		this.mHandler = mHandler;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder {
		ImageView image;
		ImageView selected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_image_grid, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.select_image);
			holder.selected = (ImageView) convertView.findViewById(R.id.select_mark);
			// Set once per inflated cell; each bind only toggles its visibility.
			holder.selected.setImageResource(R.drawable.icon_data_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = getItem(position);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.image);
		// Recomputed on every bind, since a recycled cell may carry another item's mark.
		holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every item first, so earlier picks lose their mark and only one remains.
				// This walks the whole list on each tap.
				for (ImageItem other : dataList) {
					other.isSelected = false;
				}
				item.isSelected = true;
				notifyDataSetChanged();
				// The handler receives the path string as obj; the handler passed in must not be
				// null.
				mHandler.obtainMessage(MSG_SELECTED, item.imagePath).sendToTarget();
			}
		});
		return convertView;
	}
}
