/*
 * Shows a plain titled page on the me-page layout with a working back arrow. Subclasses change
 * only the title, by overriding screenTitle, which onCreate reads once.
 */
package com.talvefen.fplus.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvefen.fplus.R;

/**
 * The help page of the me centre: a screen with its title and a back button.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android refuses window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_page);
		((TextView) findViewById(R.id.title)).setText(screenTitle());
		ImageView back = (ImageView) findViewById(R.id.activity_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Override point read once during onCreate; a later change of its value does not reach the
	 * title.
	 */
	protected String screenTitle() {
		return "帮助";
	}
}
