/*
 * Only the constructor used when inflating from XML is provided; all layout comes from
 * LinearLayout.
 */
package com.talvefen.fplus.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可下拉刷新的容器。MainChat_Activity 只声明了该类型的字段，没有调用它的成员。
 */
public class RefreshableView extends LinearLayout {

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
