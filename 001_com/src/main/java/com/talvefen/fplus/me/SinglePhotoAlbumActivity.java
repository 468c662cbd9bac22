/*
 * Lists the device's albums for choosing an avatar, each shown as "name (count)". A tap hands that
 * album's pictures to SingleSelectImageActivity together with the incoming "userCode" extra, and
 * this screen closes. buckets and the list's labels are built in the same order, so a list
 * position is also the bucket index.
 */
package com.talvefen.fplus.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.bean.ImageBucket;
import com.talvefen.fplus.me.utils.AlbumHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's albums for choosing a new avatar. A tap on an album opens its pictures in
 * SingleSelectImageActivity (with the "userCode" extra), which leads on to the crop screen.
 */
public class SinglePhotoAlbumActivity extends Activity {

	protected List<ImageBucket> buckets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_single_photo_album);
		((TextView) findViewById(R.id.title)).setText("相册");
		((ImageView) findViewById(R.id.activity_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// Only albums with at least one existing file are listed, each in order of its newest
		// picture.
		buckets = helper.getImagesBucketList();
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : buckets) {
			names.add(bucket.bucketName + " (" + bucket.count + ")");
		}
		ListView listView = (ListView) findViewById(R.id.album_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes buckets directly, which relies on names having been built from buckets
				// in the same order.
				openBucket(buckets.get(position));
			}
		});
	}

	/**
	 * Opens the album's pictures for picking.
	 */
	protected void openBucket(ImageBucket bucket) {
		Intent intent = new Intent(this, SingleSelectImageActivity.class);
		// The list is passed as Serializable, so its contents are serialized into the Intent.
		intent.putExtra(SingleSelectImageActivity.EXTRA_IMAGE_LIST, (Serializable) bucket.imageList);
		// Passes userCode on unchanged; if the extra is absent, null is passed on.
		intent.putExtra("userCode", getIntent().getStringExtra("userCode"));
		startActivity(intent);
		// Finishing here means back from the picture grid does not return to the album list.
		finish();
	}
}
