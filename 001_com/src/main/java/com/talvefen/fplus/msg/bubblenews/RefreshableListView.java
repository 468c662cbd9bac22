/*
 * A bottom-anchored message list whose header row also acts as a pull indicator. A touch that
 * starts with the list at the very top records mDownY, each move updates the header text, and
 * letting go past PULL_DISTANCE calls the listener once. The caller loads older rows and then
 * calls completeRefreshing, which clears mRefreshing and redraws the list. Until that call,
 * further pulls are ignored.
 */
package com.talvefen.fplus.msg.bubblenews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 泡新闻列表：最新的消息在底部，顶部有一个头部行（列表位置0）。
 * 在顶部下拉后松开时加载更早的消息，调用 OnRefreshListener；
 * 加载完成后由 completeRefreshing 结束刷新并重绘列表。
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	/** A drag this many pixels down from the top starts a refresh when let go. */
	private static final int PULL_DISTANCE = 60;

	private final TextView mHeader;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing = false;
	/**
	 * -1 means the current gesture did not start at the top, so that gesture can never start a
	 * refresh.
	 */
	private float mDownY = -1;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 16, 0, 16);
		mHeader.setText("下拉加载更多");
		// Not selectable, so taps and long presses on it reach no item listener.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Redraws the list and shows its last (newest) row. */
	public void lastRefreshing() {
		notifyAdapter();
		// getCount includes the header row, so getCount() - 1 is the last data row.
		setSelection(getCount() - 1);
	}

	/** Ends a refresh and redraws the list from the adapter's data. */
	public void completeRefreshing() {
		mRefreshing = false;
		mHeader.setText("下拉加载更多");
		notifyAdapter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && !mRefreshing) {
				mHeader.setText(ev.getY() - mDownY > PULL_DISTANCE ? "松开加载更多" : "下拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only the distance at release counts. Down at y=100 and up at y=170 gives 70, which
			// is more than 60 and refreshes; up at y=150 gives 50 and does not.
			if (mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE) {
				startRefreshing();
			}
			mDownY = -1;
			break;
		}
		// The list still receives every event, so pulling never blocks normal scrolling.
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// Position 0 is the header, so this is true only when the header's top edge is on screen;
		// an empty list also counts as at the top.
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
	}

	private void startRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeader.setText("正在加载...");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void notifyAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// After addHeaderView, getAdapter returns a wrapper, so the caller's adapter is
			// unwrapped before it is notified.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}
}
