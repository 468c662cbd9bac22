/*
 * The three public methods share measure, which adds up row and divider heights. They differ only
 * in the row cap and in whether setHeight writes the result into the list's layout.
 */
package com.talvefen.fplus.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按列表项量出ListView的高度（放在对话框或可滚动页面里时用）。
 */
public class Utility {
	/** setListViewHeightBasedOnChildren1最多量出的行数，行数更多时列表自己滚动 */
	private static final int MAX_ROWS = 7;

	/**
	 * 把列表高度设为全部行的高度，并返回这个高度。
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView) {
		return setHeight(listView, measure(listView, Integer.MAX_VALUE));
	}

	/**
	 * 同上，但最多按前7行计算，行更多的列表在这个高度里滚动。
	 */
	public static int setListViewHeightBasedOnChildren1(ListView listView) {
		return setHeight(listView, measure(listView, MAX_ROWS));
	}

	/**
	 * 只返回全部行的高度，不改变列表本身，由调用者把它给容器。
	 */
	public static int setListViewHeightBasedOnChildren2(ListView listView) {
		return measure(listView, Integer.MAX_VALUE);
	}

	private static int measure(ListView listView, int maxRows) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		// Integer.MAX_VALUE means no cap; an empty adapter gives 0.
		int rows = Math.min(adapter.getCount(), maxRows);
		int total = 0;
		for (int i = 0; i < rows; i++) {
			// Each row is built fresh without a recycled view and measured unconstrained, so this
			// calls getView once per counted row and gets each row's natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		if (rows > 1) {
			// Dividers sit only between rows: 3 rows of 60 with a divider of 2 give 180 + 2*2 =
			// 184.
			total += listView.getDividerHeight() * (rows - 1);
		}
		return total;
	}

	private static int setHeight(ListView listView, int height) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Without layout params the height is only returned and the list is left unchanged.
		if (params != null) {
			params.height = height;
			listView.setLayoutParams(params);
		}
		return height;
	}
}
