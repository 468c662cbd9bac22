package com.talvefen.fplus.concert;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.sharesdk.wechat.friends.Wechat;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.GroupDatumActivity;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.AddFriendsActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ConcertActivity extends ItemBase_Activity {

    private AlertDialog dialog;
    /**
     * Request code that onActivityResult accepts, together with 2, to deliver a chosen file to
     * mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    private WebView playView = null;
    /**
     * Pending file-chooser callback; onActivityResult hands it the chosen Uri or null and then
     * clears it, and does nothing while it is null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * List page URL built by initData; every intercepted link reloads it, so the WebView lands
     * back on the list.
     */
    private String url1;
    /**
     * Loading-animation view; it is only assigned after initFindViewById has run, which works
     * because onPageFinished reaches it later, from a delayed Runnable.
     */
    WebView runWebView;
    private String title;
    /**
     * Decrypted account, or the raw stored value if decryption throws; the login-only link actions
     * check that it is non-empty together with the client key.
     */
    String userCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        initData();
        initFindViewById();
        initListener();
        // Assigned after initFindViewById, but share links only arrive through WebView callbacks,
        // which run after onCreate returns, so the callback is set by the first share.
        themeShareCallback = new ThemeShareCallback() {

            public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
                mOnekeyShare.share(shareData);
            }
        };
        //将此Activity加入容器
        MainApplication.activitys.put("ConcertActivity", this);

        //提示动画
        runWebView =  (WebView) findViewById(R.id.runWebView);
        // Inline page that centres the bundled run.gif and a loading caption; it stays visible
        // until onPageFinished hides runWebView.
        String data = "<HTML><body bgcolor='#ffffff'><div  align=center><IMG style='width:80px;height:100px;' src='file:///android_asset/run.gif'/><br><h5>乐范宝宝努力加载中...</h5></div></body></html>";
        runWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        // 用户信息
        SharePreferenceUtil sputil = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
        try {
            // If decryption throws for any reason, the stored account is used unchanged instead.
            userCode = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (Exception e) {
            userCode = sputil.getAccount();
        }
        // The user code is appended only when both it and the client key are non-empty; for
        // example, userCode "u1" gives ".../concter/list?userCode=u1", and otherwise the URL has
        // no query. The code is appended without URL encoding.
        if (userCode != null && userCode.length() > 0 && HessionFactoryService.getClientkey() != null && HessionFactoryService.getClientkey().length() > 0) {
            url1 = "http://" + Constants.SERVER_IP + "/font/platform/concter/list?userCode=" + userCode;
        } else {
            url1 = "http://" + Constants.SERVER_IP + "/font/platform/concter/list";
        }
        // Set here because initFindViewById, called right after initData, reads title for the
        // header.
        title = "演唱会";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initFindViewById() {
        ImageView iv_top_avatar = (ImageView) findViewById(R.id.buddy_top_avatar);
        iv_top_avatar.setVisibility(View.GONE);
        TextView t = (TextView) findViewById(R.id.title_web);
        if(title!=null){
            t.setText(title);
        }
        playView = (WebView) findViewById(R.id.webviewshow);
        WebSettings webSettings = playView.getSettings();
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes MyJavaScriptInterface to page scripts as window.ocsandroid, so the page can call
        // ocsandroid.close() to finish this activity.
        playView.addJavascriptInterface(new MyJavaScriptInterface(), "ocsandroid");
        // 设置返回键，使得播放视频后点击手机 Back 键不会立即退出程序，而是返回到上一个页面
        playView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first walks the WebView history; only when there is no page to go back to
                // does returning false let the activity handle Back. The listener only receives
                // keys while playView has focus.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (playView.canGoBack()) { // 表示按返回键 时的操作
                        System.out.println("KeyEvent.KEYCODE_BACK");
                        playView.goBack(); // 后退
                        return true; // 已处理
                    }
                }
                return false;
            }
        });
        playView.setWebChromeClient(new WebChromeClient() {
            // State saved while a custom view, such as full-screen video, takes playView's place
            // in the layout.
            private View myView = null;
            private CustomViewCallback myCallback = null;
            private int myIndex = -1;
            private int myOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a custom view is already showing, the earlier callback is told it was hidden
                // and cleared, the new view is not added, and myView stays in the layout.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }

                // playView's index is saved so onHideCustomView can put it back in the same slot;
                // the current orientation is saved before landscape is forced.
                ViewGroup parent = (ViewGroup) playView.getParent();
                myIndex = parent.indexOfChild(playView);
                parent.removeView(playView);
                parent.addView(view);
                myView = view;
                myCallback = callback;
                myOrientation = ConcertActivity.this.getRequestedOrientation();
                ConcertActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // No custom view was shown, so there is nothing to restore.
                if (myView == null) {
                    return;
                }
                ViewGroup parent = (ViewGroup) myView.getParent();
                if (parent != null) {
                    parent.removeView(myView);
                    // If the custom view was already detached from any parent, playView is not
                    // reinserted.
                    parent.addView(playView, myIndex);
                }
                myView = null;
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                // Restores the orientation that was saved when the custom view was shown.
                ConcertActivity.this.setRequestedOrientation(myOrientation);
            }

        });

        playView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://127.0.0.1:8080/member?memberid={")) {//跳转到个人资料里
                    String memberid = url.substring((url.indexOf("{") + 1), url.indexOf("}"));
                    Intent intent = new Intent(MContext, PersonalDatumActivity1.class);
                    intent.putExtra("to", memberid);
                    intent.putExtra("name", memberid);
                    intent.putExtra("type", 0);
                    view.loadUrl(url1);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("http://127.0.0.1:8080/group?groupId={")) {//跳转到群组资料里
                    String groupId = url.substring((url.indexOf("{") + 1), url.indexOf("}"));
                    Intent intent = new Intent(MContext, GroupDatumActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("groupName", groupId);
                    intent.putExtra("groupType", 0);
                    view.loadUrl(url1);
                    startActivity(intent);
                    return true;
                } else if (url.equals("http://127.0.0.1:8080/toLogin?")) {//提示用户登录
                    Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
                    view.loadUrl(url1);
                    return true;
                } else if (url.equals("http://127.0.0.1:8080/addFriend?")) {//增加好友
                    if (userCode != null && userCode.length() > 0 && HessionFactoryService.getClientkey() != null && HessionFactoryService.getClientkey().length() > 0) {
                        Intent intent = new Intent(MContext, AddFriendsActivity.class);
                        startActivity(intent);
                        view.loadUrl(url1);
                        return true;
                    } else {
                        Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
                        view.loadUrl(url1);
                        return true;
                    }
                } else if (url.startsWith("http://127.0.0.1:8080/sinaWeiBo?")) {
                    if (userCode != null && userCode.length() > 0 && HessionFactoryService.getClientkey() != null && HessionFactoryService.getClientkey().length() > 0) {
                        try {
                            String contenturl = "";
                            String content = "";
                            String s1 = URLDecoder.decode(url, "utf-8");
                            s1 = URLDecoder.decode(s1, "utf-8");
                            System.out.println(s1);
                            String[] s3 = s1.substring(s1.indexOf("?") + 1, s1.length()).split("&");
                            for (String string : s3) {
                                if (string.contains("url") && string != null && string.length() > 0) {
                                    contenturl = string.substring((string.indexOf("=") + 1), string.length());
                                }
                                if (string.contains("concertName") && string != null && string.length() > 0) {
                                    content = string.substring((string.indexOf("=") + 1), string.length());
                                }
                            }
                            // weixinShare serves all three platforms; only the platform name
                            // passed in differs.
                            weixinShare(SinaWeibo.NAME, contenturl, content);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The list is reloaded whether the share started or decoding failed.
                        view.loadUrl(url1);
                        return true;
                    } else {
                        Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
                        view.loadUrl(url1);
                        return true;
                    }
                } else if (url.startsWith("http://127.0.0.1:8080/WxShare?")) {
                    if (userCode != null && userCode.length() > 0 && HessionFactoryService.getClientkey() != null && HessionFactoryService.getClientkey().length() > 0) {
                        try {
                            String contenturl = "";
                            String content = "";
                            String s1 = URLDecoder.decode(url, "utf-8");
                            s1 = URLDecoder.decode(s1, "utf-8");
                            System.out.println(s1);
                            String[] s3 = s1.substring(s1.indexOf("?") + 1, s1.length()).split("&");
                            for (String string : s3) {
                                if (string.contains("url")) {
                                    contenturl = string.substring((string.indexOf("=") + 1), string.length());
                                }
                                if (string.contains("concertName")) {
                                    content = string.substring((string.indexOf("=") + 1), string.length());
                                }
                            }
                            weixinShare(Wechat.NAME, contenturl, content);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        view.loadUrl(url1);
                        return true;
                    } else {
                        Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
                        view.loadUrl(url1);
                        return true;
                    }
                } else if (url.startsWith("http://127.0.0.1:8080/QQ?")) {
                    if (userCode != null && userCode.length() > 0 && HessionFactoryService.getClientkey() != null && HessionFactoryService.getClientkey().length() > 0) {
                        try {
                            String contenturl = "";
                            String content = "";
                            String s1 = URLDecoder.decode(url, "utf-8");
                            s1 = URLDecoder.decode(s1, "utf-8");
                            System.out.println(s1);
                            String[] s3 = s1.substring(s1.indexOf("?") + 1, s1.length()).split("&");
                            for (String string : s3) {
                                if (string.contains("url")) {
                                    contenturl = string.substring((string.indexOf("=") + 1), string.length());
                                }
                                if (string.contains("concertName")) {
                                    content = string.substring((string.indexOf("=") + 1), string.length());
                                }
                            }
                            weixinShare(QQ.NAME, contenturl, content);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        view.loadUrl(url1);
                        return true;
                    } else {
                        Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
                        view.loadUrl(url1);
                        return true;
                    }
                } else {
                    // Every other URL is loaded inside playView itself; returning true stops the
                    // WebView from handling it a second time.
                    view.loadUrl(url);
                    return true;
                }

            }

            public void onPageFinished(WebView view, String url) {
                // Created on the main thread, so the Runnable runs there. Every finished page,
                // including each reload of url1, schedules another swap two seconds later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        playView.setVisibility(View.VISIBLE);
                        runWebView.setVisibility(View.GONE);
                    }
                }, 2000);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Errors go to the default handling; the loading view stays until some page
                // finishes.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // First load of the list; it happens again on every onResume because this method is rerun
        // there.
        playView.loadUrl(url1);
    }

    /**
     * Builds a new OnekeyShare each call, which replaces the one that themeShareCallback later
     * uses. The fixed evenoteTitle becomes the title, url is both the title link and the target
     * link, and content is the text. The parameters map is then snapshotted into shareParamsMap
     * and the named platform is passed to onShareButtonClick.
     */
    public void weixinShare(String type, String url, String content) {

        mOnekeyShare = new OnekeyShare();
        mOnekeyShare.setTitle(evenoteTitle);
        mOnekeyShare.setTitleUrl(url);
        mOnekeyShare.setText(content);
        mOnekeyShare.setUrl(url);
        mOnekeyShare.setImageUrl("http://www.media-host.example/image/0.png");

        mOnekeyShare.setSite("乐范");
        mOnekeyShare.setSilent(false);
        mOnekeyShare.setShareFromQQAuthSupport(false);
        mOnekeyShare.setTheme(OnekeyShareTheme.SKYBLUE);
        mOnekeyShare.setPlatform(type);

        mOnekeyShare.setDialogMode();
        mOnekeyShare.disableSSOWhenAuthorize();

        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo);
        Bitmap disableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The listener has an empty body, so tapping the custom logo runs no code of its own.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        mOnekeyShare.setCustomerLogo(enableLogo, disableLogo, "乐范", listener);

        // Read after all the setters so that the map contains every value set above.
        shareParamsMap = mOnekeyShare.getShareParamsMap();
        Platform platform = ShareSDK.getPlatform(ConcertActivity.this, type);
        onShareButtonClick(false, platform);//开始分享
    }

    OnekeyShare mOnekeyShare;


    String evenoteTitle = "乐出界乐有范";

    String shareContent = "F-PLUS乐范，乐出界乐有范！让52mini concert成为一种周末生活方式，10.11到12.25，fire free fun 52(我爱)mini concert ,周周有场，一起约起来！";


    protected HashMap<String, Object> shareParamsMap;
    ThemeShareCallback themeShareCallback;

    /**
     * Only when silent is true or ShareCore.isDirectShare accepts the platform does
     * silentShareData get an entry: a copy of shareParamsMap with "platform" added, so the shared
     * map is left unchanged. Otherwise an empty map reaches doShare.
     */
    protected void onShareButtonClick(boolean silent, Platform checkedPlatforms) {
        System.out.println("你点了我哟" + checkedPlatforms.getName());
        HashMap<Platform, HashMap<String, Object>> silentShareData = new HashMap<Platform, HashMap<String, Object>>();
        if (silent || ShareCore.isDirectShare(checkedPlatforms)) {
            HashMap<String, Object> shareParam = new HashMap<String, Object>(shareParamsMap);
            shareParam.put("platform", checkedPlatforms.getName());
            silentShareData.put(checkedPlatforms, shareParam);
        }
        themeShareCallback.doShare(silentShareData);
    }


    /**
     * Sets FLAG_FULLSCREEN on this activity's window.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // ANDing with the complement clears only the full-screen bit; quitFullScreen then also
        // clears FLAG_LAYOUT_NO_LIMITS.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private Uri pa(String path) {
        Uri uri = null;
        if (path != null) {
            String s = Uri.decode(path);
            ContentResolver cr = getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(")
                    .append(Media.DATA).append("=").append("?")
                    .append(")");
            Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI,
                    new String[]{Media._ID}, buff.toString(), new String[]{s}, null);
            int index = 0;
            cur.moveToFirst();
            // Each row overwrites index, so when several rows match, the id of the last one wins.
            while (!cur.isAfterLast()) {
                // index first holds the column position and is then reused for that row's id.
                index = cur.getColumnIndex(Media._ID);
                index = cur.getInt(index);
                cur.moveToNext();
            }
            if (index != 0) {
                Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                if (uri_temp != null) {
                    uri = uri_temp;
                }
            }
        }
        return uri;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request codes 1 and 2 both complete the same callback. A cancelled result or missing
        // data passes null, so the page's pending chooser still gets an answer, and clearing the
        // field stops a second delivery.
        if (requestCode == FILECHOOSER_RESULTCODE
                || requestCode == 2) {
            if (null == mUploadMessage)
                return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        // The superclass still sees every result, including the two handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void initListener() {
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void close() {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Pauses playView before the activity is torn down.
        playView.onPause();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // Pauses playView's processing while the activity is not in the foreground.
        playView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        playView.onResume();
        // Rebuilds the settings, listeners and both clients and loads url1 again. This also runs
        // right after onCreate, so the list loads twice at startup, and any saved custom-view
        // state in the old chrome client is dropped.
        initFindViewById();
        initListener();
        super.onResume();
    }

}
