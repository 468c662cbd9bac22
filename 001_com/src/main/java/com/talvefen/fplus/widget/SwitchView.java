/*
 * Wraps Switch so listeners get only the new state. The constructor registers one bridge listener
 * on the base class. setOnCheckedChangeListener here only replaces mListener, which may be null.
 */
package com.talvefen.fplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch that tells its OnCheckedChangeListener the new state on each toggle.
 */
public class SwitchView extends Switch {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}

	private OnCheckedChangeListener mListener;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The base listener also fires when the state is changed in code, so mListener
				// sees those changes too.
				if (mListener != null) {
					mListener.onCheckedChanged(isChecked);
				}
			}
		});
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}
}
