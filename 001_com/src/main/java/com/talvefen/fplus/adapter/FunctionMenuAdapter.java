/*
 * Fills a grid of menu tiles, each an image with a label, sized from the width and height passed
 * in. The count comes from images, and texts must have at least that many entries. refreshList
 * replaces only the labels. Each call inflates a new view.
 */
package com.talvefen.fplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvefen.fplus.R;

public class FunctionMenuAdapter extends BaseAdapter {
	private int width;
	private int height;
	private String[] texts;
	private Integer[] images;
	private LayoutInflater li;
	
	public FunctionMenuAdapter(Context context,String[] texts, Integer[] images,int width,int height) {
		li = LayoutInflater.from(context);
		this.width=width;
		this.height=height;
		this.texts = texts;
		this.images = images;
	}
	
	public void refreshList(String[] texts) {
		this.texts = texts;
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
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=li.inflate(R.layout.function_menu_item, null);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.function_ll);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width,
				-35);
		rl.setLayoutParams(p);
		ImageView iv = (ImageView)rl.findViewById(R.id.ImageItemId);
		// The image fills the tile's width and gets a quarter of the given height, e.g. height 800
		// gives 200.
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,height/4);
		iv.setLayoutParams(p2);
		iv.setImageResource(images[position]);
		TextView tv = (TextView) rl.findViewById(R.id.TextItemId);
		tv.setText(texts[position]);
		return view;
	}
}
