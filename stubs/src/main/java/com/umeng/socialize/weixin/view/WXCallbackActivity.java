/*
 * Stand-in for umeng's WeChat callback screen: WeChat, which would call it back, cannot be had
 * here, so it is a plain Activity that closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Calls finish straight after super.onCreate.
 */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
