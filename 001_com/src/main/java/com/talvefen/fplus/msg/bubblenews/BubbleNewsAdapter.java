/*
 * Adapts the bubble news list to rows showing send time, title and content. It holds the caller's
 * LinkedList itself, so getCount and getView always read the activity's current list.
 */
package com.talvefen.fplus.msg.bubblenews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.entity.BubbleNews;

import java.util.LinkedList;

//泡新闻
public class BubbleNewsAdapter extends BaseAdapter{
	private LinkedList<BubbleNews> array;
	private Context context;
	private LayoutInflater inflater;
	private ListView adapterList;
	
	public BubbleNewsAdapter(Context context,LinkedList<BubbleNews> array,ListView adapterList) {
		this.context = context;
		this.array  = array;
		this.adapterList = adapterList;
		inflater = LayoutInflater.from(this.context);
		// Jumps the list to its last entry when the adapter is created; an empty list passes -1.
		this.adapterList.setSelection(array.size() - 1);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the recycled view is ignored. The row's tag is
		// set to its BubbleNews so the activity's long-click handler can read it.
		View view1 = inflater.inflate(R.layout.message_item, null);
		TextView tv_sendtime = (TextView) view1.findViewById(R.id.tv_sendtime);
		TextView news_title = (TextView) view1.findViewById(R.id.news_title);
		TextView news_content = (TextView) view1.findViewById(R.id.news_content);
		tv_sendtime.setText(TimeUtils.longConvertString2(array.get(position).getTime()));
		news_title.setText(array.get(position).getTitle());
		news_content.setText(array.get(position).getContent());
		view1.setTag(array.get(position));
		return view1;
	}
}
