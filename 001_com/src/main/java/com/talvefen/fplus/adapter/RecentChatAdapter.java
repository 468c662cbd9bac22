/*
 * Binds each RecentChatEntity to a row: head, name, last content passed through
 * StringTools.faceAndString, formatted time and an unread badge. The two listeners from
 * addLongClickListener are shared by every row, and each row's tag is its entity so a listener can
 * tell which chat was touched. refreshList swaps in a new list object, so later changes to the old
 * list are not shown.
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

import com.talvefen.fplus.R;
import com.talvefen.fplus.common.StringTools;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.entity.RecentChatEntity;
import com.talvefen.fplus.storage.Cache;

import java.util.List;

/**
 * 最近会话列表：头像、名称、最后一条内容、时间和未读条数。
 * 会话类型 0 单聊，1/2 群聊和讨论组，3 泡新闻，5 请求（系统消息）。
 */
public class RecentChatAdapter extends BaseAdapter {
	private Context context;
	private List<RecentChatEntity> list;
	private LayoutInflater inflater;
	private View.OnLongClickListener ocl;
	private View.OnClickListener l;

	public RecentChatAdapter(Context context, List<RecentChatEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void addLongClickListener(View.OnLongClickListener ocl, View.OnClickListener l) {
		this.ocl = ocl;
		this.l = l;
	}

	public void refreshList(List<RecentChatEntity> list) {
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
			convertView = inflater.inflate(R.layout.recent_chat_item, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.recent_head);
		TextView name = (TextView) convertView.findViewById(R.id.recent_name);
		TextView content = (TextView) convertView.findViewById(R.id.recent_content);
		TextView time = (TextView) convertView.findViewById(R.id.recent_time);
		TextView count = (TextView) convertView.findViewById(R.id.recent_count);

		RecentChatEntity rce = list.get(position);
		setHead(head, rce);
		// Without a name the row shows getFromSubJid instead.
		name.setText(rce.getName() == null ? rce.getFromSubJid() : rce.getName());
		content.setText(rce.getLastcontent() == null ? "" : StringTools.faceAndString(context, rce.getLastcontent()));
		try {
			// If TimeUtils.format throws, the raw time string is shown, or empty text when it is
			// null.
			time.setText(TimeUtils.format(rce.getTime()));
		} catch (Exception e) {
			time.setText(rce.getTime() == null ? "" : rce.getTime());
		}
		// The unread count shows only when there is something unread.
		if (rce.getSize() > 0) {
			count.setText(String.valueOf(rce.getSize()));
			count.setVisibility(View.VISIBLE);
		} else {
			count.setVisibility(View.GONE);
		}

		convertView.setTag(rce);
		// Set on every bind; both are null until addLongClickListener has been called.
		convertView.setOnLongClickListener(ocl);
		convertView.setOnClickListener(l);
		return convertView;
	}

	/**
	 * A person's or group's cached picture; without one a person gets the head of their gender
	 * (img 0 girl, 1 boy), a group the logo, and system messages their own icon.
	 */
	private void setHead(ImageView head, RecentChatEntity rce) {
		// Types 3 and 5 always get the system icon, even if a picture is cached for them.
		if (rce.getType() == 3 || rce.getType() == 5) {
			head.setImageResource(R.drawable.systerm);
			return;
		}
		boolean group = rce.getType() == 1 || rce.getType() == 2;
		Bitmap bitmap = null;
		try {
			// Groups are looked up by group id and everyone else by sender sub JID; any exception
			// from the lookup counts as no picture.
			bitmap = Cache.restoreBitmap(group ? rce.getGroupId() : rce.getFromSubJid());
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			head.setImageBitmap(bitmap);
		} else if (group) {
			head.setImageResource(R.drawable.fplus_logo);
		} else if (rce.getImg() == 0) {
			head.setImageResource(R.drawable.default_headr_girllight);
		} else if (rce.getImg() == 1) {
			head.setImageResource(R.drawable.default_headr_boylight);
		} else {
			head.setImageResource(R.drawable.default_headr);
		}
	}
}
