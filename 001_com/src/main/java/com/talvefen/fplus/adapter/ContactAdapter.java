/*
 * Shows contacts as rows with an avatar, name and group name. The avatar is a cached bitmap keyed
 * by JID; if that bitmap is missing, a default is picked by image id. The avatar is sized to a
 * square of the width given at construction. A status icon is chosen and then hidden. Each row is
 * tagged with its User and wired to the listeners set through addLongClickListener.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.entity.User;
import com.talvefen.fplus.storage.Cache;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private List<User> list;
	private LayoutInflater inflater;
	/**
	 * Both listeners stay null until addLongClickListener is called.
	 */
	private View.OnLongClickListener ocl;
	private View.OnClickListener l;

	private class ViewHoler {
		ImageView contact_img;
		TextView contact_name;
		ImageView contact_state_img;
		TextView contact_depart;
	}

	private int width;

	public ContactAdapter(Context context, List<User> list,int width) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.width=width;
	}

	public void addLongClickListener(View.OnLongClickListener ocl,View.OnClickListener l) {
		this.ocl = ocl;
		this.l=l;
	}

	public void refreshList(List<User> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_view_item, null);
		}
		// A holder is built on every call and never stored, so each bind looks up all four views
		// again.
		ViewHoler holder = new ViewHoler();
		holder.contact_img = (ImageView) convertView.findViewById(R.id.img);
		holder.contact_name = (TextView) convertView.findViewById(R.id.id1);
		holder.contact_state_img = (ImageView) convertView
				.findViewById(R.id.buddy_top_online);
		holder.contact_depart = (TextView) convertView.findViewById(R.id.id2);
		User ce = list.get(position);
		try {
			// If no bitmap is cached for the JID, or the lookup throws, image id 0 gives the girl
			// default, 1 gives the boy default, and any other value gives the generic head.
			Bitmap heart_bitmap = Cache.restoreBitmap(ce.getJID());
			if (heart_bitmap == null) {
				if (ce.getImgId() == 0) {
					holder.contact_img
							.setImageResource(R.drawable.default_headr_girllight);
				} else if (ce.getImgId() == 1) {
					holder.contact_img
							.setImageResource(R.drawable.default_headr_boylight);
				} else {
					holder.contact_img.setImageResource(R.drawable.default_headr);
				}

			} else {
				holder.contact_img.setImageBitmap(heart_bitmap);
			}
		} catch (Exception e) {
			if (ce.getImgId() == 0) {
				holder.contact_img
						.setImageResource(R.drawable.default_headr_girllight);
			} else if (ce.getImgId() == 1) {
				holder.contact_img
						.setImageResource(R.drawable.default_headr_boylight);
			} else {
				holder.contact_img.setImageResource(R.drawable.default_headr);
			}

		}
		ViewGroup.LayoutParams para;
		// Reuses the inflated layout's params and sets both sides to width, e.g. width 120 gives a
		// 120 by 120 avatar.
		para = holder.contact_img.getLayoutParams();
		para.height = width;
		para.width = width;
		holder.contact_img.setLayoutParams(para);
		holder.contact_img.setPadding(3, 3, 3, 3);

		holder.contact_name.setText(ce.getName());
		holder.contact_name.setShadowLayer(1, 1, 0, Color.BLACK);
		// For available contacts the status string selects the busy or leave icon, and any other
		// status shows online; unavailable contacts show offline.
		if (ce.isAvailable()) {
			if ("繁忙".equals(ce.getStatus())) {
				holder.contact_state_img.setImageResource(R.drawable.status_busy);
			} else if ("离开".equals(ce.getStatus())) {
				holder.contact_state_img.setImageResource(R.drawable.status_leave);
			} else {
				holder.contact_state_img
						.setImageResource(R.drawable.status_online);
			}
		} else {
			holder.contact_state_img.setImageResource(R.drawable.status_offline);
		}
		// The icon is hidden on every row after being chosen.
		holder.contact_state_img.setVisibility(android.view.View.GONE);
		holder.contact_depart.setText(ce.getGroupName());
		holder.contact_depart.setShadowLayer(1, 1, 0, Color.BLACK);

		// The row carries its User so the click and long-click listeners can tell which contact
		// was touched.
		convertView.setTag(ce);
		convertView.setOnLongClickListener(ocl);
		convertView.setOnClickListener(l);

		return convertView;
	}
}
