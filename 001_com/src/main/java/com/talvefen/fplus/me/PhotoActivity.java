/*
 * Pages through one combined index: positions below urls.size() are wall URLs, and the rest index
 * BitmapUtil.bmp. The screen shares mutable static state with the editor: wallPhotos and
 * deletedPhotos, which subclasses point at another editor, plus BitmapUtil's bmp, drr and max.
 * deleteCurrent changes those shared lists in place, then rebuilds the pager and the "n/total"
 * title.
 */
package com.talvefen.fplus.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.me.utils.BitmapUtil;

import java.util.ArrayList;

/**
 * Shows the photos of the profile's photo wall while it is edited, starting at "ID": first the
 * wall's photos ("loadImage" URLs), then the newly picked ones (BitmapUtil.bmp). "删除" takes the
 * shown photo off the wall: a wall photo is dropped from the editor's list and noted in its
 * deleteInternetImg for removal on save; a picked photo is dropped from BitmapUtil.
 */
public class PhotoActivity extends Activity {

	private ViewPager pager;
	private TextView indicator;
	private ArrayList<String> urls;
	private PhotoPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);

		// A missing extra becomes an empty list, so the pager then shows only the picked bitmaps.
		urls = getIntent().getStringArrayListExtra("loadImage");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		((ImageView) findViewById(R.id.activity_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button delete = (Button) findViewById(R.id.photo_delete);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrent();
			}
		});
		indicator = (TextView) findViewById(R.id.title);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new PhotoPagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
		// An ID outside 0..count-1 is ignored, and the pager stays on its first page.
		int id = getIntent().getIntExtra("ID", 0);
		if (id >= 0 && id < adapter.getCount()) {
			pager.setCurrentItem(id);
		}
		showIndicator();
	}

	/** the editor's list of wall photo URLs */
	protected ArrayList<String> wallPhotos() {
		return EditPersonalDatumActivity.mDatas;
	}

	/** the editor's list of wall photo URLs to remove on save */
	protected ArrayList<String> deletedPhotos() {
		return EditPersonalDatumActivity.deleteInternetImg;
	}

	private void showIndicator() {
		int count = adapter.getCount();
		// With nothing to show it prints "0/0" rather than "1/0"; otherwise it shows the 1-based
		// page.
		indicator.setText(count == 0 ? "0/0" : (pager.getCurrentItem() + 1) + "/" + count);
	}

	/**
	 * Removes whatever the current page shows. With 2 URLs and 3 picks, page 3 gives index 3-2=1,
	 * so bmp[1] and drr[1] go together. That keeps the two picked lists aligned by index.
	 */
	private void deleteCurrent() {
		int position = pager.getCurrentItem();
		if (position < urls.size()) {
			String url = urls.remove(position);
			ArrayList<String> wall = wallPhotos();
			// The identity check avoids removing the same URL twice when both names refer to one
			// list. remove(Object) drops only the first equal URL if the wall holds duplicates.
			if (wall != null && wall != urls) {
				wall.remove(url);
			}
			if (deletedPhotos() != null) {
				deletedPhotos().add(url);
			}
		} else if (position - urls.size() < BitmapUtil.bmp.size()) {
			int index = position - urls.size();
			BitmapUtil.bmp.remove(index);
			BitmapUtil.drr.remove(index);
		} else {
			// A position past both lists changes nothing, not even max.
			return;
		}
		// max counts the wall's photos plus the compressed picks; one of either is gone
		BitmapUtil.max--;
		// Closes the screen once the last photo is gone, since an empty pager has no page to show.
		if (adapter.getCount() == 0) {
			finish();
			return;
		}
		adapter.notifyDataSetChanged();
		// Stays on the same index, which now shows the next photo, and clamps at the end. Deleting
		// page 4 of 5 leaves 4 photos, so min(4, 3) = page 3.
		pager.setCurrentItem(Math.min(position, adapter.getCount() - 1));
		showIndicator();
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size() + BitmapUtil.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Same split as deleteCurrent: URLs load through the shared ImageLoader, and picks are
			// shown from bitmaps already in memory.
			if (position < urls.size()) {
				ImageLoader.getInstance().displayImage(urls.get(position), imageView);
			} else {
				imageView.setImageBitmap(BitmapUtil.bmp.get(position - urls.size()));
			}
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * After a delete every later page shifts down one index. Returning POSITION_NONE makes
		 * notifyDataSetChanged rebuild all pages instead of keeping stale ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
