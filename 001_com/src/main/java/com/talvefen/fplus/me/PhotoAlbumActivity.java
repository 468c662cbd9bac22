/*
 * Lets the user pick several pictures, either from the list handed in under "imagelist" or from
 * every album on the device. Picks live in two places that toggle keeps in step: each ImageItem's
 * isSelected flag, which drives the grid's marks, and the selected path list, which drives the
 * "完成(n/max)" counter. Tapping 完成 passes the list to onPicked, which subclasses may override, and
 * then closes the screen.
 */
package com.talvefen.fplus.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.bean.ImageBucket;
import com.talvefen.fplus.bean.ImageItem;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.me.utils.AlbumHelper;
import com.talvefen.fplus.me.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several pictures from the device's albums for a photo wall. "imageNum" is how many photos
 * the wall already holds, so at most Constants.SELECT_NUM minus that can be picked. "完成" appends
 * the picked paths to BitmapUtil.drr and closes the screen.
 */
public class PhotoAlbumActivity extends Activity {

	/**
	 * When set, the grid shows just these items, such as one album's, instead of all albums
	 * together.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	protected List<ImageItem> dataList = new ArrayList<ImageItem>();
	protected ArrayList<String> selected = new ArrayList<String>();
	private TextView finishSelect;
	private PickAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_album);

		// Read as Serializable, so the cast is unchecked; an item of another type fails only when
		// it is used.
		List<ImageItem> given = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		if (given != null) {
			dataList.addAll(given);
		} else {
			AlbumHelper helper = AlbumHelper.getHelper();
			helper.init(getApplicationContext());
			for (ImageBucket bucket : helper.getImagesBucketList()) {
				dataList.addAll(bucket.imageList);
			}
		}
		// Clears leftover marks so the flags match the selected list, which starts empty.
		for (ImageItem item : dataList) {
			item.isSelected = false;
		}

		((TextView) findViewById(R.id.title)).setText("相册");
		((ImageView) findViewById(R.id.activity_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		finishSelect = (TextView) findViewById(R.id.finish_select);
		finishSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delivers the picks before finishing, so the shared list is filled before the
				// previous screen resumes.
				onPicked(selected);
				finish();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(3);
		adapter = new PickAdapter();
		gridView.setAdapter(adapter);
		showCount();
	}

	/**
	 * How many pictures may be picked on this screen.
	 */
	protected int maxPicks() {
		// Recomputed on each call from the intent. With imageNum 2 the limit is SELECT_NUM - 2. If
		// imageNum exceeds SELECT_NUM the value is negative; callers show it as 0, and toggle
		// refuses every pick.
		return Constants.SELECT_NUM - getIntent().getIntExtra("imageNum", 0);
	}

	/**
	 * Hands the picked paths on when "完成" is tapped.
	 */
	protected void onPicked(List<String> paths) {
		BitmapUtil.drr.addAll(paths);
	}

	private void showCount() {
		finishSelect.setText("完成(" + selected.size() + "/" + Math.max(maxPicks(), 0) + ")");
	}

	/**
	 * Picks or unpicks the picture at position; a pick past the limit is refused with a toast.
	 */
	protected void toggle(int position) {
		// Unpicking is always allowed, even at the limit. Removing by path drops the first equal
		// entry from selected.
		ImageItem item = dataList.get(position);
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item.imagePath);
		} else if (selected.size() >= maxPicks()) {
			Toast.makeText(this, "最多选择" + Math.max(maxPicks(), 0) + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			item.isSelected = true;
			selected.add(item.imagePath);
		}
		// Redraws the whole grid so the mark of the tapped cell updates, then refreshes the
		// counter.
		adapter.notifyDataSetChanged();
		showCount();
	}

	private class PickAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.item_select_image_grid, parent, false);
				((ImageView) convertView.findViewById(R.id.select_mark)).setImageResource(R.drawable.icon_data_select);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.select_image);
			ImageView mark = (ImageView) convertView.findViewById(R.id.select_mark);
			ImageLoader.getInstance().displayImage("file://" + getItem(position).imagePath, image);
			// Set on every bind because recycled cells may still show another position's mark.
			mark.setVisibility(getItem(position).isSelected ? View.VISIBLE : View.GONE);
			// A fresh listener on each bind, so a recycled cell toggles its current position and
			// not the one it first showed.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			return convertView;
		}
	}
}
