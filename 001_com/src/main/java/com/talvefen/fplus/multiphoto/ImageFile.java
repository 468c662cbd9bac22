/*
 * Overrides the base album screen's bucket action. The tapped album's image list goes to
 * ShowAllPhoto as a serialized extra. On return, the static ShowAllPhoto.isSend flag, not the
 * result code, decides whether this screen finishes too.
 */
package com.talvefen.fplus.multiphoto;

import android.content.Intent;

import com.talvefen.fplus.bean.ImageBucket;
import com.talvefen.fplus.me.PhotoAlbumActivity;
import com.talvefen.fplus.me.SinglePhotoAlbumActivity;

import java.io.Serializable;

/**
 * Lists the device's albums for sending pictures in a chat. A tap on an album opens its pictures in
 * ShowAllPhoto; once pictures are chosen there for sending, this screen closes too.
 */
public class ImageFile extends SinglePhotoAlbumActivity {

	private static final int REQUEST_PICK = 1;

	@Override
	protected void openBucket(ImageBucket bucket) {
		Intent intent = new Intent(this, ShowAllPhoto.class);
		intent.putExtra(PhotoAlbumActivity.EXTRA_IMAGE_LIST, (Serializable) bucket.imageList);
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the picking screen closes without sending, isSend stays false and this album list
		// stays open.
		if (requestCode == REQUEST_PICK && ShowAllPhoto.isSend) {
			finish();
		}
	}
}
