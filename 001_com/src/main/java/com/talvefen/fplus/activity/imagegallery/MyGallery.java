/*
 * A Gallery whose fling becomes a single directional key press, so a swipe moves exactly one
 * picture whatever its speed.
 */
package com.talvefen.fplus.activity.imagegallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 图片浏览用的Gallery：每次滑动只切换一张图片。
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the left shows the next picture, one to the right the previous one.
		int key = e2.getX() < e1.getX() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		onKeyDown(key, null);
		// super.onFling is never called, so the Gallery's own momentum scrolling does not happen.
		return true;
	}
}
