/*
 * Shows one row per NPerson in list, in order, with the head, display name and organisation taken
 * from the person. setHead is static and package-level, so it needs no adapter instance and can be
 * called from elsewhere in the package.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.R;
import com.talvefen.fplus.common.ImageTools;
import com.talvefen.fplus.storage.Cache;

import java.util.List;

/**
 * 群成员列表：头像、显示名和部门。每行的tag是它的NPerson，点击由列表的OnItemClickListener处理。
 */
public class DisplayMemberAdapter extends BaseAdapter {
	private List<NPerson> list;
	private LayoutInflater inflater;

	public DisplayMemberAdapter(Context context, List<NPerson> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.display_member_item, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.member_head);
		TextView name = (TextView) convertView.findViewById(R.id.member_name);
		TextView org = (TextView) convertView.findViewById(R.id.member_org);

		NPerson person = list.get(position);
		setHead(head, person);
		name.setText(person.getDisplayName());
		org.setText(person.getOrg());
		// The tag is set on every bind, so a recycled row never carries the previous person.
		convertView.setTag(person);
		return convertView;
	}

	/** The person's cached picture with rounded corners, or the default head. */
	static void setHead(ImageView head, NPerson person) {
		Bitmap bitmap = null;
		try {
			// The picture is looked up by the person's name; any exception from the lookup or the
			// rounding counts as no picture.
			bitmap = ImageTools.toRoundCorner(Cache.restoreBitmap(person.getName()), 15);
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap == null) {
			head.setImageResource(R.drawable.default_headr);
		} else {
			head.setImageBitmap(bitmap);
		}
	}
}
