/*
 * Stand-in for the pull-to-refresh widget library (com.handmark.pulltorefresh.library), which no
 * registry serves: a small working replacement with only the members the app calls. A vertical
 * LinearLayout holds a label above and below the wrapped view; dragging past the top (or, in
 * Mode.BOTH, past the bottom) and letting go starts a refresh and calls the listener, and
 * onRefreshComplete ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. The default is the start (top) only. */
	public enum Mode {
		/**
		 * This stub has only two of the library's modes; the library also has others, such as
		 * DISABLED and PULL_FROM_END.
		 */
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Distance in pixels a drag must cover before letting go starts a refresh. */
	private static final int PULL_DISTANCE = 60;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new LoadingLayout(context);
		mFooter = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** The labels of both ends. */
	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.layouts[0] = mHeader;
		}
		if (includeEnd) {
			proxy.layouts[1] = mFooter;
		}
		return proxy;
	}

	/** Ends the refresh that a pull started: the labels are hidden again. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		// This stub has no scroll-back animation as the library has; the labels are simply set to
		// GONE.
		mHeader.show(LoadingLayout.HIDDEN);
		mFooter.show(LoadingLayout.HIDDEN);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mRefreshing) {
			float dy = ev.getY() - mDownY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (dy > 0 && isReadyForPullStart()) {
					mHeader.show(dy > PULL_DISTANCE ? LoadingLayout.RELEASE : LoadingLayout.PULL);
				} else if (dy < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
					mFooter.show(-dy > PULL_DISTANCE ? LoadingLayout.RELEASE : LoadingLayout.PULL);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dy > PULL_DISTANCE && isReadyForPullStart()) {
					startRefreshing(true);
				} else if (-dy > PULL_DISTANCE && mMode == Mode.BOTH && isReadyForPullEnd()) {
					startRefreshing(false);
				} else {
					onRefreshComplete();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				onRefreshComplete();
				break;
			}
		}
		// Unlike the library, which intercepts the touch stream once a pull starts and scrolls the
		// header into view, this stub passes every event on to the wrapped view and only shows or
		// hides the labels.
		return super.dispatchTouchEvent(ev);
	}

	private void startRefreshing(boolean fromStart) {
		mRefreshing = true;
		(fromStart ? mHeader : mFooter).show(LoadingLayout.REFRESHING);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** Sets the labels of the ends it was made for. */
	public static final class LoadingLayoutProxy {
		private final LoadingLayout[] layouts = new LoadingLayout[2];

		public void setPullLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				if (l != null) {
					l.labels[LoadingLayout.PULL] = label;
				}
			}
		}

		public void setReleaseLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				if (l != null) {
					l.labels[LoadingLayout.RELEASE] = label;
				}
			}
		}

		public void setRefreshingLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				if (l != null) {
					l.labels[LoadingLayout.REFRESHING] = label;
				}
			}
		}

		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				if (l != null) {
					l.lastUpdated = label;
					l.show(l.state);
				}
			}
		}
	}

	/** One end's label: hidden, or the text of the pull state with the last update time. */
	static final class LoadingLayout extends TextView {
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2, HIDDEN = 3;
		final CharSequence[] labels = { "下拉刷新", "松开刷新", "正在加载..." };
		CharSequence lastUpdated;
		int state = HIDDEN;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setVisibility(GONE);
		}

		void show(int newState) {
			state = newState;
			if (newState == HIDDEN) {
				setVisibility(GONE);
				return;
			}
			setText(lastUpdated == null ? labels[newState] : labels[newState] + "\n" + lastUpdated);
			setVisibility(VISIBLE);
		}
	}
}
