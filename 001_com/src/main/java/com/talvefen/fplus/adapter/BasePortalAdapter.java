/*
 * Fills a grid of icon tiles, each with a label and a count badge, from three arrays indexed by
 * position. The count comes from images, so texts and text_new must have at least as many entries.
 * refreshList replaces the counts and labels but keeps the icons.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvefen.fplus.R;

public class BasePortalAdapter extends BaseAdapter {
	private String[] text_new;
	private int[] texts;
	private Integer[] images;
	private LayoutInflater li;
	
	public BasePortalAdapter(Context context,int[] texts, Integer[] images,String[]text_new) {
		li = LayoutInflater.from(context);
		this.texts = texts;
		this.images = images;
		this.text_new=text_new;
	}
	
	public void refreshList(int[] texts,String[]text_new) {
		this.texts = texts;
		this.text_new=text_new;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return images.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Inflates a fresh view on every call and ignores convertView.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=li.inflate(R.layout.news_gridview_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.ImageItemId);
		iv.setBackgroundResource(images[position]);
		TextView tv = (TextView) view.findViewById(R.id.TextItemId);
		TextView nick_newinfo = (TextView)view.findViewById(R.id.nick_newinfo);
		tv.setText(text_new[position]);
		// A positive count shows the badge with the number; zero or a negative value hides it.
		if(texts[position]>0){
			nick_newinfo.setVisibility(View.VISIBLE);
			nick_newinfo.setText(texts[position]+"");
		}else{
			nick_newinfo.setVisibility(View.GONE);
		}
		return view;
	}
}
