/*
 * Lays out its children side by side, each 60% of the view's width. The child at mCurrent is
 * centred and flat, and the others are turned away on the Y axis. A horizontal swipe moves
 * mCurrent by one and requests a new layout, which re-places every child. Taps still reach the
 * children, because touches are only taken once a drag passes the touch slop.
 */
package com.talvefen.fplus.view.set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 3D切换图片：子视图（布局中的各张图片）排成一行，当前图片居中，两旁的图片向后转开。
 * 左右滑动切换当前图片，点击图片由图片自己的点击事件处理。
 */
public class Image3DSwitchView extends ViewGroup {
	/** Each picture takes this share of the view's width. */
	private static final float ITEM_WIDTH = 0.6f;
	/** Degrees a neighbouring picture is turned away. */
	private static final float ANGLE = 45f;

	private final int mTouchSlop;
	private int mCurrent = 0;
	private float mDownX;

	public Image3DSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Shows the picture at this index in the middle. */
	public void setCurrentImage(int index) {
		// Clamped to the children's range, so swipes past either end stay at that end. With 5
		// children, 7 becomes 4 and -1 becomes 0; with no children the result is 0.
		mCurrent = Math.max(0, Math.min(index, getChildCount() - 1));
		requestLayout();
	}

	/** Lets go of the pictures' bitmaps. */
	public void clear() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int itemWidth = (int) (getMeasuredWidth() * ITEM_WIDTH);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int itemWidth = (int) ((r - l) * ITEM_WIDTH);
		int centreLeft = ((r - l) - itemWidth) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int offset = i - mCurrent;
			// With a width of 1000, itemWidth is 600 and centreLeft is 200. The current child
			// spans 200 to 800, the one before it spans -400 to 200, and the one after it spans
			// 800 to 1400.
			int left = centreLeft + offset * itemWidth;
			child.layout(left, 0, left + itemWidth, b - t);
			// Each side child turns about its edge nearest the centre, so that edge stays put
			// while the far edge swings back.
			child.setPivotX(offset < 0 ? itemWidth : 0);
			child.setRotationY(offset == 0 ? 0 : (offset < 0 ? ANGLE : -ANGLE));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Stored here because once the gesture is intercepted, onTouchEvent receives the moves
			// and the up event but not this down event.
			mDownX = ev.getX();
		}
		// A sideways drag is a switch, not a tap on a picture.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (dx < -mTouchSlop) {
				setCurrentImage(mCurrent + 1);
			} else if (dx > mTouchSlop) {
				setCurrentImage(mCurrent - 1);
			}
			return true;
		}
		return true;
	}
}
