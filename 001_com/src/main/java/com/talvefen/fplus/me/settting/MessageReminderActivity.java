/*
 * Shows a message-reminder settings screen with one row that opens a time-range dialog from
 * DialogUtil. The dialog reports the chosen range back through mHandler, which writes it into
 * oneTimeTv. A back button closes the screen, and functionTixing opens the function-reminder
 * screen.
 */
package com.talvefen.fplus.me.settting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.me.utils.DialogUtil;

@SuppressLint("HandlerLeak")
public class MessageReminderActivity extends Activity implements OnClickListener{
	private ImageView backbtn;
	private View oneTime;
	private TextView oneTimeTv;

	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there and
	 * may touch views. 0x10000 is the what code the time-range dialog sends, with the text range
	 * as obj.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x10000:
				oneTimeTv.setText((String)msg.obj);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_reminder);
		// initview must run before initEvent, because initEvent attaches the listener to the
		// oneTime view that initview looks up.
		initview();
		initData();
		initEvent();
	}

	private void initview() {
		TextView t = (TextView) findViewById(R.id.title);
		t.setText("消息提醒");
		this.oneTime = this.findViewById(R.id.One_time);
		this.oneTimeTv = (TextView) this.findViewById(R.id.one_time_tv);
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

	private void initEvent() {
		this.oneTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.One_time:
			DialogUtil.showEditDialog(MessageReminderActivity.this, mHandler);
			break;
		}
	}

	public void functionTixing(View view){
		Intent intent = new Intent(this,MessageReminderActivity1.class);
		startActivity(intent);
	}
}
