/*
 * Callbacks a gesture detector fires for drags, flings with their start point and velocity, and
 * pinch scaling.
 */
package com.talvefen.fplus.gestures;

public interface OnGestureListener {
    abstract public void onDrag(float dx, float dy);

    abstract public void onFling(float startmvX, float startmvY, float velocityX, float velocityY);

    abstract public void onScale(float scaleFactor, float focusX, float focusY);
}
