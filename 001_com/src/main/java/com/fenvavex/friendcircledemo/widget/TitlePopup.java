/*
 * Builds a dark, focusable PopupWindow whose content is one horizontal row of equal-width text
 * buttons. addAction appends a button for each ActionItem and remembers its index, show places the
 * popup beside an anchor, and setPriseClickable toggles the first button.
 */
package com.fenvavex.friendcircledemo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The small popup beside a post's comment button with its actions ("点赞"/"取消赞", "评论") in a row.
 * A click on an action closes the popup and tells the OnItemOnClickListener.
 */
public class TitlePopup extends PopupWindow {

	/**
	 * Told which action was clicked and its index.
	 */
	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}

	private Context mContext;
	private LinearLayout mLayout;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;
	private final int[] mLocation = new int[2];

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		// Outside-touchable with a background drawable set lets a touch outside the popup dismiss
		// it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		setContentView(mLayout);
	}

	public void addAction(final ActionItem action) {
		if (action == null) {
			return;
		}
		// The index is the list size before adding, so the first action gets 0 and the second 1;
		// the click callback keeps it.
		final int position = mActionItems.size();
		mActionItems.add(action);
		TextView item = new TextView(mContext);
		item.setText(action.mTitle);
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before notifying means the listener always finds the popup already
				// closed.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(action, position);
				}
			}
		});
		// Width 0 with weight 1 shares the row equally, e.g. two actions in a 200px popup get
		// 100px each.
		mLayout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Shows the popup to the left of the anchor, centred on it vertically.
	 */
	public void show(View anchor) {
		anchor.getLocationOnScreen(mLocation);
		// x puts the popup's right edge at the anchor's left. For a 40px popup and a 20px anchor
		// at y 100, y is 100 - 10 = 90, so the popup spans 90 to 130 around the anchor's 100 to
		// 120.
		showAtLocation(anchor, Gravity.NO_GRAVITY, mLocation[0] - getWidth(),
				mLocation[1] - (getHeight() - anchor.getHeight()) / 2);
	}

	/**
	 * Enables or disables the first action (praise or unpraise) while a praise request runs.
	 */
	public void setPriseClickable(boolean clickable) {
		// Before any action is added there is no child, and the call does nothing.
		if (mLayout.getChildCount() > 0) {
			mLayout.getChildAt(0).setClickable(clickable);
			mLayout.getChildAt(0).setEnabled(clickable);
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}
}
