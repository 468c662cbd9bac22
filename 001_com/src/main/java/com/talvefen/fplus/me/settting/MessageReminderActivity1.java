/*
 * Shows the function-reminder screen: it inflates its layout, sets its title and makes the back
 * image finish the activity.
 */
package com.talvefen.fplus.me.settting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvefen.fplus.R;

@SuppressLint("HandlerLeak")
public class MessageReminderActivity1 extends Activity implements OnClickListener{
	private ImageView backbtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_reminder1);
		initview();
		initData();
	}

	/**
	 * Looks up the layout's title view by id and sets its text. The back image's click calls
	 * finish, which returns to the screen that started this one.
	 */
	private void initview() {
		TextView t = (TextView) findViewById(R.id.title);
		t.setText("功能提醒");

		backbtn = (ImageView) this.findViewById(R.id.activity_back);
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
