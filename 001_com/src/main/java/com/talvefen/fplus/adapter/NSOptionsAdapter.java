/*
 * Sends each row's taps as messages to the caller's Handler and never changes list itself; any
 * change to the list is left to the code that receives the messages.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.entity.Wisha;

import java.util.List;

/**
 * 服务器设置下拉框中保存过的地址、端口或域名。点击一项发送消息1（selIndex），
 * 点击删除图标发送消息2（delIndex）；两者都带上该项的类型id（0 地址，1 端口，2 域名）。
 */
public class NSOptionsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Handler handler;
	private List<Wisha> list;

	public NSOptionsAdapter(Context context, Handler handler, List<Wisha> list) {
		inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.list = list;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.options_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.option_item_text);
		ImageView delete = (ImageView) convertView.findViewById(R.id.option_item_delete);
		final Wisha wisha = list.get(position);
		text.setText(wisha.getText());
		// Listeners are set again on every bind, so a recycled row reports its current position
		// and item, not those it was first made for.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position, wisha.getType());
			}
		});
		delete.setImageResource(R.drawable.wb_dynamic_picdel_selector);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position, wisha.getType());
			}
		});
		return convertView;
	}

	private void send(int what, String indexKey, int index, int id) {
		// obtainMessage ties the message to this handler; the Bundle carries the row position and
		// type, since what alone cannot.
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(indexKey, index);
		data.putInt("id", id);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
