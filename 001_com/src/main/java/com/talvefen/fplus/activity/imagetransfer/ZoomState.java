/*
 * Each setter marks the state changed only when the value really differs, so a later
 * notifyObservers reaches observers only after an actual change; the setters never notify by
 * themselves.
 */
package com.talvefen.fplus.activity.imagetransfer;

import java.util.Observable;

/**
 * 图片的缩放状态：缩放倍数和平移位置（0.5, 0.5 为居中）。
 * 修改后调用 notifyObservers 通知显示的视图重绘。
 */
public class ZoomState extends Observable {
	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getZoom() {
		return mZoom;
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	public float getPanX() {
		return mPanX;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public float getPanY() {
		return mPanY;
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}
}
