/*
 * Startup screen that resolves the server address and then routes the user onward. Values saved in
 * the "IPPort" preferences override Constants, and the results are copied into MainApplication. On
 * first run it seeds default settings and opens YingdaoActivity. Later runs open Main_Activity at
 * once when HessionFactoryService has a client key. Otherwise, after two seconds, it stops any
 * running IMCoreService and opens FLoginActivity.
 */
package com.talvefen.fplus.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.napi.HessionFactoryService;

public class Welcome_Activity extends Activity {

	/**
	 * Preferences named "SaveUser" holding the first-run and start flags.
	 */
	private SharePreferenceUtil util = null;
	/**
	 * Only created on the delayed-login path.
	 */
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		util = new SharePreferenceUtil(this, "SaveUser");
		// Saved values replace Constants only when both ip and domain are non-empty; port and
		// voice IP are then copied unchecked.
		SharePreferenceUtil set = new SharePreferenceUtil(this, "IPPort");
		// 判断配置文件是否存在
		if (set.getIp() != null && set.getIp().length() > 0 && set.getDomain() != null && set.getDomain().length() > 0) {
			// 从配置文件将值取出
			Constants.SERVER_IP = set.getIp();
			Constants.SERVER_PORT = set.getPort();
			Constants.SERVER_DOMAIN = set.getDomain();
			Constants.SERVER_VOICE_IP = set.getVoiceIp();
		}
		((MainApplication) getApplication()).setIp(Constants.SERVER_IP);
		((MainApplication) getApplication()).setPort(Constants.SERVER_PORT);
		((MainApplication) getApplication()).setDomain(Constants.SERVER_DOMAIN);
		System.out.println("Login_IP：" + Constants.SERVER_IP + " Login_port：" + Constants.SERVER_PORT + " Login_domain：" + Constants.SERVER_DOMAIN);

		// Defaults are seeded before the first-run flag is cleared, so they are written exactly
		// once.
		if (util.getisFirst()) {
			initDefaultData();
			util.setIsFirst(false);
			util.setIsStart(false);
			Intent intent = new Intent();
			intent.setClass(Welcome_Activity.this, YingdaoActivity.class);
			startActivity(intent);
			finish();
		} else {
			initView();
		}
	}
	private void initView() {
		// A non-null client key skips the login screen; the service is first sent
		// "action_notification_control".
		if (HessionFactoryService.getClientkey() != null) {
			System.out.println("连接中，直接进入主页面");
			Intent delNotIntent = new Intent(Welcome_Activity.this, IMCoreService.class);
			delNotIntent.setAction("action_notification_control");
			startService(delNotIntent);
			util.setIsStart(false);
			Intent i = new Intent(Welcome_Activity.this, Main_Activity.class);
			startActivity(i);
			finish();
		} else {
			// The posted runnable runs on the main thread after 2000 ms.
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					System.out.println("进入登陆页面");

					boolean isServiceRunning = false;// 判断服务是否已经在运行
					ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					// Integer.MAX_VALUE asks for all running services; matching is by the
					// service's full class name.
					for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
						if (IMCoreService.class.getName().equals(service.service.getClassName()))
							isServiceRunning = true;
					}
					if (isServiceRunning) {// 服务已经在运行，需要停止该服务
						Intent mIntent = new Intent();
						mIntent.setAction("com.talvefen.IM_CORE_SERVICE");
						mIntent.setPackage(getPackageName());
						stopService(mIntent);
					}
					Intent intent = new Intent();
					intent.setClass(Welcome_Activity.this, FLoginActivity.class);
					startActivity(intent);
					util.setIsStart(false);
					finish();
				}
			}, 2000);
		}
	}

	/**
	 * 初始化一些默认配置，只有在用户第一次进入的时候执行
	 */
	private void initDefaultData() {
		((MainApplication) getApplicationContext()).getOcsConfig().setValue("set_auto_reply_value1", "您好！我现在有事不在，有事请留言，谢谢！");
		((MainApplication) getApplicationContext()).getOcsConfig().setValue("set_notif_vibration", 1);
		((MainApplication) getApplicationContext()).getOcsConfig().setValue("set_notif_sound", 1);
		((MainApplication) getApplicationContext()).getOcsConfig().setValue("status", 0);
		((MainApplication) getApplicationContext()).getOcsConfig().setValue("org_style", 0);
		((MainApplication) getApplicationContext()).getOcsConfig().setValue("chat_background", 0);
	}

	/**
	 * Only calls super.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
