/*
 * Reuses the whole crop-and-upload flow of ImageFilterCropActivity and changes only where the
 * picture path comes from and which upload call is made.
 */
package com.talvefen.fplus.activity.imagetransfer;

import android.graphics.Bitmap;

import com.talvefen.fplus.me.http.MyHttpClient;

/**
 * ImageFilterCropActivity for a group's icon: crops the picture at mImagePath and uploads it as
 * the icon of the group in the "groupId" extra.
 */
public class ImageGroupFilterCropActivity extends ImageFilterCropActivity {

	/** the picture to crop; set before this screen starts */
	public static String mImagePath;

	/**
	 * The static field above hides the parent's mImagePath, so
	 * ImageGroupFilterCropActivity.mImagePath, not the parent's, must be set before this screen
	 * starts.
	 */
	@Override
	protected String imagePath() {
		return mImagePath;
	}

	@Override
	protected String upload(Bitmap bitmap) throws Exception {
		return MyHttpClient.getInstant().uploadGroupFaceImg(getIntent().getStringExtra("groupId"), bitmap);
	}
}
