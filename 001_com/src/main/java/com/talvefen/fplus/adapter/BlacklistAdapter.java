/*
 * Shows one row per Blick from datas, which re replaces as a whole before asking the list to
 * redraw. Each head picture is loaded by Universal Image Loader from the image base URL plus the
 * entry's face name, drawn as a circle and cached in memory but not on disk. While loading, on
 * failure and when there is no face name, the default head shows.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.talvefen.fplus.R;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.entity.Blick;

import java.util.ArrayList;

/**
 * 黑名单列表：头像、名字和拉黑时间。点击由列表的OnItemClickListener处理。
 */
public class BlacklistAdapter extends BaseAdapter {
	private ArrayList<Blick> datas;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public BlacklistAdapter(ArrayList<Blick> datas, Context context) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.userhead_icon_default)
		.showImageForEmptyUri(R.drawable.userhead_icon_default)
		.showImageOnFail(R.drawable.userhead_icon_default)
		.displayer(new CircleBitmapDisplayer())
		.cacheInMemory(true).cacheOnDisc(false)
		.build();
	}

	/** Shows a new blacklist. */
	public void re(ArrayList<Blick> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no view to reuse; a recycled row has every field
		// set again below, so no old data stays on screen.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.blacklist_item, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.black_head);
		TextView name = (TextView) convertView.findViewById(R.id.black_name);
		TextView time = (TextView) convertView.findViewById(R.id.black_time);
		Blick blick = datas.get(position);
		String face = blick.getFaceimg();
		// A null or empty face name becomes a null URI, which the options show as the default head
		// instead of requesting the bare base URL.
		ImageLoader.getInstance().displayImage(face == null || face.length() == 0 ? null
				: FConstantsUrl.BASIC_URL_IMAGE + face, head, options);
		name.setText(blick.getName());
		// A missing time is shown as empty text.
		time.setText(blick.getTime() == null ? "" : blick.getTime());
		return convertView;
	}
}
