package com.talvefen.fplus.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareCore;
import cn.sharesdk.onekeyshare.ThemeShareCallback;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.FLoginActivity;
import com.talvefen.fplus.activity.HotGroupActivity;
import com.talvefen.fplus.activity.Main_Activity;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.GroupDatumActivity;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.AddFriendsActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class HomePageActivity extends ItemBase_Activity {

	/**
	 * Pending upload callback from a page; onActivityResult answers it at most once, with null on
	 * cancel, and then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage; // 拍照H5代码

	private AlertDialog dialog;
	/**
	 * Start URL built by initData; shouldOverrideUrlLoading compares against it and reloads it
	 * after every link it intercepts.
	 */
	private String url1;
	/**
	 * Request code for the file chooser; onActivityResult also accepts code 2 for the same
	 * callback.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private Button backbtn = null;
	ImageView buddy_top_avatar1;
	private WebView playView = null;
	private String title;
	WebView runWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		// initData must run before initFindViewById, which reads title and url1 and loads url1.
		initData();
		initFindViewById();
		initListener();
		// Forwards collected share data to the current mOnekeyShare; it must be set before
		// onShareButtonClick runs, because that method calls it.
		themeShareCallback = new ThemeShareCallback() {
			
			@Override
			public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
				mOnekeyShare.share(shareData);
			}
		};
		runWebView = (WebView) findViewById(R.id.runWebView);
		// Splash page from inline HTML with a bundled GIF; onPageFinished hides it later.
		runWebView.loadDataWithBaseURL(null, "<HTML><body bgcolor='#ffffff'><div  align=center><IMG style='width:80px;height:100px;' src='file:///android_asset/run.gif'/><br><h5>乐范宝宝努力加载中...</h5></div></body></html>", "text/html", "UTF-8", null);
	}

	/**
	 * 初始化页面数据
	 */
	String userCode;
	private void initData() {
		SharePreferenceUtil sputil = new SharePreferenceUtil(
				this.getApplicationContext(), "SaveUser");
		try {
			// If decrypt throws, the stored account is used as it stands.
			userCode = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			userCode = sputil.getAccount();
		}

		// Logged-in check: both values non-empty. For example, userCode "abc" gives
		// ".../font/platform/index/list?userCode=abc", and the code is appended without URL
		// encoding.
		if (userCode != null && userCode.length() > 0
				&& HessionFactoryService.getClientkey() != null
				&& HessionFactoryService.getClientkey().length() > 0) {
			url1 = "http://" + Constants.SERVER_IP + "/font/platform/index/list?userCode=" + userCode;
		} else {
			url1 = "http://" + Constants.SERVER_IP
					+ "/font/platform/index/list";
		}
		title = "乐范";
	}

	/**
	 * 添加好友
	 * 
	 * @param v
	 */
	public void tianjia(View v) {
		// Same login check as initData, but userCode is the value captured in initData, while the
		// client key is read at the time of the call.
		if (userCode != null && userCode.length() > 0
				&& HessionFactoryService.getClientkey() != null
				&& HessionFactoryService.getClientkey().length() > 0) {
			Intent intent = new Intent(MContext, AddFriendsActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); // 将横竖屏切换的参数传入
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void denglu(View view) {
		Intent intent1 = new Intent(HomePageActivity.this, FLoginActivity.class);
		// Tells the login screen which entry path was used, through the "logintype" extra set to
		// "1".
		intent1.putExtra("logintype", "1");
		startActivity(intent1);
	}
	
	ThemeShareCallback themeShareCallback;
	private void initFindViewById() {

		// Runs from onCreate and again from every onResume, so views are re-bound, listeners are
		// re-set and url1 is reloaded on each resume.
		backbtn = (Button) findViewById(R.id.login_reback_btn);	
		buddy_top_avatar1=(ImageView) findViewById(R.id.buddy_top_avatar1);
		// The avatar shows only while Main_Activity.youke is true.
		if(Main_Activity.youke){
			buddy_top_avatar1.setVisibility(View.VISIBLE);
		}else{
			buddy_top_avatar1.setVisibility(View.GONE);
		}
		TextView t = (TextView) findViewById(R.id.title_web);
		if (title != null) {
			t.setText(title);
		}
		playView = (WebView) findViewById(R.id.webviewshow);

		WebSettings webSettings = playView.getSettings();

		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		 webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		//自适应屏幕 
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);	
		// The bridge is added only on API 17 and later, where pages can call only methods marked
		// @JavascriptInterface; pages reach it as "jsControl".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			playView.addJavascriptInterface(new JavascriptInf(), "jsControl");
		}
		playView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode,KeyEvent event) {
				boolean flag = false;
				// Back steps through WebView history only on ACTION_DOWN and only when history
				// exists; returning false otherwise lets the activity handle Back.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && playView.canGoBack()) {
						System.out.println("KeyEvent.KEYCODE_BACK");
						playView.goBack();
						flag = true;
					} else
						flag = false;
				}
				return flag;
			}
		});
		playView.setWebChromeClient(new WebChromeClient());
		// 加载网页
		playView.setWebViewClient(new WebViewClient() {
			// 重写WebViewClient控制跳转在内部控制而不是调用系统浏览器跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to the start URL itself stays in this view.
				if (url.equals(url1)) {
					view.loadUrl(url1);
					return true;
				} else {
					// Takes the text between the first "{" and the first "}" as the id, so the URL
					// must have a "}" after the "{". For example, "...memberid={42}" gives "42",
					// which is used as both the id and the name.
					if (url.startsWith("http://127.0.0.1:8080/member?memberid={")) {// 跳转到好友主页
						int indexStart = url.indexOf("{");
						int indexEnd = url.indexOf("}");
						String memberid = url.substring(indexStart + 1,indexEnd);

						Intent intent = new Intent(MContext,PersonalDatumActivity1.class);
						intent.putExtra("to",memberid);
						intent.putExtra("name", memberid);
						intent.putExtra("type", 0);
						// Reloads the start page so this view never stays on the intercepted URL.
						view.loadUrl(url1);
						startActivity(intent);
						return true;
					} else if(url.startsWith("http://127.0.0.1:8080/group?groupId={")) {
						int indexStart = url.indexOf("{");
						int indexEnd = url.indexOf("}");
						String groupId = url.substring(indexStart + 1, indexEnd);
						Intent intent = new Intent(MContext,GroupDatumActivity.class);
						intent.putExtra("groupId", groupId);
						intent.putExtra("groupName", groupId);
						intent.putExtra("groupType", 0);
						view.loadUrl(url1);
						startActivity(intent);
						return true;
					} else if(url.startsWith("http://127.0.0.1:8080/moreHotGroup?")){
						Intent intent = new Intent(MContext,HotGroupActivity.class);
						view.loadUrl(url1);
						startActivity(intent);
						return true;
					} else {
						// Every other URL opens in HomePageActivity1 through the "url" extra;
						// since every branch returns true, this view only ever shows url1.
						Intent intent = new Intent(MContext,HomePageActivity1.class);
						intent.putExtra("url", url);
						startActivity(intent);
						view.loadUrl(url1);
						return true;
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				/**
				 * 延迟2.5秒关闭闪屏
				 */
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						playView.setVisibility(View.VISIBLE);
						runWebView.setVisibility(View.GONE);
					}
				}, 2500);
				super.onPageFinished(view, url);
			}

			// 加载出错时改为加载本地页面
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stops and blanks the failed page, then defers the fallback load to the handler
				// through message what=1.
				view.stopLoading();
				view.clearView();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		playView.loadUrl(url1);
	}

	/**
	 * Built on the main thread during activity construction, so handleMessage runs on the UI
	 * thread and can touch playView.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only message 1 (load failure) is handled; any other message is ignored.
			if (msg.what == 1) {
				// 加载失败
				playView.stopLoading();
				playView.loadUrl("file:///android_asset/index.html");
				return;
			}
		}
	};
	
	/**
	 * type is a platform name, used both for setPlatform and for ShareSDK.getPlatform. A new
	 * OnekeyShare replaces the field each call, so themeShareCallback shares through the latest
	 * one.
	 */
	public void weixinShare(String type,String url,String content){
		mOnekeyShare = new OnekeyShare();
		mOnekeyShare.setTitle(evenoteTitle);
		mOnekeyShare.setTitleUrl(url);
		mOnekeyShare.setText(content);
		mOnekeyShare.setUrl(url);
		mOnekeyShare.setImageUrl("http://www.share-images.example/image/0.png");
		mOnekeyShare.setSite("乐范");
		mOnekeyShare.setSilent(false);
		mOnekeyShare.setShareFromQQAuthSupport(false);
		mOnekeyShare.setTheme(OnekeyShareTheme.SKYBLUE);

		mOnekeyShare.setPlatform(type);
		mOnekeyShare.setDialogMode();
		mOnekeyShare.disableSSOWhenAuthorize();
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),R.drawable.fplus_logo);
		Bitmap disableLogo = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
			}
		};
		mOnekeyShare.setCustomerLogo(enableLogo, disableLogo, "乐范", listener);
		//获取分享参数
		shareParamsMap = mOnekeyShare.getShareParamsMap();
		Platform platform = ShareSDK.getPlatform(this, type);
		onShareButtonClick(false, platform );
	}
	String shareContent="F-PLUS乐范，乐出界乐有范！让52mini concert成为一种周末生活方式！10.11到12.25，fire free fun 52(我爱)mini concert ,周周有场，一起约起来！";
	protected HashMap<String, Object> shareParamsMap;
	OnekeyShare mOnekeyShare;
	 
	String evenoteTitle="乐出界乐有范";
	
	protected void onShareButtonClick(boolean silent, Platform checkedPlatforms) {
			System.out.println("你点了我哟"+checkedPlatforms.getName());
			HashMap<Platform, HashMap<String, Object>> silentShareData = new HashMap<Platform, HashMap<String, Object>>();
			// Fills the map only for silent or direct-share platforms; with silent=false and a
			// non-direct platform, doShare receives an empty map.
			if (silent || ShareCore.isDirectShare(checkedPlatforms)) {
				// Copied so that adding "platform" leaves shareParamsMap unchanged.
				HashMap<String, Object> shareParam = new HashMap<String, Object>(shareParamsMap);
				shareParam.put("platform", checkedPlatforms.getName());
				silentShareData.put(checkedPlatforms, shareParam);
			}
			themeShareCallback.doShare(silentShareData);
	}
	
	// 隐去电池等图标和一切修饰部分（状态栏部分）
	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// 重现示出电池等图标和一切修饰部分
	private void quitFullScreen() {
		// Clears fullscreen through the attributes and again through clearFlags, and also drops
		// no-limits layout.
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/** 根据文件路径查询图片的 content Uri */
	private Uri pa(String path) {
		Uri uri = null;
		if (path != null) {
			String s = Uri.decode(path);
			ContentResolver cr = getContentResolver();
			StringBuffer buff = new StringBuffer();
			buff.append("(").append(MediaStore.Images.Media.DATA).append("=?")
					.append(")");
			Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns._ID }, buff.toString(), new String[] { s },null);

			int index = 0;
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				// index first holds the column position, then is overwritten with that row's _id.
				index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				// set _id value
				index = cur.getInt(index);
			}
			if (index == 0) {
			} else {
				Uri uri_temp = Uri
						.parse("content://media/external/images/media/" + index);
				if (uri_temp != null) {
					uri = uri_temp;
				}
			}
		}
		return uri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE
				|| requestCode == 2) {
			if (mUploadMessage == null)
				return;
			// Null when the user cancelled or no intent came back, so the page still gets an
			// answer.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		// super runs for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back button closes the activity without stepping through WebView history.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		playView.onPause();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		playView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		playView.onResume();
		// Re-initializing here reloads url1, so the page resets each time the activity returns to
		// the foreground.
		initFindViewById();
		initListener();
		super.onResume();
	}

	/**
	 * Bridge object exposed to pages as "jsControl"; its methods run on a WebView background
	 * thread, not the UI thread.
	 */
	class JavascriptInf {
		public JavascriptInf() {
		}

		@JavascriptInterface
		public String getPubData(String pubData){
			try {
				JSONObject data = new JSONObject(pubData);
				data.put("userCode", userCode);
				return data.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

}
