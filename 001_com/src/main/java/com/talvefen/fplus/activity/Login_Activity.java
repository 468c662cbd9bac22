/*
 * Runs the login screen. onCreate fills the form from saved preferences, then tries a
 * single-sign-on login from Intent extras, then starts a background version check. Every login
 * path ends in submit(), which rejects empty fields, shows a network dialog when offline, and
 * otherwise calls the inherited doLogin. The override doLoginSuccess saves the checkbox choices
 * and opens Main_Activity. The version check fetches JSON on a worker thread, keeps it in jo_v and
 * posts an empty message to BroadcastHandler, which reads jo_v again on the main thread to build
 * the update dialog.
 */
package com.talvefen.fplus.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ALogin_Activity;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.util.AppManager;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.update.VersionUpdateUtil;
import com.talvefen.fplus.view.set.NSOptionsView;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends ALogin_Activity implements View.OnClickListener,
		ChoiceListener {

	private static final String LOG_TAG = Login_Activity.class.getSimpleName();

	private Button mBtnLogin = null;
	private EditText mAccounts = null;
	private EditText mPassword = null;	
	private CheckBox mAutoSavePassword = null;
	private CheckBox auto_login = null;
	private CheckBox silentMode = null;
	private RelativeLayout mMoreView = null;
	private LinearLayout mMoreMenuView = null;
	private boolean mShowMenu = false;
	private String Aaccount,Apassword;
	/**
	 * Last version JSON fetched by an update thread; it must be set before a message is posted,
	 * because BroadcastHandler reads it instead of the message.
	 */
	private JSONObject jo_v;
	private int currentV = 0;
	private int  newV = 0;
	private String newVContent="";
	private String currentN = "";
	/**
	 * Version name from the server, compared with currentN; set to currentN when the response has
	 * no android entry.
	 */
	private String newN = "";
	/**
	 * Download link filled in by BroadcastHandler and passed to Beginning when the user accepts
	 * the update.
	 */
	private String url="";
	/**
	 * Version offered in the last update dialog; saved as lastVerson when the user postpones.
	 */
	private String lastVerson="";
	private Dialog exit_dialog = null;
	/**
	 * Built once and reused by onResume and submit; its buttons call this activity's negativeBtn
	 * and PositiveBtn.
	 */
	private Dialog connect_dialog = null;
	private Dialog update_dialog = null;
	/**
	 * The SaveUser preferences hold the account, password and checkbox states; initView creates it
	 * and initConfig creates it again on the SSO path.
	 */
	private SharePreferenceUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login1);

		// 初始化视图
		initView();		
		// 判断是否单点登录，以及是否连接中
		isSumbit();
		// 检查更新
		isUpdate1();
		
		// The translucent status bar flag exists only from API 19 on.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	//单点登录：Intent-isSumbit
	private void isSumbit() {
		String account = getIntent().getStringExtra("account");
		String password = getIntent().getStringExtra("password");
		// SSO runs only when both extras are non-empty; otherwise the form keeps what initView
		// loaded.
		if (account != null && account.length() > 0 && password != null && password.length()>0) {
			// initConfig must come first so Constants holds the saved server address before
			// initCome can submit; the fields are filled next because submit reads them.
			initConfig();
			mAccounts.setText(account);
			mAccounts.setSelection(account.length());
			mPassword.setText(password);
			mPassword.setSelection(password.length());
			initCome();
			Log.d(LOG_TAG, "sso succeed!");
		} else {
			Log.d(LOG_TAG, "not sso!");
		}
	}
	//检测是否已连接服务器，未连接则停止服务并重新登录
	private void initCome(){
		// A null client key means no live server session, so any running IM core service is
		// stopped and a fresh login is submitted; otherwise the session is reused and
		// Main_Activity opens directly.
		if(HessionFactoryService.getClientkey() == null){

			System.out.println("进入登陆页面");
			boolean isServiceRunning = false;
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			    if ("com.talvefen.simple.activity.service.IMCoreService".equals(service.service.getClassName())) {
			    	isServiceRunning = true;
			    }
			}
			if(isServiceRunning){
				Intent mIntent = new Intent();
				mIntent.setAction("com.talvefen.IM_CORE_SERVICE");
				// Setting the package makes the action-only Intent explicit, which stopService
				// needs from Android 5.0 on.
				mIntent.setPackage(getPackageName());
				stopService(mIntent);
			}
			util.setIsStart(false);
			submit();
		}else{
			System.out.println("连接中，直接进入主页面");
			Intent i = new Intent(this,Main_Activity.class);
			startActivity(i);		
			util.setIsStart(false);
			finish();
		}
	}
	//初始化ip，端口，域名
	private void initConfig() {

		util = new SharePreferenceUtil(this,"SaveUser");
		SharePreferenceUtil set = new SharePreferenceUtil(MContext,"IPPort");
		// Saved values replace the Constants defaults only when both IP and domain are non-empty;
		// port and voice IP come along unchecked. The resulting values are then copied into
		// MainApplication, whose getIp the update check reads.
		if(set.getIp()!=null && set.getIp().length()>0 && set.getDomain()!=null && set.getDomain().length()>0){
			Constants.SERVER_IP=set.getIp();
			Constants.SERVER_PORT=set.getPort();
			Constants.SERVER_DOMAIN = set.getDomain();
			Constants.SERVER_VOICE_IP = set.getVoiceIp();
		}

		((MainApplication) this.getApplication()).setIp(Constants.SERVER_IP);
		((MainApplication) this.getApplication()).setPort(Constants.SERVER_PORT);
		((MainApplication) this.getApplication()).setDomain(Constants.SERVER_DOMAIN);		
		System.out.println("Login_IP："+Constants.SERVER_IP + " Login_port："+Constants.SERVER_PORT + " Login_domain："+Constants.SERVER_DOMAIN);

	}
	//加载视图，sharepreference
	private void initView() {
		Log.i(LOG_TAG, "信息：初始化页面" + Login_Activity.class.getName() + " <init>");	
		mAutoSavePassword = (CheckBox) findViewById(R.id.auto_save_password);		
		auto_login = (CheckBox) findViewById(R.id.auto_login);
		silentMode = (CheckBox) findViewById(R.id.silentMode);
		mMoreView = (RelativeLayout) findViewById(R.id.more);
		mMoreMenuView = (LinearLayout) findViewById(R.id.moremenu);
		mMoreView.setOnClickListener(this);

		mBtnLogin = (Button) findViewById(R.id.login_btn);
		mBtnLogin.setOnClickListener(this);
		mAccounts = (EditText) findViewById(R.id.lgoin_accounts);
		mPassword = (EditText) findViewById(R.id.login_password);

		util = new SharePreferenceUtil(this,"SaveUser");
		try {
			// If decryption throws, the stored strings are used unchanged.
			Aaccount = CoderHelper.decrypt(util.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
			Apassword = CoderHelper.decrypt(util.getPasswd(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			Aaccount = util.getAccount();
			Apassword = util.getPasswd();
		}
		mAccounts.setText(Aaccount);
		mAccounts.setSelection(mAccounts.length());
		mAutoSavePassword.setChecked(util.getAutoChecked());	
		auto_login.setChecked(util.getAutoLogin());
		// Turning auto login on also turns password saving on, since auto login needs the saved
		// password; turning it off leaves password saving as it is.
		auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {	
				if (isChecked) {
					mAutoSavePassword.setChecked(true);	
				}
			}
		});
		// The password must be filled before the auto-login check below, because submit reads it
		// from the field.
		if(mAutoSavePassword.isChecked()){
			mPassword.setText(Apassword);	
		}else{
			mPassword.setText("");			
		}
		if(auto_login.isChecked()){
			// A missing isAutoLogin extra defaults to true, so only an explicit false stops auto
			// login.
			boolean isAutoLogin = getIntent().getBooleanExtra("isAutoLogin", true);
			if(isAutoLogin){
				submit();
			}
		}
		mPassword.setSelection(mPassword.length());
		// silentMode is the inverse of set_notif_sound: 1 means sound on and leaves the box
		// unchecked; any other value checks it.
		if (((MainApplication) getApplicationContext()).getOcsConfig().getInt("set_notif_sound") == 1) {
			silentMode.setChecked(false);
		} else {
			silentMode.setChecked(true);
		}
	}
	//升级检查
	private void isUpdate() {
		if (HttpUtils.isNetworkAvailable(this)) {
			Log.i(LOG_TAG, "信息：网络连接中" + Login_Activity.class.getName() + " <init>");
			currentV = VersionUpdateUtil.getVerCode(this, "com.talvefen.simple");
			// The fetch runs on a new thread because Android forbids network access on the main
			// thread; the dialog is then raised through BroadcastHandler.
			new Thread() {
				public void run() {
					if (((MainApplication) getApplication()).getIp()!=null && ((MainApplication) getApplication()).getIp().length()>0 && Constants.SERVER_PORT>0) {
						System.out.println("hhhh:");
						jo_v = VersionUpdateUtil
								.getJsonObject("http://upgrade.example/ocs/androidupgrade/newVersion.php");
						if (jo_v != null && jo_v.has("version")) {
							try {
								newV = jo_v.getInt("version");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// newV keeps its earlier value, 0 at first, when the response has no
						// version, so in that case no dialog is posted.
						if (newV > currentV) {
							Message msg = BroadcastHandler.obtainMessage();
							BroadcastHandler.sendMessage(msg);
						}
					}

				}
			}.start();
		}
	}
	//升级检查
	private void isUpdate1() {
		if (HttpUtils.isNetworkAvailable(this)) {
			Log.i(LOG_TAG, "信息：网络连接中" + Login_Activity.class.getName() + " <init>");
			currentN = VersionUpdateUtil.getVerName(this, "com.talvefen.fplus");
			new Thread() {
				public void run() {
					// Skipped unless a server IP and a positive port are set, since the URL is
					// built from them.
					if (((MainApplication) getApplication()).getIp()!=null && ((MainApplication) getApplication()).getIp().length()>0 && Constants.SERVER_PORT>0) {
						System.out.println("hhhh:");
						jo_v = VersionUpdateUtil.getJsonObject("http://"+((MainApplication) getApplication()).getIp()+":"+Constants.SERVER_PORT+"/mobile/version.json");
						if (jo_v != null && jo_v.has("android")) {
							try {
								String android = jo_v.getString("android");
								JSONObject j1=new JSONObject(android);
								// Only newN is kept here; the local url shadows the field and is
								// just logged, and BroadcastHandler parses the same JSON again.
								newN = j1.getString("version");
								String description = j1.getString("description");
								String releasetime = j1.getString("releasetime");
								String url = j1.getString("url");
								System.out.println("version:"+newN+"description:"+description+"releasetime:"+releasetime+"url:"+url);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							newN = currentN;
						}
						// A dialog is posted only when the server version differs from both the
						// installed one and lastVerson. Example: installed 1.0, server 1.1, saved
						// lastVerson 1.1 gives no dialog; with nothing saved the default 1.0
						// applies and the dialog appears.
						if(!newN.equals(currentN)){
							String lastVerson = ((MainApplication) getApplicationContext()).getOcsConfig().getString("lastVerson", currentN);
							System.out.println("lastVerson:"+lastVerson+"newN:"+newN);
							if (lastVerson != null && !newN.equals(lastVerson)) {
								Message msg = BroadcastHandler.obtainMessage();
								BroadcastHandler.sendMessage(msg);							
							}	
						}												
					}
				}
			}.start();
		}
	}
	@Override
	protected void onPause() {

		AppManager.context = null;
		// Makes this activity the context held by AppManager while it is paused.
		AppManager.context = this;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, so the dialog shows again after the user comes back from
		// settings still offline.
		if (!HttpUtils.isNetworkAvailable(this)) {
			Log.i(LOG_TAG, "信息：网络断开中" + Login_Activity.class.getName() + " <init>");
			if (connect_dialog == null) {
				connect_dialog = DialogUtils.customDialog(this, this, "前往打开",
						"取消", "温馨提示", "尊敬的用户，您的网没有打开！");
			}
			connect_dialog.setCanceledOnTouchOutside(false);
			connect_dialog.show();
		}
	}	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_btn:
			submit(); 
			break;
		case R.id.more:
			Intent intent = new Intent(MContext, NSOptionsView.class);
			startActivity(intent);
			break;
		}
	}
	
	private void submit() {

		final String accounts = mAccounts.getText().toString();
		final String password = mPassword.getText().toString();
		// Empty fields stop here with a toast, before any network check.
		if (accounts.length() == 0 || password.length() == 0) {
			Toast.makeText(this, "帐号或密码不能为空哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!HttpUtils.isNetworkAvailable(this)) {
			if (connect_dialog == null) {
				connect_dialog = DialogUtils.customDialog(this, this, "前往打开",
						"取消", "温馨提示", "尊敬的用户，您的网没有打开！");
			}
			connect_dialog.setCanceledOnTouchOutside(false);
			connect_dialog.show();
		} else {
			// doLogin is inherited from ALogin_Activity; doLoginSuccess below overrides its
			// success hook.
			doLogin(accounts, password);
		}
	}
	
	@Override
	public void onBackPressed(){
		// When launched with a username extra, back only closes this screen; otherwise it asks
		// before quitting the app.
		if(getIntent().getStringExtra("username") != null && getIntent().getStringExtra("username").length()>0){
			finish();
		}else{
			exitDialog();
		}
	}
	
	private void exitDialog() {
		exit_dialog = DialogUtils.customDialog(this, new ChoiceListener() {
			@Override
			public void negativeBtn() {
				exit_dialog.dismiss();
			}

			@Override
			public void PositiveBtn() {
				exit_dialog.dismiss();
				System.out.println("登入页面退出！");
				// Stops the IM core service, finishes, then kills the process so nothing of the
				// app keeps running.
				Intent mIntent = new Intent();
				mIntent.setAction("com.talvefen.IM_CORE_SERVICE");
				mIntent.setPackage(getPackageName());
				stopService(mIntent);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}, "确定", "取消", "友情提示", "您确定要退出吗？");
		exit_dialog.show();
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may build
	 * dialogs.
	 */
	private Handler BroadcastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String version = "";
			if (jo_v.has("android")) {
				try {
					String jo = jo_v.getString("android");
					JSONObject j1 = new JSONObject(jo);
					String description = j1.getString("description");
					String releasetime = j1.getString("releasetime");
					String url = j1.getString("url");
					String version1 = j1.getString("version");
					// The dialog title shows the release time, not the version name.
					version = releasetime;
					Login_Activity.this.url=url;
					lastVerson = version1;
					newVContent = description;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			update_dialog = DialogUtils.customDialog(Login_Activity.this,
					new ChoiceListener() {

						@Override
						public void negativeBtn() {
							// Postponing stores this version as lastVerson, so isUpdate1 does not
							// offer it again until a newer one appears.
							update_dialog.dismiss();
							((MainApplication) getApplicationContext()).getOcsConfig().setValue("lastVerson", lastVerson);
						}

						@Override
						public void PositiveBtn() {
							update_dialog.dismiss();
							Beginning(url);
						}
					}, "马上更新", "以后再说", "新版本更新(" + version + ")", newVContent);
			update_dialog.setCanceledOnTouchOutside(false);
			update_dialog.show();
		}
	};

	@Override
	protected void doLoginSuccess(String username, String password) {

		// Checkbox choices are saved only when the launch Intent has no username extra.
		if(getIntent().getStringExtra("username") == null){
			if (mAutoSavePassword.isChecked()) {
				util.setAutoChecked(true);
			} else {
				util.setAutoChecked(false);
			}	
			if (auto_login.isChecked()) {
				util.setAutoLogin(true);
			} else {
				util.setAutoLogin(false);
			}
		}
		// Same inverse mapping that initView reads: checked stores 0, unchecked stores 1.
		if (silentMode.isChecked()) {
			(((MainApplication) getApplicationContext())).getOcsConfig().setValue("set_notif_sound", 0);
		} else {
			(((MainApplication) getApplicationContext())).getOcsConfig().setValue("set_notif_sound", 1);
		}		
		startActivity(new Intent(this, Main_Activity.class));
		finish();
	}
	public void Beginning(String url) {
		// The download link goes to the update service by action, made explicit with the package.
		Intent intent = new Intent("com.talvefen.OCS_UPDATE_SERVICE");
		intent.putExtra("url", url);	
		intent.setPackage(getPackageName());
		startService(intent);
	}	

	@Override
	public void negativeBtn() {
		connect_dialog.dismiss();
	}

	@Override
	public void PositiveBtn() {
		// Opens wireless settings so the user can turn the network on.
		connect_dialog.dismiss();
		Intent intent = new Intent(
				android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		startActivity(intent);
	}
}
