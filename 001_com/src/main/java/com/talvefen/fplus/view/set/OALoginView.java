/*
 * Shows the OA desktop in a WebView and signs in with the account and password passed as the
 * intent extras "oa_account" and "oa_password". onCreate reads the extras before initFindViewById
 * because the page address built there uses them.
 */
package com.talvefen.fplus.view.set;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.napi.HessionFactoryService;

/**
 * OA登录
 */
public class OALoginView extends ItemBase_Activity {
	private Button backbtn = null;
	private WebView playView = null;
	private String account;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_oalogin);
		initData();
		initFindViewById();
		initListener();
	}

	private void initData() {
		account = getIntent().getStringExtra("oa_account");
		password = getIntent().getStringExtra("oa_password");
	}

	protected void initView() {
	}

	/**
	 * 初始化界面
	 */
	private void initFindViewById() {
		backbtn = (Button) findViewById(R.id.login_reback_btn);
		playView = (WebView) findViewById(R.id.webviewshow);

		// Zoom buttons, plugins and JavaScript are enabled for the loaded page.
		WebSettings webSettings = playView.getSettings();
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		playView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 设置在当前页面显示
				return true;
			}
		});
		// With a non-empty client key, the desktop page is loaded from the configured server IP on
		// port 7001; otherwise a bundled error page is shown.
		if (HessionFactoryService.getClientkey() != null && HessionFactoryService.getClientkey().length() > 0) {
			playView.loadUrl("http://" + ((MainApplication) getApplicationContext()).getIp() + ":7001/defaultroot/evo/sp/desktop.jsp?isLogin=1&userName=" + account + "&userPassword="
					+ password);
		} else {
			playView.loadUrl("file:///android_asset/error.html");
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
