/*
 * Password-change screen that shows a server web page inside a WebView. When HessionFactoryService
 * holds a non-empty client key, it loads the change page from the host returned by
 * MainApplication.getIp on port 9090, with the key as a query parameter. Otherwise it loads the
 * bundled error.html asset. The back button only finishes the activity.
 */
package com.talvefen.fplus.view.set;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.napi.HessionFactoryService;

/**
 *  修改密码类
 */
public class ChangePswView extends ItemBase_Activity {

	private Button backbtn = null;
	
	private WebView playView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_changepsw);
		initFindViewById();
		initListener();
	}

	/**
	 *  初始化控件
	 */
	private void initFindViewById() {
		backbtn = (Button) findViewById(R.id.login_reback_btn);
		playView = (WebView) findViewById(R.id.webviewshow);
		 WebSettings webSettings = playView.getSettings();
		 // Turns on zoom controls, plugins and JavaScript for the loaded page.
		 webSettings.setBuiltInZoomControls(true);
		 webSettings.setPluginState(WebSettings.PluginState.ON);
		 webSettings.setJavaScriptEnabled(true);
		 // Loading each clicked link in this same WebView and returning true keeps navigation
		 // inside the app instead of opening a browser.
		 playView.setWebViewClient(new WebViewClient(){
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 view.loadUrl(url);
				 return true;
		 	 }
		 });
	    	 // A null key and an empty key both lead to the local error page.
	    	 if (HessionFactoryService.getClientkey()!=null && HessionFactoryService.getClientkey().length()>0) {
	    		 playView.loadUrl("http://"+"//"+((MainApplication)getApplicationContext()).getIp()+":9090/personcenter/mobilechangepsw.jsp?clientkey="+HessionFactoryService.getClientkey());
	    	 }else {
	    		 playView.loadUrl("file:///android_asset/error.html");
	    	 }
	}

	protected void initView() {
	}

	/**
	 * 完成界面监听
	 */
	private void initListener() {
		// 返回修改界面
		backbtn.setOnClickListener(new OnClickListener() {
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
