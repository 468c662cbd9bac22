/*
 * Screen that shows the activity_kongbai layout and otherwise keeps the behaviour inherited from
 * ItemBase_Activity.
 */
package com.talvefen.fplus.activity;

import android.os.Bundle;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.ItemBase_Activity;

public class KongbaiActivity extends ItemBase_Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kongbai);
	}
}
