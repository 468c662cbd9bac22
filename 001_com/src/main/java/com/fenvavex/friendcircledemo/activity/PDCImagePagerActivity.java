/*
 * Full-screen picture viewer built on a ViewPager. onCreate copies the URL extra into urls, opens
 * the pager at the requested index and keeps a position/count label in step with page changes. The
 * adapter creates one ImageView per page, loads it through the shared ImageLoader and removes it
 * when the pager drops that page.
 */
package com.fenvavex.friendcircledemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavex.friendcircledemo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of pictures one page at a time, starting at "image_index". "image_urls" holds the
 * picture URLs, as a String[] or as an ArrayList of String. A tap on a picture closes the screen.
 */
public class PDCImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;
	private TextView indicator;
	/**
	 * Owned by the activity and read by the adapter; it is filled once in onCreate and not changed
	 * after.
	 */
	private List<String> urls = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);

		// getExtras is null when the intent has no extras at all, which leaves urls empty.
		Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_IMAGE_URLS);
		if (extra instanceof String[]) {
			for (String url : (String[]) extra) {
				// a post's URL array may end in empty slots
				if (url != null) {
					urls.add(url);
				}
			}
		} else if (extra instanceof List) {
			// List contents are added as they are, so unlike the array case, null entries are
			// kept.
			urls.addAll((List<String>) extra);
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// An index outside the list is ignored, and the pager stays on the first page.
		if (index >= 0 && index < urls.size()) {
			mPager.setCurrentItem(index);
		}
		// Called directly because setCurrentItem to the page already shown, such as 0, fires no
		// page change.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Shows a 1-based position, so position 1 of three pictures reads 2/3; with no pictures it
		// reads 0/0.
		indicator.setText(urls.isEmpty() ? "0/0" : (position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Empty or failed URLs show the app logo, and loaded pictures are cached in memory and on
		 * disk.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.fplus_logo)
				.showImageOnFail(R.drawable.fplus_logo)
				.cacheInMemory(true).cacheOnDisc(true).build();

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own ImageView, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PDCImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
