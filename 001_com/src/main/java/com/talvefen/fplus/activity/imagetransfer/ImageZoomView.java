/*
 * Draws mBitmap by choosing a window of bitmap pixels from the current ZoomState and stretching it
 * onto the view. Pan values are fractions of the bitmap's size, so one state works for any
 * picture. setImage and setZoomState redraw at once, as does any observed state change.
 */
package com.talvefen.fplus.activity.imagetransfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 按ZoomState缩放和平移显示一张图片。缩放1时整张图片适应视图大小，
 * 状态改变（notifyObservers）时重绘。
 */
public class ImageZoomView extends View implements Observer {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Detaching from the old state first stops a previous ZoomState from still invalidating
		// this view.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before a picture and a state are set, or before layout gives the view a
		// size; the size check also keeps the divisions below off zero.
		if (mBitmap == null || mState == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();
		// Bitmap pixels per view pixel at zoom 1, where the whole picture fits the view.
		float fit = Math.max((float) bitmapWidth / viewWidth, (float) bitmapHeight / viewHeight);
		// Example: a 1000 x 500 bitmap in a 500 x 500 view gives fit 2; at zoom 2 scale is 1, so
		// one bitmap pixel maps to one view pixel.
		float scale = fit / mState.getZoom();
		// The source window, in bitmap pixels, centred on the pan point.
		float srcWidth = viewWidth * scale;
		float srcHeight = viewHeight * scale;
		// Continuing the example, pan 0.5, 0.5 gives a 500 x 500 window at left 250, top 0,
		// centred on the bitmap.
		float left = mState.getPanX() * bitmapWidth - srcWidth / 2;
		float top = mState.getPanY() * bitmapHeight - srcHeight / 2;
		mRectSrc.set((int) left, (int) top, (int) (left + srcWidth), (int) (top + srcHeight));
		mRectDst.set(0, 0, viewWidth, viewHeight);
		// Parts of the window outside the bitmap are cut off on both rectangles alike.
		if (mRectSrc.left < 0) {
			// Dividing by scale turns the cut bitmap pixels into view pixels, so the picture keeps
			// its place and leaves a blank margin instead of stretching.
			mRectDst.left += (int) (-mRectSrc.left / scale);
			mRectSrc.left = 0;
		}
		if (mRectSrc.right > bitmapWidth) {
			mRectDst.right -= (int) ((mRectSrc.right - bitmapWidth) / scale);
			mRectSrc.right = bitmapWidth;
		}
		if (mRectSrc.top < 0) {
			mRectDst.top += (int) (-mRectSrc.top / scale);
			mRectSrc.top = 0;
		}
		if (mRectSrc.bottom > bitmapHeight) {
			mRectDst.bottom -= (int) ((mRectSrc.bottom - bitmapHeight) / scale);
			mRectSrc.bottom = bitmapHeight;
		}
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}
}
