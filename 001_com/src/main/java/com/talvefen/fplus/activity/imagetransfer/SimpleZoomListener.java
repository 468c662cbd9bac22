/*
 * Turns a one-finger drag into pan changes on the ZoomState, whose observers, such as
 * ImageZoomView, then redraw.
 */
package com.talvefen.fplus.activity.imagetransfer;

import android.view.MotionEvent;
import android.view.View;

/**
 * 拖动图片：手指移动时按移动距离改变ZoomState的平移位置。
 */
public class SimpleZoomListener implements View.OnTouchListener {
	private ZoomState mState;
	private float mX;
	private float mY;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The point is stored so each move is measured from the previous event, not from where
			// the finger first went down.
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving a whole view width at zoom 1 shifts the pan by 1; at higher zoom by less.
			float dx = (x - mX) / v.getWidth();
			float dy = (y - mY) / v.getHeight();
			// The pan moves against the finger, so dragging right reveals more of the picture's
			// left side.
			mState.setPanX(mState.getPanX() - dx / mState.getZoom());
			mState.setPanY(mState.getPanY() - dy / mState.getZoom());
			mState.notifyObservers();
			mX = x;
			mY = y;
			break;
		}
		// Returning true for every action keeps the rest of the touch stream coming to this
		// listener.
		return true;
	}
}
