/*
 * Holds a title and an icon that the constructor loads once from its resource id; TitlePopup reads
 * both public fields directly when it builds a button.
 */
package com.fenvavex.friendcircledemo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a TitlePopup: its title and icon.
 */
public class ActionItem {

	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	public CharSequence getmTitle() {
		return mTitle;
	}
}
