/*
 * A ListView that inflates the people_dynamic_condition_header layout in every constructor and
 * adds it as a header row, so the header sits above whatever adapter is set later. It keeps the
 * ArrayAdapter passed to setAdapter. It also offers helpers that change the header's top padding
 * and a circle view's top margin.
 */
package com.fenvavex.friendcircledemo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvavex.friendcircledemo.R;

import java.util.ArrayList;

public class MyListView extends ListView {

	private int CircleMarginTop;
	private View headView;
	private ImageView circle;
	private final int DECREASE_HEADVIEW_PADDING = 100;
	private final int LOAD_DATA = 101;
	private final int DISMISS_CIRCLE = 102;

	private ArrayList<String> data;
	
	private boolean flag = false;
	private ArrayAdapter<String> adapter;

	int currentScrollState;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		};
	};
	private int firstVisibleItem;
	public MyListView(Context context) {
		super(context);
		initHeadView(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeadView(context);
	}

	public MyListView(Context context, AttributeSet attrs,
					  int defStyle) {
		super(context, attrs, defStyle);
		initHeadView(context);
	}

	/**
	 * Chains through this(context), so the header is added before the list is stored.
	 */
	public MyListView(Context context, ArrayList<String> dataList) {
		this(context);
		data = dataList;
	}

	protected void setCircleMargin(int margin) {
		ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) circle
				.getLayoutParams();
		lp.topMargin = margin;
		circle.setLayoutParams(lp);
	}

	private void initHeadView(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.people_dynamic_condition_header, null);
		// The header is added here, before any setAdapter call, which older ListView versions
		// require for header views.
		addHeaderView(headView);
	}
	
	public void setAdapter(ArrayAdapter<String> adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	};
	private void setHeadViewPaddingTop(int deltaY) {
		// Only the top padding takes deltaY; left, right and bottom padding are all reset to 0.
		headView.setPadding(0, deltaY, 0, 0);
	}

 
}
