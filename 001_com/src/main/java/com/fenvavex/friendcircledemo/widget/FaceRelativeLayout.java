/*
 * A RelativeLayout for the comment bar whose one added behaviour is closing the emoji panel.
 */
package com.fenvavex.friendcircledemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvavex.friendcircledemo.R;

/**
 * The comment input bar, with its emoji panel (id ll_facechoose).
 */
public class FaceRelativeLayout extends RelativeLayout {

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Closes the emoji panel, whether it sits inside this bar or beside it on the screen.
	 */
	public void hideFaceView() {
		// findViewById searches only this layout and its children, so when the panel is not among
		// them the whole window is searched from the root view.
		View faceView = findViewById(R.id.ll_facechoose);
		if (faceView == null) {
			faceView = getRootView().findViewById(R.id.ll_facechoose);
		}
		// A missing or already hidden panel is left as it is.
		if (faceView != null && faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
		}
	}
}
