/*
 * Shows three server pages as tabs inside one WebView, with a second WebView playing a loading
 * animation until each page has finished and 2.5 seconds more have passed. initData builds the
 * three page URLs once, adding the user code when a login is present. Each tab click calls its
 * initView method, which reconfigures the WebView, installs a new WebViewClient and loads that
 * tab's URL. Links that leave the tab's page open another activity while the WebView reloads its
 * own page. A load error goes through a Handler that swaps in a local asset page.
 */
package com.talvefen.fplus.concert;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.NGroup;

import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ABaseActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.RecentChatEntity;
import com.talvefen.fplus.homepage.HomePageActivity1;
import com.talvefen.fplus.me.AddFriendsActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.List;

public class ConcertMainActivity extends ABaseActivity {
	/**
	 * Static, so one list is shared by every instance of this activity and outlives any single
	 * one.
	 */
	public static List<RecentChatEntity> chat_list = new ArrayList<RecentChatEntity>();
	public static List<NGroup> nGroup_list = new ArrayList<NGroup>();
	
	private AlertDialog dialog;
	private TextView mTab1,mTab2,mTab3;
	
	private List<View> views2 = new ArrayList<View>();
	private static final String TAG = ConcertMainActivity.class.getSimpleName();
	private int oldPosition;
	private ArrayList<View> views = new ArrayList<View>();
	private LayoutInflater mLi = null;
	private View view1 = null;
	private WebView playView1 = null;
	private WebView playView2 = null;
	private WebView playView3 = null;
	/**
	 * Set by initData. Each tab's WebViewClient compares link targets against its own URL, so
	 * these must be filled before any initView method runs.
	 */
	private String url1;
	private String url2;
	private String url3;
	private String title;
	/**
	 * The account from the SaveUser preferences, decrypted if possible. It is set only in
	 * onCreate, so a login made later is not seen here.
	 */
	String userCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chat_tab1);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		System.out.println("ConcertMainActivity-onCreate！");
		// Must come before initView1, which loads url1 at once.
		initData();
		mTab1 = (TextView) findViewById(R.id.tab_chat1);
		mTab2 = (TextView) findViewById(R.id.tab_chat3);
		mTab3 = (TextView) findViewById(R.id.tab_chat4);
		// The indices 0, 1 and 2 select the branches in MyOnClickListener.onClick.
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		mLi = LayoutInflater.from(this);
		// The first tab's page starts loading during creation, with no click needed.
		initView1();
		views2.add(findViewById(R.id.tab_chat1));
		views2.add(findViewById(R.id.tab_chat3));
		views2.add(findViewById(R.id.tab_chat4));
		new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		// Marks the first tab as selected to match the page initView1 just loaded.
		mTab1.setSelected(true);
	}
	
	/**
	 * Builds url1 to url3 from Constants.SERVER_IP, with or without a userCode query parameter.
	 */
	private void initData() {
		SharePreferenceUtil sputil = new SharePreferenceUtil(
		    this.getApplicationContext(), "SaveUser");
		try {
			// If decryption throws for any reason, the raw stored account is used instead.
			userCode = CoderHelper.decrypt(sputil.getAccount(),
			    "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			userCode = sputil.getAccount();
		}
		// Both a non-empty user code and a non-empty client key are needed to count as logged in.
		// Otherwise the anonymous URLs are used.
		if (userCode == null || userCode.length() <= 0 || HessionFactoryService.getClientkey() == null || HessionFactoryService.getClientkey().length() <= 0) {
			url1 = "http://" + Constants.SERVER_IP
		      + "/font/platform/concter/list";
	    url2 = "http://" + Constants.SERVER_IP
		      + "/font/platform/concter/contract_live";
	    url3 = "http://" + Constants.SERVER_IP
		      + "/font/platform/concter/getPhoto";
	  } else {
	  	url1 = "http://" + Constants.SERVER_IP
			      + "/font/platform/concter/list"+"?userCode="+userCode;
		    url2 = "http://" + Constants.SERVER_IP
			      + "/font/platform/concter/contract_live"+"?userCode="+userCode;
		    url3 = "http://" + Constants.SERVER_IP
			      + "/font/platform/concter/getPhoto"+"?userCode="+userCode;
	  }
	}
	/**
	  * 跳转到添加好友页面
	  * @param view
	  */
	public void tianjia(View view) {
		// Uses the same login test as initData. userCode is fixed from creation, but the client
		// key is read fresh at each click.
		if(userCode == null || userCode.length() <= 0 || HessionFactoryService.getClientkey() == null || HessionFactoryService.getClientkey().length() <= 0) {
			Toast.makeText(context, "请用户登录！", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent(context, AddFriendsActivity.class);
	    startActivity(intent);
		}
  }
	WebView runWebView1,runWebView2,runWebView3;
	/**
	 * Created on the thread that builds the activity, the main thread, so its messages can touch
	 * the WebView.
	 */
	protected Handler handler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Reacts only to what == 1, the value every onReceivedError here sends.
			if (msg.what == 1) {
				playView1.stopLoading();
				// Replaces the failed page with the bundled index.html asset.
				playView1.loadUrl("file:///android_asset/index.html");
			}
		}
	};
	protected Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				playView2.stopLoading();
				playView2.loadUrl("file:///android_asset/index.html");
			}
		}
	};
	protected Handler handler3 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				playView3.stopLoading();
				playView3.loadUrl("file:///android_asset/index.html");
			}
		}
	};
	/**
	 * All three initView methods look up the same two ids. So runWebView1 to 3 and playView1 to 3
	 * each point to the same two views, and switching tabs reconfigures and reloads that one pair.
	 */
	private void initView1() {
		runWebView1 = (WebView) this.findViewById(R.id.runWebView);
		// The loading animation page is inline HTML showing the run.gif asset. Its base URL is
		// null.
		String data1 = "<HTML><body bgcolor='#ffffff'><div  align=center><IMG style='width:80px;height:100px;' src='file:///android_asset/run.gif'/>"
		    + "<br><h5>" + "乐范宝宝努力加载中..." + "</h5></div></body></html>";
		runWebView1.loadDataWithBaseURL(null, data1, "text/html", "UTF-8", null);
    playView1 = (WebView) this.findViewById(R.id.webviewshow);
		WebSettings webSettings = playView1.getSettings();
		webSettings.setBuiltInZoomControls(true);// 启用缩放
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);// 客户端声明所有网页都支持js
		webSettings.setDomStorageEnabled(true); // 启用 DOM 存储
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置 HTML 脚本 (JavaScript) 是否能够自动打开弹出窗口。
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true); // 设置WebView是否支持使用屏幕宽视图, 支持布局使用 viewport 元标记。
		webSettings.setAllowFileAccess(true); // 设置 WebView 是否可以访问文件系统，同时影响 assets 和 resources
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
		// Each call installs a new client, replacing the previous tab's one. From then on, links
		// are judged against url1.
		playView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean shouldOverride = false;
				// A link to the tab's own URL is loaded again, and the result comes from the
				// default WebViewClient behaviour.
				if (url.equals(url1)) {
					view.loadUrl(url1);
					shouldOverride = super.shouldOverrideUrlLoading(view, url);
				} else {
					// Any other link is opened in HomePageActivity1 through the "url" extra. The
					// WebView goes back to url1, and returning true stops the WebView from
					// following the link itself.
					Intent intent = new Intent(context, HomePageActivity1.class);
			    intent.putExtra("url", url);
			    startActivity(intent);
					view.loadUrl(url1);
					shouldOverride = true;
				}
				return shouldOverride;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			   // Every finished load posts one such runnable, including the index.html fallback.
			   // The switch of visibility therefore happens 2500 ms after each finish.
			   new Handler().postDelayed(new Runnable() { // 2.5 秒后显示页面并隐藏加载动画
			      public void run() {
			      	playView1.setVisibility(View.VISIBLE);
			    		runWebView1.setVisibility(View.GONE);
			      }
			    }, 2500);
			    super.onPageFinished(view, url);
			}
			// This matches the four-argument WebViewClient callback, so it overrides it even
			// without an annotation.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				// Stops and clears the failed view, then sends a what == 1 message so the fallback
				// page is loaded from the handler.
				android.os.Message msg = handler1.obtainMessage();
				msg.what = 1;
				handler1.sendMessage(msg);
			}
		});
		playView1.loadUrl(url1);
	}
  /**
   * Same steps as initView1 but for url2 and handler2. Re-clicking the tab repeats the whole setup
   * and the reload.
   */
  private void initView2() {
		runWebView2 = (WebView) this.findViewById(R.id.runWebView);
		String data1 = "<HTML><body bgcolor='#ffffff'><div  align=center><IMG style='width:80px;height:100px;' src='file:///android_asset/run.gif'/>"
		    + "<br><h5>" + "乐范宝宝努力加载中..." + "</h5></div></body></html>";
		runWebView2.loadDataWithBaseURL(null, data1, "text/html", "UTF-8", null);
    playView2 = (WebView) this.findViewById(R.id.webviewshow);
		WebSettings webSettings = playView2.getSettings();
		webSettings.setBuiltInZoomControls(true);// 启用缩放
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);// 客户端声明所有网页都支持js
		webSettings.setDomStorageEnabled(true); // 启用 DOM 存储
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置 HTML 脚本 (JavaScript) 是否能够自动打开弹出窗口。
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true); // 设置WebView是否支持使用屏幕宽视图, 支持布局使用 viewport 元标记。
		webSettings.setAllowFileAccess(true); // 设置 WebView 是否可以访问文件系统，同时影响 assets 和 resources
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
		playView2.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean shouldOverride = false;
				if (url.equals(url2)) {
					view.loadUrl(url2);
					shouldOverride = super.shouldOverrideUrlLoading(view, url);
				} else {
					Intent intent = new Intent(context, HomePageActivity1.class);
			    intent.putExtra("url", url);
			    startActivity(intent);
					view.loadUrl(url2);
					shouldOverride = true;
				}
				return shouldOverride;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			   new Handler().postDelayed(new Runnable() { // 2.5 秒后显示页面并隐藏加载动画
			      public void run() {
			      	playView2.setVisibility(View.VISIBLE);
			    		runWebView2.setVisibility(View.GONE);
			      }
			    }, 2500);
			    super.onPageFinished(view, url);
			}
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				android.os.Message msg = handler2.obtainMessage();
				msg.what = 1;
				handler2.sendMessage(msg);
			}
		});
		playView2.loadUrl(url2);
	}
  /**
   * Same steps as initView1 for url3 and handler3, with extra handling for member links.
   */
  private void initView3() {
		runWebView3 = (WebView) this.findViewById(R.id.runWebView);
		String data1 = "<HTML><body bgcolor='#ffffff'><div  align=center><IMG style='width:80px;height:100px;' src='file:///android_asset/run.gif'/>"
		    + "<br><h5>" + "乐范宝宝努力加载中..." + "</h5></div></body></html>";
		runWebView3.loadDataWithBaseURL(null, data1, "text/html", "UTF-8", null);
    playView3 = (WebView) this.findViewById(R.id.webviewshow);
		WebSettings webSettings = playView3.getSettings();
		webSettings.setBuiltInZoomControls(true);// 启用缩放
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);// 客户端声明所有网页都支持js
		webSettings.setDomStorageEnabled(true); // 启用 DOM 存储
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置 HTML 脚本 (JavaScript) 是否能够自动打开弹出窗口。
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true); // 设置WebView是否支持使用屏幕宽视图, 支持布局使用 viewport 元标记。
		webSettings.setAllowFileAccess(true); // 设置 WebView 是否可以访问文件系统，同时影响 assets 和 resources
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
		playView3.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean shouldOverride = false;
				if (url.equals(url3)) {
					view.loadUrl(url3);
					shouldOverride = super.shouldOverrideUrlLoading(view, url);
				} else {
					// Only links with exactly this prefix are treated as member links.
					if (url.startsWith("http://127.0.0.1:8080/member?memberid={")) {
						// 会员链接：取出花括号中的会员编号，打开个人资料页
						String memberid = url.substring(url.indexOf("{") + 1, url.indexOf("}"));
						Intent intent = new Intent(context, PersonalDatumActivity1.class);
						intent.putExtra("to", memberid);
						intent.putExtra("name", memberid);
						// The same id is passed as both "to" and "name", with type 0.
						intent.putExtra("type", 0);
						startActivity(intent);
						// The WebView returns to the tab page, and returning true cancels the
						// link's own navigation.
						view.loadUrl(url3);
						shouldOverride = true;
					} else {
						Intent intent = new Intent(context, HomePageActivity1.class);
						intent.putExtra("url", url);
						startActivity(intent);
						view.loadUrl(url3);
						shouldOverride = true;
					}
				}
				return shouldOverride;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			   new Handler().postDelayed(new Runnable() { // 2.5 秒后显示页面并隐藏加载动画
			      public void run() {
			      	playView3.setVisibility(View.VISIBLE);
			    		runWebView3.setVisibility(View.GONE);
			      }
			    }, 2500);
			    super.onPageFinished(view, url);
			}
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				android.os.Message msg = handler3.obtainMessage();
				msg.what = 1;
				handler3.sendMessage(msg);
			}
		});
		playView3.loadUrl(url3);
	}

	/**
	 * Each tab's TextView holds one instance. The index fixed at construction decides which page
	 * to load and which tab to mark as selected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// 1 selects the second tab and 2 the third. Any other value, including 0, falls
			// through to the first tab.
			if (this.index == 1) {
				initView2();
				mTab2.setSelected(true);
				mTab1.setSelected(false);
				mTab3.setSelected(false);
			} else if (this.index == 2) {
				initView3();
				mTab3.setSelected(true);
				mTab2.setSelected(false);
				mTab1.setSelected(false);
			} else {
				initView1();
				mTab1.setSelected(true);
				mTab2.setSelected(false);
				mTab3.setSelected(false);
			}
		}
	}

	/**
	 * Passes results straight to the superclass. No request code is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 重写onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MainChat_Activity================>onResume()");
	}

	@Override
	protected void onDestroy() {
		// Logs the teardown both to standard output and to Log.d under TAG.
		super.onDestroy();
		System.out.println(TAG + "=========>onDestroy执行");
		Log.d(TAG, "onDestroy执行");
	}
}
