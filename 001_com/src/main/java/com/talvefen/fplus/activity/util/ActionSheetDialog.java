/*
 * Builds a bottom sheet in code. builder creates the dialog, the item container and the cancel
 * row; addSheetItem only records items; show turns them into rows and opens the dialog. builder
 * must run before setCancelable, setCanceledOnTouchOutside or show, because those use the dialog
 * and container it creates. show clears the container and rebuilds it, so a second call shows
 * every item added so far without duplicates.
 */
package com.talvefen.fplus.activity.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的选项菜单：若干选项和一个"取消"。点一项时关闭菜单并回调该项的监听器。
 * 用法：new ActionSheetDialog(context).builder().addSheetItem(...).show()
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		/** which 为该项的序号，从1开始 */
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public int getColor() {
			return Color.parseColor(color);
		}
	}

	/**
	 * One recorded item; it becomes a row only when show runs.
	 */
	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout content;
	private final List<SheetItem> items = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// pad, 8 dp, is the margin around the sheet and also the gap between the item block and
		// the cancel row.
		int pad = dp(8);
		root.setPadding(pad, pad, pad, pad);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundDrawable(rounded(Color.WHITE));
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = row("取消", Color.BLACK);
		cancel.setBackgroundDrawable(rounded(Color.WHITE));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item listener is called.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		lp.topMargin = pad;
		root.addView(cancel, lp);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window background lets the rounded white blocks show their corners
			// instead of sitting on the default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Bottom gravity, zero offsets and full width pin the sheet to the bottom edge across
			// the whole screen.
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.x = 0;
			wlp.y = 0;
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(wlp);
		}
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		SheetItem item = new SheetItem();
		item.name = strItem;
		// A null color falls back to Blue, so show can always call getColor.
		item.color = color == null ? SheetItemColor.Blue : color;
		item.listener = listener;
		items.add(item);
		return this;
	}

	public void show() {
		content.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			// which counts from 1, so the first item reports 1; the cancel row has no number.
			final int which = i + 1;
			final SheetItem item = items.get(i);
			// A one-pixel divider goes between rows, never above the first, so three items get two
			// lines.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView tv = row(item.name, item.color.getColor());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener may be null; the dialog is dismissed either way, after the
					// listener has run.
					if (item.listener != null) {
						item.listener.onClick(which);
					}
					dialog.dismiss();
				}
			});
			content.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		}
		dialog.show();
	}

	private TextView row(String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private GradientDrawable rounded(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(dp(8));
		return d;
	}

	private int dp(int v) {
		// Adding 0.5 rounds to the nearest pixel: 48 dp at density 1.33 is 63.84, which becomes 64
		// instead of being cut to 63.
		return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
