/*
 * Adds nothing to the shared NoScrollGridView; both constructors pass straight to it, so all
 * layout behaviour comes from there.
 */
package com.fenvavex.friendcircledemo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that shows all its rows, for use inside a scrolling list.
 */
public class NoScrollGridView extends com.talvefen.fplus.widget.NoScrollGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
