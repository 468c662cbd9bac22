/*
 * Binds each BubbleNews in the list to a request_item row that has two buttons. The owning screen
 * supplies the buttons' click listeners. Each button is tagged with its row's item, so one
 * listener can act on whichever row was clicked. refreshList replaces the list reference and
 * redraws. getCount and getView read the list directly, so edits made to the shared list appear on
 * the next notifyDataSetChanged.
 */
package com.talvefen.fplus.activity.request;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.entity.BubbleNews;

import java.util.LinkedList;

public class RequestAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<BubbleNews> array;
	private View.OnClickListener getListener, calListener;

	private LayoutInflater inflater;
	String jid;
	String name;
	private ListView adapterList;

	public RequestAdapter(Context context, LinkedList<BubbleNews> friendHolders) {
		this.context = context;
		array = friendHolders;
		inflater = LayoutInflater.from(this.context);

	}
	
	public void refreshList(LinkedList<BubbleNews> array2) {
		array = array2;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return array.size();
	}

	public void setGetListener(View.OnClickListener getListener) {
		this.getListener = getListener;
	}

	public void setCalListener(View.OnClickListener calListener) {
		this.calListener = calListener;
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it does not follow an item when the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.request_item, null);
		}
		// A new holder is filled on every call and never stored. Child views are looked up again
		// each time, because convertView's tag holds the item, not the holder.
		ViewHoler holder = new ViewHoler();
		holder.head = (ImageView) convertView.findViewById(R.id.head);
		holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
		holder.nick_time = (TextView) convertView.findViewById(R.id.nick_time);
		holder.nick_content = (TextView) convertView
				.findViewById(R.id.nick_content);
		holder.nick_newinfo2 = (Button) convertView
				.findViewById(R.id.nick_newinfo2);
		// Listeners are read at bind time, so rows drawn before a setter is called keep the old
		// listener until they are bound again.
		holder.nick_newinfo2.setOnClickListener(calListener);
		holder.nick_newinfo3 = (Button) convertView
				.findViewById(R.id.nick_newinfo3);
		holder.nick_newinfo3.setOnClickListener(getListener);

		BubbleNews rce = array.get(position);
		// Level 6 hides both buttons, and since only level 5 gets the request title, such a row
		// shows "回复提醒" with no actions.
		if(rce.getLevelId()== 6){
			holder.nick_newinfo2.setVisibility(View.GONE);
			holder.nick_newinfo3.setVisibility(View.GONE);
		}else{
			// recycled views may still have the buttons hidden
			holder.nick_newinfo2.setVisibility(View.VISIBLE);
			holder.nick_newinfo3.setVisibility(View.VISIBLE);
		}

		holder.nick_newinfo2.setTag(rce);
		holder.nick_newinfo3.setTag(rce);
		if(rce.getLevelId() == 5){
			holder.nick_name.setText("请求提醒");
		}else{
			holder.nick_name.setText("回复提醒");
		}
      
		holder.nick_time.setText(TimeUtils.format(rce.getTime()));
		holder.nick_content.setText(rce.getContent());
		convertView.setTag(rce);
		return convertView;
	}

	private class ViewHoler {
		ImageView head;
		TextView nick_name, nick_time, nick_content;
		Button nick_newinfo2, nick_newinfo3;
	}
}
