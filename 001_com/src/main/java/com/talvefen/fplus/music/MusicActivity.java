/*
 * Hosts a web music page in a WebView and turns special links from that page into native screens.
 * onCreate runs three steps in order. initData decodes the saved account and builds the home URL.
 * initFindViewById configures the WebView, installs the link interceptor and loads that URL.
 * initListener wires the back button. The home URL in url1 is shared state: every intercepted
 * command reloads it, so the page returns to its start.
 */
package com.talvefen.fplus.music;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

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

public class MusicActivity extends ItemBase_Activity {

    private Button backbtn = null;

    private WebView playView = null;
    /**
     * Home page URL built once in initData; it is loaded first and reloaded after every
     * intercepted command, so it must be set before initFindViewById runs.
     */
    private String url1;
    private String title;

    /**
     * Request code checked in onActivityResult; request code 2 is accepted there as well.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * Pending WebView upload callback; onActivityResult answers it once and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private AlertDialog dialog;

    /**
     * Decoded account name; it is read both when the URL is built and when the page asks to add a
     * friend.
     */
    String userCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homepage);

        // The order matters: initFindViewById loads url1 and sets the title, so initData must fill
        // both first, and initListener needs backbtn, which initFindViewById looks up.
        this.initData();
        this.initFindViewById();
        this.initListener();

        // Registers this instance in the application-wide activity registry under a fixed key.
        MainApplication.activitys.put("MusicActivity", this);
    }

    private void initData() {
        SharePreferenceUtil sputil = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
        try {
            // The stored account is kept encrypted; if decryption throws, the raw stored value is
            // used unchanged as the user code.
            userCode = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (Exception e) {
            userCode = sputil.getAccount();
        }
        // The user code goes into the URL only when there is a non-empty account and a non-empty
        // client key, i.e. a logged-in session; for user code "u1" the query becomes
        // "?userCode=u1".
        if (userCode != null && userCode.length() > 0 && HessionFactoryService.getClientkey() != null
                && HessionFactoryService.getClientkey().length() > 0) {
            this.url1 = "http://" + Constants.SERVER_IP + "/app/music/index.html?userCode=" + userCode;
        } else {
            this.url1 = "http://" + Constants.SERVER_IP + "/app/music/index.html";
        }

        this.title = "F+音乐";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化控件
     */
    private void initFindViewById() {
        backbtn = (Button) findViewById(R.id.login_reback_btn);
        TextView t = (TextView) findViewById(R.id.title_web);

        if (title != null) {
            t.setText(title);
        }

        playView = (WebView) findViewById(R.id.webviewshow);
        WebSettings webSettings = playView.getSettings();
        //WebView是否可以缩放
        webSettings.setBuiltInZoomControls(true);
        // Scripts may open windows and read DOM storage, which the web page relies on, and the
        // bridge below exposes close() to the page as window.ocsandroid.close().
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //是否开启javascript交互
        webSettings.setJavaScriptEnabled(true);
        /*
         * 启用DOM存储
         */
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //是否以概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        //是否使用一个广泛的视口
        webSettings.setUseWideViewPort(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //调用h5接口
        playView.addJavascriptInterface(new MyJavaScriptInterface(), "ocsandroid");

        // Back steps through the WebView history while there is some. Returning false otherwise,
        // or on key-up, lets the activity handle back and finish.
        playView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (playView.canGoBack()) {
                            System.out.println("KeyEvent.KEYCODE_BACK");
                            playView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        playView.setWebChromeClient(new WebChromeClient());
        playView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http://127.0.0.1:8080/member?memberid={")) {
                    String memberid = url.substring(url.indexOf("{") + 1, url.indexOf("}"));
                    Intent intent = new Intent(MContext, PersonalDatumActivity1.class);
                    intent.putExtra("to", memberid);
                    intent.putExtra("name", memberid);
                    intent.putExtra("type", 0);
                    // The WebView is sent back home before the native screen opens, so the page is
                    // at its start when the user returns.
                    view.loadUrl(url1);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("http://127.0.0.1:8080/group?groupId={")) {
                    String groupId = url.substring(url.indexOf("{") + 1, url.indexOf("}"));
                    Intent intent = new Intent(MContext, GroupDatumActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("groupName", groupId);
                    intent.putExtra("groupType", 0);
                    view.loadUrl(url1);
                    startActivity(intent);
                    return true;
                } else if (url.equals("http://127.0.0.1:8080/toLogin?")) {

                    Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
                    view.loadUrl(url1);
                    return true;
                } else if (url.equals("http://127.0.0.1:8080/addFriend?")) {
                    // This uses the same logged-in test as initData, with the user code read at
                    // creation, not a fresh one.
                    if (userCode != null && userCode.length() > 0 && HessionFactoryService.getClientkey() != null
                            && HessionFactoryService.getClientkey().length() > 0) {
                        Intent intent = new Intent(MContext, AddFriendsActivity.class);
                        startActivity(intent);
                        view.loadUrl(url1);
                        return true;
                    } else {
                        Toast.makeText(MContext, "请用户登录！", Toast.LENGTH_SHORT).show();
                        view.loadUrl(url1);
                        return true;
                    }
                } else {
                    // Every other link loads in this WebView, and returning true keeps it from
                    // opening an outside browser.
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        //加载网络链接
        playView.loadUrl(url1);
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clears the fullscreen bit through the window attributes, then also clears the no-limits
     * layout flag so content stops drawing under the system bars.
     */
    private void quitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void close() {
            finish();
        }
    }

    /**
     * Looks up the MediaStore id of the image whose file path equals the URL-decoded path. If
     * several rows match, the loop keeps the last id. An id of 0 means no match and gives null. Id
     * 42 gives the external images base with "/42" appended.
     */
    private Uri getImageContentUri(String path) {
        Uri uri = null;
        if (path != null) {
            String s = Uri.decode(path);
            int index = 0;
            ContentResolver cr = getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("'" + s + "'").append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.ImageColumns._ID }, buff.toString(), null, null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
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
        // Results for either request code go to the upload callback. A cancelled pick, or one with
        // no data, delivers null so the page's chooser still completes.
        if (requestCode == FILECHOOSER_RESULTCODE || requestCode == 2) {
            // With no callback pending, this returns before super.onActivityResult is called.
            if (mUploadMessage == null)
                return;
            Uri uri = null;
            if (intent != null && resultCode == RESULT_OK) {
                uri = intent.getData();
            }
            mUploadMessage.onReceiveValue(uri);
            // The callback is cleared so it is never answered twice.
            mUploadMessage = null;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 初始化控件的监听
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
    protected void onDestroy() {
        // The WebView is paused before the activity tears down, stopping its playback and timers.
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
        // Runs again on every resume; it re-sets the same finish-on-click listener and replaces
        // the earlier one.
        initListener();

        super.onResume();
    }
}
