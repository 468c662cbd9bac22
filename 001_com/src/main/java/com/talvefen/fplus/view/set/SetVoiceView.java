/*
 * Sets message notification options: a choice of four ringtones in the "setting" preferences, and
 * vibration and sound switches in MainApplication's OcsConfig. initControls reads both switches
 * and wires their rows and icons to onClick, and then initView marks the stored ringtone. Picking
 * a ringtone saves it and plays a preview. Toggling a switch writes 1 for on or 0 for off and
 * swaps its icon. Turning sound off hides the rl1 and rl2 rows, and turning it back on shows them
 * again.
 */
package com.talvefen.fplus.view.set;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;

/**
 * 消息通知
 */
public class SetVoiceView extends ItemBase_Activity implements View.OnClickListener {
	/**
	 * Check marks for ringtones 0 to 3; exactly one is visible.
	 */
	private ImageView iv1, iv2, iv3, iv4;
	private RelativeLayout rl1, rl2;
	private SharePreferenceUtil util = null;
	private RelativeLayout set_notif_sound_rl1, set_notif_vibration_rl1;
	private ImageView set_notif_vibration1, set_notif_sound1;

	/**
	 * True means vibration is currently off, the reverse of the stored flag. Both statics are
	 * shared by all instances and are reset from OcsConfig in initControls on every onCreate.
	 */
	private static boolean changeVibrationState = false;
	private static boolean changeSonundState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_sound_vibration);
		util = new SharePreferenceUtil(this, "setting");
		initControls();
		initView(util.getMusic());
		Button back = (Button) findViewById(R.id.login_reback_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void initControls() {
		iv1 = (ImageView) findViewById(R.id.no_style_moren);
		iv2 = (ImageView) findViewById(R.id.no_style_qq);
		iv3 = (ImageView) findViewById(R.id.no_style_msn);
		iv4 = (ImageView) findViewById(R.id.no_style_sina);
		rl1 = (RelativeLayout) findViewById(R.id.title1);
		rl2 = (RelativeLayout) findViewById(R.id.title2);

		set_notif_sound_rl1 = (RelativeLayout) findViewById(R.id.set_notif_sound_rl1);
		set_notif_vibration_rl1 = (RelativeLayout) findViewById(R.id.set_notif_vibration_rl1);
		set_notif_vibration1 = (ImageView) findViewById(R.id.set_notif_vibration1);
		// A stored 1 means on: show the success icon and record the off-flag as false.
		if ((((MainApplication) getApplicationContext()).getOcsConfig().getInt("set_notif_vibration") == 1)) {
			set_notif_vibration1.setImageResource(R.drawable.status_success);
			changeVibrationState = false;

		} else {
			set_notif_vibration1.setImageResource(R.drawable.trans);
			changeVibrationState = true;
		}
		set_notif_vibration1.setOnClickListener(this);
		set_notif_sound_rl1.setOnClickListener(this);
		set_notif_sound1 = (ImageView) findViewById(R.id.set_notif_sound1);
		if ((((MainApplication) getApplicationContext()).getOcsConfig().getInt("set_notif_sound") == 1)) {
			set_notif_sound1.setImageResource(R.drawable.status_success);
			changeSonundState = false;
		} else {
			set_notif_sound1.setImageResource(R.drawable.trans);
			// With sound off, the rl1 and rl2 rows start hidden.
			rl1.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			changeSonundState = true;
		}
		set_notif_sound1.setOnClickListener(this);
		set_notif_vibration_rl1.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	public void initView(int witch) {
		// Ringtone n shows mark n+1; the default case covers 0 and any other value, so a stored 5
		// marks iv1.
		switch (witch) {
			case 1:
				iv2.setVisibility(View.VISIBLE);
				iv1.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
				iv4.setVisibility(View.GONE);
				break;
			case 2:
				iv3.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				iv1.setVisibility(View.GONE);
				iv4.setVisibility(View.GONE);
				break;
			case 3:
				iv4.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
				iv1.setVisibility(View.GONE);
				break;
			default:
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
				iv4.setVisibility(View.GONE);
				break;
		}
	}

	public void music1(View view) {
		// Saves the choice and then plays Constants.RING at the same index as a preview; music2 to
		// music4 do the same for indexes 1 to 3.
		util.setMusic(0);
		// 播放声音
		MediaPlayer.create(this, Constants.RING[0]).start();
		iv1.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		iv4.setVisibility(View.GONE);
	}

	public void music2(View view) {
		util.setMusic(1);
		// 播放声音
		MediaPlayer.create(this, Constants.RING[1]).start();
		iv2.setVisibility(View.VISIBLE);
		iv1.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		iv4.setVisibility(View.GONE);
	}

	public void music3(View view) {
		util.setMusic(2);
		// 播放声音
		MediaPlayer.create(this, Constants.RING[2]).start();
		iv3.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.GONE);
		iv1.setVisibility(View.GONE);
		iv4.setVisibility(View.GONE);
	}

	public void music4(View view) {
		util.setMusic(3);
		// 播放声音
		MediaPlayer.create(this, Constants.RING[3]).start();
		iv4.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		iv1.setVisibility(View.GONE);
	}

	/**
	 * 切换振动
	 * @param b
	 */
	private void switchVibration(boolean b) {
		// An argument of true turns vibration off: it stores 0, shows the transparent icon and
		// sets the flag to true. False does the opposite.
		if (b) {
			((MainApplication) getApplicationContext()).getOcsConfig().setValue("set_notif_vibration", 0);
			set_notif_vibration1.setImageResource(R.drawable.trans);
			changeVibrationState = true;
		} else {
			((MainApplication) getApplicationContext()).getOcsConfig().setValue("set_notif_vibration", 1);
			set_notif_vibration1.setImageResource(R.drawable.status_success);
			changeVibrationState = false;
		}
	}

	/**
	 * 切换声音
	 * @param b
	 */
	private void switchSonund(boolean b) {
		// Works like switchVibration, but also hides or shows rl1 and rl2 along with the sound
		// state.
		if (b) {
			((MainApplication) getApplicationContext()).getOcsConfig().setValue("set_notif_sound", 0);
			set_notif_sound1.setImageResource(R.drawable.trans);
			rl1.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			changeSonundState = true;
		} else {
			((MainApplication) getApplicationContext()).getOcsConfig().setValue("set_notif_sound", 1);
			set_notif_sound1.setImageResource(R.drawable.status_success);
			rl1.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.VISIBLE);
			changeSonundState = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.set_notif_vibration_rl1:
				// The flag is negated before the call. When vibration is on (flag false), the call
				// gets true and turns it off, and the next tap turns it on again. The row and its
				// icon trigger the same action.
				switchVibration(changeVibrationState ? false : true);
				break;
			case R.id.set_notif_vibration1:
				switchVibration(changeVibrationState ? false : true);
				break;
			case R.id.set_notif_sound_rl1:
				switchSonund(changeSonundState ? false : true);
				break;
			case R.id.set_notif_sound1:
				switchSonund(changeSonundState ? false : true);
				break;
		}
	}
}
