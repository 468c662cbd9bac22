/*
 * Contract for a touch handler that consumes MotionEvents, reports an ongoing scale, and forwards
 * gestures to a listener.
 */
package com.fenvavex.friendcircledemo.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent event);
	public boolean isScaling();
	public void setOnGestureListener(OnGestureListener onGestureListener);

}
