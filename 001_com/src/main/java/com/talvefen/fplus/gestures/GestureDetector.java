/*
 * Contract for a detector that turns MotionEvents into OnGestureListener callbacks and reports
 * active scaling.
 */
package com.talvefen.fplus.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public void setOnGestureListener(OnGestureListener listener);

    public boolean onTouchEvent(MotionEvent event);

    public boolean isScaling();
}
