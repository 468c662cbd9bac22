/*
 * Lists group search results: each row shows the group icon loaded through ImageLoader, the name,
 * the count as current/max and the description. refreshList swaps the whole list and triggers a
 * redraw. getView reuses recycled rows but rebinds every field, so nothing from an earlier group
 * stays on a row.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.common.FConstantsUrl;

import java.util.List;

/**
 * 搜索群组的结果列表，行与热门群组相同：群图标、群名、人数和介绍。
 * 每行的tag是它的FxGroup，点击由列表的OnItemClickListener处理。
 */
public class SearchMemberAdapter extends BaseAdapter {
	private List<FxGroup> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public SearchMemberAdapter(Context context, List<FxGroup> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Icons show the app logo while loading, for a missing URL and on failure. They are kept
		// in memory but not on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.fplus_logo)
		.showImageForEmptyUri(R.drawable.fplus_logo)
		.showImageOnFail(R.drawable.fplus_logo)
		.cacheInMemory(true).cacheOnDisc(false)
		.build();
	}

	/**
	 * The given list is kept as is rather than copied, so later changes to it appear on the next
	 * redraw.
	 */
	public void refreshList(List<FxGroup> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.workgroup_main_item, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.imageView_item);
		TextView name = (TextView) convertView.findViewById(R.id.name_item);
		TextView lable = (TextView) convertView.findViewById(R.id.id_item);
		TextView number = (TextView) convertView.findViewById(R.id.number_item);

		FxGroup group = list.get(position);
		String icon = group.getGroupIcon();
		// A null or empty icon becomes a null URI, so the empty-URI logo is shown instead of a
		// request for the bare image base URL.
		ImageLoader.getInstance().displayImage(icon == null || icon.length() == 0 ? null
				: FConstantsUrl.BASIC_URL_IMAGE + icon, head, options);
		name.setText(group.getGroupName());
		// For example, 12 members in a group of at most 50 shows "12/50".
		number.setText(group.getPersonCount() + "/" + group.getMaxCount());
		lable.setText(group.getGroupDescribe());
		convertView.setTag(group);
		return convertView;
	}
}
