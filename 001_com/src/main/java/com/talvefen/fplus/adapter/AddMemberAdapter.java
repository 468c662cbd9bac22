/*
 * Lists people, each with a checkbox; the first sign rows are checked and locked. Check state
 * lives in mChecked, which is indexed in step with list, and each checkbox click writes its state
 * back into it. Row views are cached in map by position and reused only through that map.
 * refreshList swaps the list, rebuilds mChecked, carries over the state of people also found in
 * the old list, and clears the cache so every row is rebuilt.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.R;
import com.talvefen.fplus.common.ImageTools;
import com.talvefen.fplus.storage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMemberAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<NPerson> list;
	/**
	 * mChecked.get(i) is the check state of list.get(i); entries below sign are always true after
	 * init.
	 */
	public List<Boolean> mChecked;
	public HashMap<Integer, View> map = new HashMap<Integer, View>();
	public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/**
	 * Number of leading rows that are pre-checked and cannot be changed.
	 */
	private int sign;
	public AddMemberAdapter(Context context,List<NPerson> list, int sign) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.sign=sign;
		init(sign);
	}
	/**
	 * Example: sign 2 and five people give [true, true, false, false, false]. When sign exceeds
	 * the list size, mChecked holds sign entries, all true.
	 */
	private void init(int sign) {
		mChecked = new ArrayList<Boolean>();
		if (sign > 0) {
			for (int i = 0; i < sign; i++) {
				mChecked.add(true);
			}
			for(int i=sign;i<list.size();i++){
				mChecked.add(false);
			}
		}else{	
			for (int i = 0; i < list.size(); i++) {
				mChecked.add(false);
			}
		}
	}
	/**
	 * mChecked is rebuilt for the new list; people found in the old list keep their check state.
	 */
	public void refreshList(List<NPerson> list) {
		List<NPerson> oldList = this.list;
		List<Boolean> oldChecked = mChecked;
		this.list = list;
		init(sign);
		// Starts at sign so the locked rows keep true. indexOf relies on NPerson equality.
		// Example: old [A, B, C] with C checked and new [A, C, D] with sign 1 gives C at index 1
		// the value from old index 2, which is true.
		for (int i = sign; i < list.size(); i++) {
			int j = oldList.indexOf(list.get(i));
			if (j >= 0 && j < oldChecked.size()) {
				mChecked.set(i, oldChecked.get(j));
			}
		}
		// Cached rows are keyed by position, so they must be dropped when the list changes or old
		// people would show at new positions.
		map.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		NPerson mv = list.get(position);
		ViewHoler holder = null;
		// Rows are cached per position, never recycled, and map is cleared only on refreshList. Avatar, listener
		// and view stay as first built; only check state, org and name are redrawn.
		if (map.get(position) == null) {
			
			convertView = inflater.inflate(R.layout.add_member_item, null);
			holder = new ViewHoler();
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.addname);
			holder.org = (TextView) convertView.findViewById(R.id.addorg);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			try {
				// The avatar is looked up in Cache by the person's name and rounded with radius
				// 15; a null result or any exception falls back to the default head.
				Bitmap heart_bitmap = ImageTools.toRoundCorner(
						Cache.restoreBitmap(mv.getName()), 15);
				if (heart_bitmap == null) {
					holder.head.setImageResource(R.drawable.default_headr);
				} else {
					holder.head.setImageBitmap(heart_bitmap);
				}
			} catch (Exception e) {
				holder.head.setImageResource(R.drawable.default_headr);
			}
			final int p=position;
			map.put(position, convertView);
			//这个取值是final的(主要为了内部类)，也就是在这个匿名内部类中，position数值已经确定，不会再改变.
			holder.check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					
					// Each checkbox writes only its own captured index p, so rows cannot overwrite
					// each other's state.
					mChecked.set(p, cb.isChecked());
				}
			});

			convertView.setTag(holder);
		}else{
			convertView=map.get(position);
			holder = (ViewHoler) convertView.getTag();
		}
		// Locked rows are disabled and given the pressed checkbox background as well as their
		// stored checked state.
		if(position<sign){
		holder.check.setChecked(mChecked.get(position));
		holder.check.setEnabled(false);
		holder.check.setBackgroundResource(R.drawable.checkbox_selected_press);
		}else{
			holder.check.setChecked(mChecked.get(position));
		}
		holder.org.setText(mv.getOrg());
		holder.name.setText(mv.getDisplayName());

		return convertView;
	}

	public static final class ViewHoler {
		public ImageView head;
		public TextView name;
		public TextView org;
		public CheckBox check;
	}
	
}
