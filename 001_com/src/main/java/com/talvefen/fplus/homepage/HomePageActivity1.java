package com.talvefen.fplus.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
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
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.HotGroupActivity;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.GroupDatumActivity;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.AddFriendsActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class HomePageActivity1 extends ItemBase_Activity {
	private Button backbtn = null;
	/**
	 * Decrypted account of the saved user. The share and add-friend links count the user as logged
	 * in only when this and HessionFactoryService.getClientkey() are both non-empty.
	 */
	String userCode;
	/**
	 * Main WebView showing url1; it stays hidden behind runWebView until 2.5 s after a page
	 * finishes.
	 */
	private WebView playView = null;

	/**
	 * Start page from the intent; after every intercepted app link the view reloads it, so the web
	 * page returns here.
	 */
	private String url1;
	/** The page now shown; the bridge answers only the platform's own pages. */
	private volatile String pageUrl;
	private String title;
	/**
	 * Share icon, visible only while the current URL contains "shareSheet=true"; its click shares
	 * url1.
	 */
	private ImageView activity_fenxaing = null;
	private boolean shareFromQQLogin = false;
	/**
	 * Callback waiting for a file chooser result; onActivityResult hands it one Uri or null and
	 * then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;

	private AlertDialog dialog;
	WebView runWebView;
	/**
	 * Path of a JPEG copy of the app logo in the ShareSDK cache, used as the share image; it is
	 * null if writing the file failed.
	 */
	public String TEST_IMAGE;

	/**
	 * Forwards the per-platform data built in onShareButtonClick to mOnekeyShare.share; it is
	 * assigned in onCreate.
	 */
	ThemeShareCallback themeShareCallback;
	/**
	 * Parameters read from mOnekeyShare by the three-argument weixinShare; onShareButtonClick
	 * copies them per platform.
	 */
	protected HashMap<String, Object> shareParamsMap;
	OnekeyShare mOnekeyShare;
	private final String FILE_NAME = "share_img.jpg";
	/**
	 * Created with the activity, so it runs on the main thread; message 1, sent by
	 * onReceivedError, replaces the failed page with the bundled index.html.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				playView.stopLoading();
				// 加载出错时显示本地页面
				playView.loadUrl("file:///android_asset/index.html");
			}
			}
		}
	};
	String shareContent = "F-PLUS乐范，乐出界乐有范！让52mini concert成为一种周末生活方式！10.11到12.25，fire free fun 52(我爱)mini concert ,周周有场，一起约起来！";
	String evenoteTitle = "乐出界乐有范";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage1);
		// initData must run first, because initFindViewById reads title and url1.
		initData();
		initFindViewById();
		initListener();
		
		themeShareCallback = new ThemeShareCallback() {
			@Override
			public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
				mOnekeyShare.share(shareData);
			}
		};
		// runWebView shows a local loading animation built from run.gif in the assets; a delayed
		// task posted by onPageFinished hides it.
		runWebView = (WebView) this.findViewById(R.id.runWebView);
		runWebView
				.loadDataWithBaseURL(
						null,
						"<HTML><body bgcolor='#ffffff'><div  align=center><IMG style='width:80px;height:100px;' src='file:///android_asset/run.gif'/><br><h5>乐范宝宝努力加载中...</h5></div></body></html>",
						"text/html", "UTF-8", null);

		initImagePath();
	}

	/**
	 * 初始化数据，包括用户名、页面链接和标题
	 */
	private void initData() {
		// 获取保存用户
		SharePreferenceUtil sputil = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		// If decryption throws, the stored account is used as it is.
		try {
			userCode = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			userCode = sputil.getAccount();
		}// 用户名

		// Must be present, because initFindViewById calls contains on it without a null check.
		url1 = this.getIntent().getStringExtra("url");// 页面连接

		title = "乐范";// 标题
	}

	/**
	 * Finishes the activity, the same as the back button's listener.
	 */
	public void tianjia(View view) {
		this.finish();
	}

	/**
	 * Writes the logo once into the ShareSDK cache path as a quality-100 JPEG and reuses that file
	 * on later runs. Any failure is caught and leaves TEST_IMAGE null.
	 */
	private void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(this, null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);
			// An existing file is kept as it is, even one written by an earlier run.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
		Log.i("TEST_IMAGE path ==>>>", String.valueOf(TEST_IMAGE));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 微信分享的代码
	 */
	public void weixinShare(String url) {
		System.out.println("url:" + url);
		String contenturl = "";
		String content = "";
		String title = "";
		try {
			// Decoding twice turns a doubly encoded value, such as "%253D", into "=".
			url = URLDecoder.decode(url, "utf-8");
			url = URLDecoder.decode(url, "utf-8");
			System.out.println(url);
			contenturl = url.split("&")[0];
			String params = url.substring(url.indexOf("?") + 1, url.length());
			for (String string : params.split("&")) {
				// Matching is by substring anywhere in the pair, so a later matching pair
				// overwrites an earlier one; with no match the field stays empty.
				if (string.contains("content")) {
					content = string.substring(string.indexOf("=") + 1, string.length());
				}
				if (string.contains("title")) {
					title = string.substring(string.indexOf("=") + 1, string.length());
				}
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		OnekeyShare oks = new OnekeyShare();
		// 设置标题
		oks.setTitle(title);
		// 设置图片路径
		oks.setImagePath(TEST_IMAGE);
		// 设置标题链接
		oks.setTitleUrl(contenturl);
		// 设置链接
		oks.setUrl(contenturl);
		// 设置文字
		oks.setText(content);
		oks.setImageUrl("http://www.concert-share.example/image/0.png");
		// 设置名称
		oks.setSite("乐范");
		// 非静默分享
		oks.setSilent(false);
		oks.setShareFromQQAuthSupport(this.shareFromQQLogin);
		// 设置统一主题
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();// 使用对话框模式
		// 去除Ssoweb
		oks.disableSSOWhenAuthorize();
		// QZone is left out of the share menu.
		oks.addHiddenPlatform(QZone.NAME);// 隐藏分享空间
		// 开启菜单。
		oks.show(HomePageActivity1.this);
	}

	/**
	 * 初始化
	 */
	private void initFindViewById() {

		// Called from onCreate and again from every onResume, so each call finds the views again,
		// reinstalls the listeners and the WebView client, and reloads url1.
		backbtn = (Button) findViewById(R.id.login_reback_btn);// 返回
		activity_fenxaing = (ImageView) findViewById(R.id.activity_fenxaing);// 分享

		if (null != title) {
			TextView titleView = (TextView) findViewById(R.id.title_web);
			titleView.setText(title);
		}
		if (url1.contains("shareSheet=true")) {
			activity_fenxaing.setVisibility(View.VISIBLE);
			activity_fenxaing.setContentDescription(url1);
			System.out.println(url1);

		} else {
			activity_fenxaing.setVisibility(View.GONE);
			System.out.println(url1);
		}
		// Shares url1, the start page, whatever page is showing; the content description set on
		// the icon is not read here.
		activity_fenxaing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				weixinShare(url1);
			}
		});
		playView = (WebView) this.findViewById(R.id.webviewshow);
		WebSettings webSettings = playView.getSettings();
		webSettings.setBuiltInZoomControls(true); // 支持缩放 ,
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		webSettings.setLoadWithOverviewMode(true); // 设置此属性，可任意比例缩放。大视图模式
		webSettings.setUseWideViewPort(true); // 设置此属性，页面可以缩放到适合webview的大小
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式

		// Exposed to page scripts as window.jsControl.
		playView.addJavascriptInterface(new JavascriptInf(), "jsControl");
		// The back key walks back through web history while there is any; returning false
		// otherwise leaves back to the activity.
		playView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
						&& playView.canGoBack()) {
					System.out.println("KeyEvent.KEYCODE_BACK");
					playView.goBack();
					return true;
				}
				return false;
			}
		});

		playView.setWebChromeClient(new WebChromeClient());

		playView.setWebViewClient(new WebViewClient() {

			// Every navigation returns true, so the WebView never follows a link on its own. App
			// links are handled and url1 is reloaded; any other link is loaded with loadUrl.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("url:" + url);
				// The share icon's visibility follows each URL navigated to.
				if (url.contains("shareSheet=true")) {
					activity_fenxaing.setVisibility(View.VISIBLE);
					activity_fenxaing.setContentDescription(url);
					System.out.println(url);
				} else {
					activity_fenxaing.setVisibility(View.GONE);
					System.out.println(url);
				}

				if (url.startsWith("http://127.0.0.1:8080/member?memberid={")) {
					String memberid = url.substring(url.indexOf("{") + 1, url.indexOf("}"));
					Intent member = new Intent(MContext, PersonalDatumActivity1.class);
					member.putExtra("to", memberid);
					member.putExtra("name", memberid);
					member.putExtra("type", 0);
					// Reloading url1 before starting the screen leaves the start page showing when
					// the user returns.
					view.loadUrl(url1);
					startActivity(member);
					return true;
				} else if (url.startsWith("http://127.0.0.1:8080/group?groupId={")) {
					String groupId = url.substring(url.indexOf("{") + 1, url.indexOf("}"));
					Intent group = new Intent(MContext, GroupDatumActivity.class);
					group.putExtra("groupId", groupId);
					group.putExtra("groupName", groupId);
					group.putExtra("groupType", 0);
					view.loadUrl(url1);
					startActivity(group);
					return true;
				} else if (url.equals("http://127.0.0.1:8080/toLogin?")) {
					Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
					view.loadUrl(url1);
					return true;
				} else if (url.equals("http://127.0.0.1:8080/addFriend?")) {

					// Without a login, the user gets a toast and the start page instead of the
					// add-friend screen.
					if (userCode == null || userCode.length() <= 0 || HessionFactoryService.getClientkey() == null
							|| HessionFactoryService.getClientkey().length() <= 0) {
						Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
						view.loadUrl(url1);
						return true;
					} else {
						Intent addFriend = new Intent(MContext, AddFriendsActivity.class);
						startActivity(addFriend);
						view.loadUrl(url1);
						return true;
					}
				}
				else if (url.startsWith("http://127.0.0.1:8080/sinaWeiBo?")) {

					if (userCode == null || userCode.length() <= 0 || HessionFactoryService.getClientkey() == null
							|| HessionFactoryService.getClientkey().length() <= 0) {
						Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
						view.loadUrl(url1);
						return true;
					} else {
					String contenturl = "";
					String content = "";
					try {
						String decodedUrl = URLDecoder.decode(url, "utf-8");
						decodedUrl = URLDecoder.decode(decodedUrl, "utf-8");
						System.out.println(decodedUrl);
						String params = decodedUrl.substring(decodedUrl.indexOf("?") + 1, decodedUrl.length());
						for (String string : params.split("&")) {
							if (string.contains("url") && string != null && string.length()>0) {
								contenturl = string.substring(string.indexOf("=") + 1, string.length());
							}
							if (string.contains("concertName") && string != null && string.length()>0) {
								content = string.substring(string.indexOf("=") + 1, string.length());
							}
						}
						// Shares straight to Sina Weibo, with the concert name as the text.
						weixinShare(SinaWeibo.NAME, contenturl, content);

					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// Also reached when decoding throws, so the start page comes back in either
					// case.
					view.loadUrl(url1);
					return true;
				 
					}
				}
				else if (url.startsWith("http://127.0.0.1:8080/WxShare?")) {

					if (userCode == null || userCode.length() <= 0 || HessionFactoryService.getClientkey() == null
							|| HessionFactoryService.getClientkey().length() <= 0) {
						Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
						view.loadUrl(url1);
						return true;
					} else {
					
					
					String contenturl = "";
					String content = "";

					try {
						// Same double decoding and url/concertName parsing as the Weibo branch,
						// but the share goes to WeChat friends.
						String decodedUrl = URLDecoder.decode(url, "utf-8");
						decodedUrl = URLDecoder.decode(decodedUrl, "utf-8");
						System.out.println(decodedUrl);
						String params = decodedUrl.substring(decodedUrl.indexOf("?") + 1, decodedUrl.length());
						for (String string : params.split("&")) {
							if (string.contains("url")) {
								contenturl = string.substring(string.indexOf("=") + 1, string.length());
							}
							if (string.contains("concertName")) {
								content = string.substring(string.indexOf("=") + 1, string.length());
							}

						}
						weixinShare(Wechat.NAME, contenturl, content);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					view.loadUrl(url1);
					return true;

				 
					}
				} else if (url.startsWith("http://127.0.0.1:8080/QQ?")) {

					if (userCode == null || userCode.length() <= 0 || HessionFactoryService.getClientkey() == null
							|| HessionFactoryService.getClientkey().length() <= 0) {
						Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
						view.loadUrl(url1);
						return true;
					} else {
					
					
					String contenturl = "";
					String content = "";
					
					try {
						// Same parsing again, with the share going to QQ.
						String decodedUrl = URLDecoder.decode(url, "utf-8");
						decodedUrl = URLDecoder.decode(decodedUrl, "utf-8");
						System.out.println(decodedUrl);
						String params = decodedUrl.substring(decodedUrl.indexOf("?") + 1, decodedUrl.length());
						for (String string : params.split("&")) {
							if (string.contains("url")) {
								contenturl = string.substring(string.indexOf("=") + 1, string.length());
							}
							if (string.contains("concertName")) {
								content = string.substring(string.indexOf("=") + 1, string.length());
							}
						}
						weixinShare(QQ.NAME, contenturl, content);

					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					view.loadUrl(url1);
					return true;

				 
					}
				} else if (url.startsWith("http://127.0.0.1:8080/moreHotGroup?")) {
					// Unlike the share links, this one needs no login.
					Intent hotGroup = new Intent(MContext, HotGroupActivity.class);
					view.loadUrl(url1);
					startActivity(hotGroup);
					return true;
				} else {
					// The pages loaded here can be on any site, which is why pageUrl is checked by
					// the bridge.
					view.loadUrl(url);
					return true;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Written on the UI thread and read by the JavaScript bridge on its own thread, so
				// the field is volatile.
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// After 2500 ms the placeholder is hidden and playView is shown. Every finished
				// page posts this again, which only repeats the same visibility settings.
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					@Override
					public void run() {
						playView.setVisibility(View.VISIBLE);
						runWebView.setVisibility(View.GONE);
					}
				};
				handler.postDelayed(r, 2500);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// After stopping and blanking the view, message 1 makes the handler load
				// index.html from the assets.
				view.stopLoading();// 停止加载
				view.clearView();// 清空页面显示
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});// 本地跳转

		playView.loadUrl(url1);

	}

	/**
	 * Bridge object for page scripts. Its one method returns the page's JSON with "userCode"
	 * added.
	 */
	class JavascriptInf {
		@JavascriptInterface
		public String getPubData(String pubData) {
			// Links load in place, so a page of another site may call in: it gets no user code.
			if (pageUrl == null || !pageUrl.startsWith("http://" + Constants.SERVER_IP + "/")) {
				return null;
			}
			// Example: input {"a":1} returns an object holding "a":1 and the user's "userCode";
			// input that is not JSON returns null.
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
	/**
	 * Builds mOnekeyShare for one ShareSDK platform name, with evenoteTitle as the title, the link
	 * as both title URL and URL, and content as the text. It then copies the parameters into
	 * shareParamsMap and shares at once through onShareButtonClick, without calling show.
	 */
	public void weixinShare(String type, String url, String content) {

		 mOnekeyShare = new OnekeyShare();
		// 设置标题
		mOnekeyShare.setTitle(evenoteTitle);
		// 设置标题链接
		mOnekeyShare.setTitleUrl(url);
		mOnekeyShare.setText(content);
		mOnekeyShare.setUrl(url);
		mOnekeyShare.setImageUrl("http://www.concert-share.example/image/0.png");
		mOnekeyShare.setSite("乐范");
		mOnekeyShare.setSilent(false);
		mOnekeyShare.setShareFromQQAuthSupport(false);
		mOnekeyShare.setTheme(OnekeyShareTheme.SKYBLUE);
		
		mOnekeyShare.setPlatform(type);
		mOnekeyShare.setDialogMode();// 使用对话框模式
		// 去除Ssoweb
		mOnekeyShare.disableSSOWhenAuthorize();
		// Adds a custom logo entry whose click listener does nothing.
		Bitmap enableLogo = BitmapFactory.decodeResource(this.getResources(), R.drawable.fplus_logo);
		Bitmap disableLogo = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		String label = "乐范";
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		mOnekeyShare.setCustomerLogo(enableLogo, disableLogo, label, listener);
		// Must come after all the setters, because onShareButtonClick copies this map.
		shareParamsMap = mOnekeyShare.getShareParamsMap();
		Platform platform = ShareSDK.getPlatform(this, type);
		onShareButtonClick(false, platform);
	}
	/**
	 * When silent is true or ShareCore reports the platform as direct-share, the data passed on
	 * holds a copy of shareParamsMap with "platform" set to the platform's name; otherwise an
	 * empty map is passed. Either way it goes to themeShareCallback, so mOnekeyShare and
	 * shareParamsMap must already be set.
	 */
	protected void onShareButtonClick(boolean silent, Platform checkedPlatforms) {
		System.out.println("你点了我哟" + checkedPlatforms.getName());
		HashMap<Platform, HashMap<String, Object>> silentShareData = new HashMap<Platform, HashMap<String, Object>>();
		if (silent || ShareCore.isDirectShare(checkedPlatforms)) {
			// Copied so that adding "platform" leaves shareParamsMap unchanged.
			HashMap<String, Object> shareParam = new HashMap<String, Object>(shareParamsMap);
			shareParam.put("platform", checkedPlatforms.getName());
			silentShareData.put(checkedPlatforms, shareParam);
		}
		themeShareCallback.doShare(silentShareData);
	}
	/**
	 * 全屏隐藏图标
	 */
	private void setFullScreen() {
		// Hides the status bar by setting FLAG_FULLSCREEN on the window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 取消全屏隐藏图标
	 */
	private void quitFullScreen() {
		// Clears FLAG_FULLSCREEN through the window attributes and also clears
		// FLAG_LAYOUT_NO_LIMITS.
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private Uri getImageContentUri(String imagePath) {
		Uri cameraImageUri = null;
		if (imagePath != null) {
			String strUriDecode = Uri.decode(imagePath);

			ContentResolver contentResolver = this.getContentResolver();
			StringBuffer sb = new StringBuffer();
			sb.append("(");
			sb.append(MediaStore.Images.Media.DATA);
			sb.append("=");
			sb.append("'" + strUriDecode + "'");
			sb.append(")");
			Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, sb.toString(), null, null);

			int imageId = 0;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				imageId = cursor.getInt(columnIndex);
			}
			if (imageId != 0) {
				Uri uriTemp = Uri.parse("content://media/external/images/media/" + imageId);
				if (uriTemp != null) {
					cameraImageUri = uriTemp;
				}
			}
		}
		return cameraImageUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes 1 and 2 both feed the pending file chooser callback.
		if (requestCode == FILECHOOSER_RESULTCODE || requestCode == 2) {
			if (null == mUploadMessage)
				return;
			// A cancelled result or missing intent gives null; clearing the callback afterwards
			// means it receives at most one value.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void initListener() {

		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Pauses the WebView before the activity is torn down.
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
		// Resumes the WebView, then reruns the setup, so every return to the activity, first start
		// included, reloads url1 and resets the share icon.
		playView.onResume();
		initFindViewById();
		initListener();
		super.onResume();
	}
}
