/*
 * Backs a list of group members shown for removal, one row per NPerson with head, display name,
 * org and a check box. Check state is kept outside the rows in the public map mChecked1, which the
 * caller updates from the shared row listener. getView reads that map on every bind, so a changed
 * state shows only after the list is redrawn.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除群成员时的成员列表：每行一个勾选框。勾选状态在mChecked1中，键为成员的name(JID)，
 * 由addOnClickListener传入的点击事件切换；每行的tag是它的NPerson。
 */
public class RemoveMemberAdapter extends BaseAdapter {
	private List<NPerson> list;
	private LayoutInflater inflater;
	private View.OnClickListener l;
	public Map<String, Boolean> mChecked1 = new HashMap<String, Boolean>();

	public RemoveMemberAdapter(Context context, List<NPerson> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Rows pick up the listener only when getView binds them, so set it before the list is first
	 * drawn or redraw afterwards.
	 */
	public void addOnClickListener(View.OnClickListener l) {
		this.l = l;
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
			convertView = inflater.inflate(R.layout.add_member_item, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.head);
		TextView name = (TextView) convertView.findViewById(R.id.addname);
		TextView org = (TextView) convertView.findViewById(R.id.addorg);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check);

		NPerson person = list.get(position);
		DisplayMemberAdapter.setHead(head, person);
		name.setText(person.getDisplayName());
		org.setText(person.getOrg());
		// The box only shows the state; a tap anywhere on the row goes to the row's listener.
		check.setClickable(false);
		check.setFocusable(false);
		// A member missing from the map counts as unchecked, and Boolean.TRUE.equals avoids
		// unboxing a null value.
		check.setChecked(Boolean.TRUE.equals(mChecked1.get(person.getName())));

		// One listener serves every row, so the tag is how it learns which member was tapped.
		convertView.setTag(person);
		convertView.setOnClickListener(l);
		return convertView;
	}
}
