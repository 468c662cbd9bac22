/*
 * Each row reads the same position in items and paths, so the two lists must keep the same length
 * and order. The back row is recognised only at position 0; every other row gets its icon by
 * checking its path on disk each time it is drawn.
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

import java.io.File;
import java.util.List;

/**
 * 选择文件的列表：items是显示的名字，paths是同一位置上的路径。
 * 名字为"back"的行返回上一级，文件夹和文件各有自己的图标。
 */
public class FileAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> items;
	private List<String> paths;

	public FileAdapter(Context context, List<String> items, List<String> paths) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.file_icon);
		TextView name = (TextView) convertView.findViewById(R.id.file_name);
		String item = items.get(position);
		// A back name at any other position is drawn as an ordinary entry; at position 0 its path
		// is never read.
		if (position == 0 && "back".equals(item)) {
			icon.setImageResource(R.drawable.file_back);
			name.setText("返回上一级");
		} else {
			// isDirectory is false for a path that does not exist, so a missing entry gets the
			// document icon.
			icon.setImageResource(new File(paths.get(position)).isDirectory() ? R.drawable.file_folder : R.drawable.file_doc);
			name.setText(item);
		}
		return convertView;
	}
}
