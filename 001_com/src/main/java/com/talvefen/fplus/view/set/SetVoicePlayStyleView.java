/*
 * Chooses between two voice play modes, stored in the "setting" preferences as 3 or 0, and shows a
 * check image on the active one.
 */
package com.talvefen.fplus.view.set;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;

/**
 * 播放模式
 */
public class SetVoicePlayStyleView extends ItemBase_Activity {
	private ImageView iv1, iv2;
	private SharePreferenceUtil util = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_voice_playstyle);
		util = new SharePreferenceUtil(this, "setting");
		initControls();
		System.out.println("util.getVoiceModel():" + util.getVoiceModel());
		initView(util.getVoiceModel());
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
		iv1 = (ImageView) findViewById(R.id.voice_style_one);
		iv2 = (ImageView) findViewById(R.id.voice_style_two);
	}

	/**
	 * 初始化界面
	 */
	public void initView(int witch) {
		// Only 3 selects iv1; every other value selects iv2, so a stored 1 looks the same as 0.
		switch (witch) {
			case 3:
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				break;
			default:
				iv2.setVisibility(View.VISIBLE);
				iv1.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Stores 3, the one value initView maps to iv1.
	 */
	public void voice1(View view) {
		util.setVoiceModel(3);
		iv1.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.GONE);
	}

	/**
	 * Stores 0, which initView, like any value other than 3, maps to iv2.
	 */
	public void voice2(View view) {
		util.setVoiceModel(0);
		iv2.setVisibility(View.VISIBLE);
		iv1.setVisibility(View.GONE);
	}

}
