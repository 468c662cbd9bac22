/*
 * Shows the signed-in user's order list in a WebView and turns certain page links into native
 * actions. onCreate reads the stored account into userCode and builds url1 from it. It then wires
 * the views, the WebView and its client, and finally writes a logo JPEG to the share cache.
 * Special local links either close the screen or start a share: the query is decoded, its url and
 * concertName values are picked out, and weixinShare(type, url, content) fills mOnekeyShare and
 * shareParamsMap before onShareButtonClick passes them on through themeShareCallback. Page load
 * errors post a message to handler, which swaps in a bundled asset page.
 */
package com.talvefen.fplus.me;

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
import com.talvefen.fplus.abs.ABaseActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class OrderActivity extends ABaseActivity {

	/**
	 * Request code that onActivityResult checks, together with 2, before handing the picked file's
	 * Uri to mUploadMessage.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	/**
	 * Pending file-chooser callback; onActivityResult delivers one result to it and then clears
	 * it, so each callback is answered only once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	private ImageView backbtn=null;

	String shareContent = "F-PLUS乐范，乐出界乐有范！让52mini concert成为一种周末生活方式，10.11到12.25，fire free fun 52(我爱)mini concert ,周周有场，一起约起来！";

	String evenoteTitle = "乐出界乐有范";
	
	private ImageView  activity_fenxaing=null;

	private WebView playView = null;
	
	private AlertDialog dialog = null;

	private String url1;
	
	private String title;
	
	/**
	 * Passed to setShareFromQQAuthSupport by the one-argument weixinShare; nothing in this class
	 * assigns it after declaration, so it stays false.
	 */
	private boolean shareFromQQLogin = false;
	

	final private String FILE_NAME = "share_img.jpg";
	/**
	 * Absolute path of the cached share logo, or null if initImagePath failed; the one-argument
	 * weixinShare hands it to setImagePath.
	 */
	public String    TEST_IMAGE;
	
	
	/**分享时用户ID*/
	String userCode;

	/** 控制分享界面的显示样式 和 响应动画等 */
	OnekeyShare mOnekeyShare;
	
	/** 要分享的参数 */
	protected HashMap<String, Object> shareParamsMap;
	
	/** 执行分享的回调 */
	ThemeShareCallback themeShareCallback;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initData();
		initFindViewById();
		initListener();
		
		 // Forwards the prepared data to the mOnekeyShare that the three-argument weixinShare
		 // built most recently, so that method must run before any doShare call.
		 themeShareCallback = new ThemeShareCallback() {
				@Override
				public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
					mOnekeyShare.share(shareData);
				}
			};

		initImagePath();
	}
	

	private void initData(){
		
		SharePreferenceUtil sputil = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		// If decryption throws, the raw stored account is used as the user code instead.
		try {
			userCode = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			 userCode = sputil.getAccount();
		}
		// url1 is also the page the WebView goes back to after every intercepted share link and
		// whenever login is missing.
		url1 = "http://" + Constants.SERVER_IP + "/font/platform/order/orderList"
				+ "?" + "userCode="+userCode;
		title = "我的订单";
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//分享图片转换
	private void initImagePath() {
		
		try {
			// The JPEG is written only when no file exists at this path; later runs reuse the
			// existing file even if the logo resource changes.
			String cachePath = com.mob.tools.utils.R.getCachePath(this, null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch(Throwable t) {
			t.printStackTrace();
			// Any failure leaves TEST_IMAGE null, and the share code receives that null as its
			// image path.
			TEST_IMAGE = null;
		}

		Log.i("TEST_IMAGE path ==>>>", String.valueOf(TEST_IMAGE));
	}
	
	
	public void weixinShare(String url) {
		System.out.println("url:" + url);
		
		String contenturl="";
		String content="";
		String title="";
		try {
			// Decoded twice because the parameters can arrive encoded two levels deep; for example
			// %253D becomes %3D and then =.
			String decode = URLDecoder.decode(URLDecoder.decode(url, "utf-8"), "utf-8");
			System.out.println(decode);
			// Everything before the first & becomes the shared link, so a decoded value of
			// a?x=1&title=T gives the link a?x=1.
			contenturl=decode.split("&")[0];

			String[] allParmers = decode.substring(decode.indexOf("?")+1, decode.length()).split("&");
			
			// Keys are matched by substring on the whole pair, so any pair containing title sets
			// title. The value is everything after the first =, and a later match overwrites an
			// earlier one.
			for(String param : allParmers){
				if(param.contains("content")){
					content=param.substring(param.indexOf("=")+1,param.length());
				}
				if(param.contains("title")){
					title=param.substring(param.indexOf("=")+1,param.length());
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setImagePath(TEST_IMAGE);
		oks.setTitleUrl(contenturl);
		oks.setUrl(contenturl);
		oks.setText(content);
		oks.setImageUrl("http://media.example/image/0.png");
		oks.setSite("乐范");
		oks.setSilent(false);
		oks.setShareFromQQAuthSupport(shareFromQQLogin);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.addHiddenPlatform(QZone.NAME);
		
		// Opens the platform chooser dialog with the fields set above, with QZone hidden.
		oks.show(this);
	}
	

	private void initFindViewById() {
		
		backbtn=(ImageView)findViewById(R.id.activity_back);
		((TextView)findViewById(R.id.title)).setText(title);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		activity_fenxaing=(ImageView)findViewById(R.id.activity_fenxaing);
		activity_fenxaing.setVisibility(View.GONE);
		activity_fenxaing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinShare(url1);
				
					
			}
		});

		playView = (WebView) this.findViewById(R.id.webviewshow);

		WebSettings webSettings = playView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Exposes MyJavaScriptInterface to page scripts as ocsandroid, so the page can call
		// close() to end this screen.
		playView.addJavascriptInterface(new MyJavaScriptInterface(),
				"ocsandroid");

		// The back key first steps back through WebView history; returning false when there is no
		// history lets the activity handle back itself.
		playView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& playView.canGoBack()) {
					System.out.println("KeyEvent.KEYCODE_BACK");
					playView.goBack();
					flag = true;
				}
				return flag;
			}
		});

		playView.setWebChromeClient(new WebChromeClient());

		playView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				// This is an exact match that includes the trailing ?, so the finish link with any
				// query added falls through to ordinary loading at the end.
				if (url.equals("http://127.0.0.1:8080/finish?")) {
					OrderActivity.this.finish();
					return true;
				}
				
				if (url.startsWith("http://127.0.0.1:8080/sinaWeiBo?")) {
					
					// Sharing needs both a user code and a client key; without them a toast asks
					// for login and the order list is reloaded instead.
					if (userCode == null || userCode.length() <= 0
							|| HessionFactoryService.getClientkey() == null
							|| HessionFactoryService.getClientkey().length() <= 0) {
						Toast.makeText(context, "请用户登录！", Toast.LENGTH_SHORT)
								.show();
						view.loadUrl(url1);
						return true;
						
					}
					
					
					String contenturl="";
					String content="";
					try {
						String decode = URLDecoder.decode(URLDecoder.decode(url, "utf-8"), "utf-8");
						System.out.println(decode);
						
						// The query is parsed the same way as in the one-argument weixinShare: the
						// value after the first = of any pair containing url or concertName is
						// taken, and the last match wins.
						String[] allParmers = decode.substring(decode.indexOf("?")+1, decode.length()).split("&");
						for(String param : allParmers){
							if(param.contains("url") && param != null && param.length() > 0){
								contenturl=param.substring(param.indexOf("=")+1,param.length());
							}
							
							if(param.contains("concertName") && param != null && param.length() > 0){
								content=param.substring(param.indexOf("=")+1,param.length());
							}
						}
						
						// The target platform comes from the first argument; here it is Sina
						// Weibo.
						weixinShare(SinaWeibo.NAME, contenturl, content);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					// The list is reloaded whether or not decoding succeeded, so the share link
					// itself never stays loaded in the WebView.
					view.loadUrl(url1);
					return true;
				}
				
				if (url.startsWith("http://127.0.0.1:8080/WxShare?")) {
			
					if (userCode == null || userCode.length() <= 0
							|| HessionFactoryService.getClientkey() == null
							|| HessionFactoryService.getClientkey().length() <= 0) {
						Toast.makeText(context, "请用户登录！", Toast.LENGTH_SHORT)
								.show();
						view.loadUrl(url1);
						return true;
						
					}
					
					String contenturl="";
					String content="";
					try {
						String decode = URLDecoder.decode(URLDecoder.decode(url, "utf-8"), "utf-8");
						System.out.println(decode);
						
						String[] allParmers = decode.substring(decode.indexOf("?")+1, decode.length()).split("&");
						
						for(String param : allParmers){
							if(param.contains("url")){
								contenturl=param.substring(param.indexOf("=")+1,param.length());
							}
							
							if(param.contains("concertName")){
								content=param.substring(param.indexOf("=")+1,param.length());
							}
						}
						
						// Same flow as the Weibo branch, with Wechat as the target platform.
						weixinShare(Wechat.NAME, contenturl, content);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					 view.loadUrl(url1);
					return true;
				}
				
				if (url.startsWith("http://127.0.0.1:8080/QQ?")) {
			
					if (userCode == null || userCode.length() <= 0
							|| HessionFactoryService.getClientkey() == null
							|| HessionFactoryService.getClientkey().length() <= 0) {
						Toast.makeText(context, "请用户登录！", Toast.LENGTH_SHORT)
								.show();
						view.loadUrl(url1);
						return true;
					}
					
					String contenturl="";
					String content="";
					try {
						String decode = URLDecoder.decode(URLDecoder.decode(url, "utf-8"), "utf-8");
						System.out.println(decode);
						String[] allParmers = decode.substring(decode.indexOf("?")+1, decode.length()).split("&");
						
						for(String param : allParmers){
							if(param.contains("url")){
								contenturl=param.substring(param.indexOf("=")+1,param.length());
							}
							
							if(param.contains("concertName")){
								content=param.substring(param.indexOf("=")+1,param.length());
							}
						}
						
						// Same flow again, with QQ as the target platform.
						weixinShare(QQ.NAME, contenturl, content);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					 view.loadUrl(url1);
					return true;
				}

				// All other links are loaded in this same WebView rather than passed to another
				// app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				// Stops and blanks the failed page, then posts what = 1 so that handler loads the
				// bundled fallback page.
				view.stopLoading();
				view.clearView();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		});

		// Without a client key the bundled error page is shown instead of the order list.
		if (HessionFactoryService.getClientkey() == null
				|| HessionFactoryService.getClientkey().length() <= 0) {
			playView.loadUrl("file:///android_asset/error.html");
		} else

		{
			playView.loadUrl(url1);
		}

	}
	
	/**
	 * Builds a share for one platform. setPlatform fixes the target, the configured parameters are
	 * kept in shareParamsMap, and onShareButtonClick receives the Platform that ShareSDK returns
	 * for the same name.
	 */
	public void weixinShare(String type,String url,String content) {
		mOnekeyShare = new OnekeyShare();
		mOnekeyShare.setTitle(evenoteTitle);
		
		mOnekeyShare.setTitleUrl(url);
		mOnekeyShare.setText(content);
		mOnekeyShare.setUrl(url);
		mOnekeyShare.setImageUrl("http://media.example/image/0.png");
		mOnekeyShare.setSite("乐范");
		mOnekeyShare.setSilent(false);
		mOnekeyShare.setShareFromQQAuthSupport(false);
		mOnekeyShare.setTheme(OnekeyShareTheme.SKYBLUE);
		mOnekeyShare.setPlatform(type);
		mOnekeyShare.setDialogMode();
		mOnekeyShare.disableSSOWhenAuthorize();
			Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo);
			Bitmap disableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			View.OnClickListener listener = null;
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			};
			// Adds a custom 乐范 entry with the app logo; its click listener does nothing.
			mOnekeyShare.setCustomerLogo(enableLogo, disableLogo, "乐范", listener);
			shareParamsMap = mOnekeyShare.getShareParamsMap();
		
		Platform platform = ShareSDK.getPlatform(OrderActivity.this, type);
		onShareButtonClick(false,platform);
	}
	

	
	//点击分享按钮后的操作
	protected void onShareButtonClick(boolean silent,Platform checkedPlatforms) {
		System.out.println("你点了我哟"+checkedPlatforms.getName());
		/**处理一下当前要分享的平台*/
		
		HashMap<Platform, HashMap<String, Object>> silentShareData = new HashMap<Platform, HashMap<String, Object>>();
		// Only a silent request, or a platform that ShareCore reports as direct, gets an entry.
		// Otherwise an empty map reaches doShare. Callers here always pass silent = false, so the
		// ShareCore check decides.
		if (silent || ShareCore.isDirectShare(checkedPlatforms)) {
			// 直接分享
			HashMap<String, Object> shareParam=new HashMap<String, Object>(shareParamsMap);
			shareParam.put("platform", checkedPlatforms.getName());
			silentShareData.put(checkedPlatforms, shareParam);
		}
		themeShareCallback.doShare(silentShareData);
	}
	

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the fullscreen bit and keeps all other window flags as they were.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the decoded path and builds a
	 * media content Uri from its id. It returns null for a null path or when no row matches,
	 * because the id then stays 0.
	 */
	private Uri getImageUri(String path) {
		Uri uri = null;

		if (path != null) {
			path = Uri.decode(path);
			ContentResolver cr = this.getContentResolver();
			StringBuffer buff = new StringBuffer();
			buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
					.append("?").append(")");
			Cursor cur = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
							MediaStore.Images.ImageColumns._ID, }, buff.toString(), new String[] { path }, null);
			int index = 0;

			// When several rows match, the id of the last row wins.
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				// 获取图片的id
				index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				index = cur.getInt(index);
			}

			if (index != 0) {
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Codes 1 and 2 both answer the pending upload; a cancelled pick or a missing intent sends
		// null, so the page's chooser is still released.
		if (requestCode == FILECHOOSER_RESULTCODE || requestCode == 2) {

			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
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
		// The WebView is paused before the activity is torn down.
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
		super.onResume();
	}

	// 页面加载出错时改为加载本地页面
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// what = 1 is posted only by onReceivedError.
			if (msg.what == 1) {
				playView.stopLoading();
				playView.loadUrl("file:///android_asset/index.html");
			}

		}
	};

		class MyJavaScriptInterface {
			@JavascriptInterface
			public void close() {
				finish();
			}
		}
	
}
