/*
 * Settings screen. The message-reminder and blacklist rows open their own screens, the cache row
 * deletes cached files and clears the image loader's caches, and the switch only shows a toast for
 * each state. Three public methods that take a View open account security or general settings, or
 * ask whether to leave. Confirming the leave dialog finishes with RESULT_OK, so a screen that
 * started this one for a result can react.
 */
package com.talvefen.fplus.me.settting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasator.accountsecurity.AccountSecurityActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.Setting_Activity;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.widget.SwitchView;

import java.io.File;

public class FSettingActivity extends Activity implements View.OnClickListener{
	//设置
	public static String userCode = "testuser001";
	/**
	 * These three rows are routed through onClick below, which picks a branch by view id.
	 */
	private View messageReminder,blackList,cleanCache;//消息提醒
	private ImageView backbtn;	 	
	private SwitchView mSwitchView;
	TextView huancun;
	private Dialog dialog =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fsetting1);
		initview();
		initData();
		initEvent();
	}
	private void initview() {
		mSwitchView = (SwitchView) findViewById(R.id.switch_view);
		messageReminder = findViewById(R.id.message_reminder);
		blackList = findViewById(R.id.blacklist);
		cleanCache = findViewById(R.id.clean_cache);
		backbtn = (ImageView) findViewById(R.id.activity_back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		huancun = (TextView) findViewById(R.id.huancun);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData() {
		
	}
	private void initEvent() {
		mSwitchView.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(boolean isChecked) {
				// The switch state is neither stored nor applied here; the toast is its only
				// effect.
				if(isChecked){
					Toast.makeText(FSettingActivity.this, "开启节省流量模式", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FSettingActivity.this, "关闭节省流量模式", Toast.LENGTH_SHORT).show();
				}
			}
		});
		messageReminder.setOnClickListener(this);
		blackList.setOnClickListener(this);
		cleanCache.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_reminder://消息提醒
			startActivity(new Intent(this, MessageReminderActivity.class));
			break;
		case R.id.blacklist://黑名单
			startActivity(new Intent(this, BlacklistActivity.class));
			break;
		case R.id.clean_cache://清理缓存
		{
		    // 清楚内部缓存
		    deleteFilesByDirectory(getCacheDir());
		    // Only direct children of the internal cache and files directories are removed; see
		    // deleteFilesByDirectory.
		    deleteFilesByDirectory(getFilesDir());
		    //清除图片缓存
		    ImageLoader.getInstance().clearDiscCache();
		    //清除内存缓存
		    ImageLoader.getInstance().clearMemoryCache();
		    // 判断存储卡是否可以用，可用则清理外部缓存
		    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		        // getExternalCacheDir can return null; deleteFilesByDirectory ignores a null
		        // directory.
		        deleteFilesByDirectory(getExternalCacheDir());
		    }
		    // Shown unconditionally; the results of the individual deletes are not checked.
		    Toast.makeText(this, "清理成功", Toast.LENGTH_SHORT ).show();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Deletes each direct entry once. File.delete fails on a non-empty subdirectory, so such
	 * folders and their contents remain. A null, missing or non-directory argument does nothing.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * Public, with a single View parameter, which is the signature a layout onClick attribute
	 * requires; opens the account security screen.
	 */
	public void zhanghhaoyuanquan(View view) {
	       Intent intent = new Intent(this, AccountSecurityActivity.class);
	       startActivity(intent);
	}
	
	public void tongyongshezhi(View view) {
	       Intent intent = new Intent(this, Setting_Activity.class);
	       startActivity(intent);
	}

	public void exit(View view){
		exitDialog();
	}
	/**
	 * Confirming sets RESULT_OK with an empty Intent and finishes. Cancelling, or touching outside
	 * the dialog, only dismisses it.
	 */
	private void exitDialog() {
		dialog = DialogUtils.customDialog(this, new ChoiceListener() {
			
			@Override
			public void negativeBtn() {
				dialog.dismiss();
			}
			
			@Override
			public void PositiveBtn() {
				dialog.dismiss();
				Intent intent = new Intent();  
	            setResult(RESULT_OK, intent);  
	            finish();
			}
		}, "确定","取消",
				"友情提示", "您确定要退出吗？");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
