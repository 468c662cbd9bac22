/*
 * Stand-in for the QR-code scanner plug-in's camera screen: a camera cannot be had here, so it is a
 * plain screen that says so; Back closes it with no result.
 */
package com.talvefen.simple.plugins.saoyisao;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows one centred line of text and nothing else.
 */
public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("扫一扫：此设备没有摄像头");
		setContentView(text);
	}
}
