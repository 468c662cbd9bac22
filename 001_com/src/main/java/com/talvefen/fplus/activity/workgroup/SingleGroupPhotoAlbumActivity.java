/*
 * Overrides only openBucket, so listing the albums stays in SinglePhotoAlbumActivity and a tap
 * hands on the album's pictures and the group id.
 */
package com.talvefen.fplus.activity.workgroup;

import android.content.Intent;

import com.talvefen.fplus.bean.ImageBucket;
import com.talvefen.fplus.me.SinglePhotoAlbumActivity;

import java.io.Serializable;

/**
 * Lists the device's albums for choosing a group's icon. A tap on an album opens its pictures in
 * SingleGroupSelectImageActivity (with the "groupId" extra), which leads on to the crop screen.
 */
public class SingleGroupPhotoAlbumActivity extends SinglePhotoAlbumActivity {

	@Override
	protected void openBucket(ImageBucket bucket) {
		Intent intent = new Intent(this, SingleGroupSelectImageActivity.class);
		// The album's whole picture list travels in the intent as one Serializable extra.
		intent.putExtra(SingleGroupSelectImageActivity.EXTRA_IMAGE_LIST, (Serializable) bucket.imageList);
		intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
		startActivity(intent);
		// finish removes the album list, so going back from the picture list does not return here.
		finish();
	}
}
