/*
 * Shows the guide layout and waits for its start button, which opens FLoginActivity and finishes
 * this activity.
 */
package com.talvefen.fplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvefen.fplus.R;

/**
 * 第一次进入时的引导页，点击后进入登录页面
 */
public class YingdaoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yingdao);
		Button start = (Button) findViewById(R.id.yingdao_start);
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(YingdaoActivity.this, FLoginActivity.class));
				// Finishing here keeps the guide out of the back stack, so back from the login
				// screen does not show it again.
				finish();
			}
		});
	}
}
