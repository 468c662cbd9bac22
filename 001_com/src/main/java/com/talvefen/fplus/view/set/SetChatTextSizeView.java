/*
 * Lets the user pick one of five chat text sizes, stored as 0 to 4 in the "setting" preferences,
 * and marks the current choice with a check image. onCreate reads the stored model and shows its
 * mark. Each textSize method saves its value and moves the mark.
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
 * 聊天字体大小
 */
public class SetChatTextSizeView extends ItemBase_Activity {
	/**
	 * Check marks for the five sizes; exactly one is visible at a time.
	 */
	private ImageView iv1, iv2, iv3, iv4, iv5;
	private SharePreferenceUtil util = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_chat_textsize);
		util = new SharePreferenceUtil(this, "setting");
		initControls();
		initView(util.getTextSizeModel());
		// The back button only closes the screen, because each choice is saved as soon as it is
		// tapped.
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
		iv1 = (ImageView) findViewById(R.id.text_size_one);
		iv2 = (ImageView) findViewById(R.id.text_size_two);
		iv3 = (ImageView) findViewById(R.id.text_size_three);
		iv4 = (ImageView) findViewById(R.id.text_size_four);
		iv5 = (ImageView) findViewById(R.id.text_size_five);
	}

	/**
	 * 初始化界面
	 */
	public void initView(int witch) {
		// Model n shows mark n+1, so 1 shows iv2, 2 shows iv3, 3 shows iv4 and 4 shows iv5. The
		// default case covers 0 and any out-of-range value, so a stored 7 shows iv1.
		switch (witch) {
			case 1:
				iv2.setVisibility(View.VISIBLE);
				iv1.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
				iv4.setVisibility(View.GONE);
				iv5.setVisibility(View.GONE);
				break;
			case 2:
				iv3.setVisibility(View.VISIBLE);
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.GONE);
				iv4.setVisibility(View.GONE);
				iv5.setVisibility(View.GONE);
				break;
			case 3:
				iv4.setVisibility(View.VISIBLE);
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
				iv5.setVisibility(View.GONE);
				break;
			case 4:
				iv5.setVisibility(View.VISIBLE);
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
				iv4.setVisibility(View.GONE);
				break;
			default:
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
				iv4.setVisibility(View.GONE);
				iv5.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * The View parameter matches the signature a layout's android:onClick handler needs. Each of
	 * the five methods saves its size first and then shows the same mark initView would pick, so
	 * reopening the screen shows the same choice.
	 */
	public void textSize1(View view) {
		util.setTextSizeModel(0);
		iv1.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		iv4.setVisibility(View.GONE);
		iv5.setVisibility(View.GONE);
	}

	public void textSize2(View view) {
		util.setTextSizeModel(1);
		iv2.setVisibility(View.VISIBLE);
		iv1.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		iv4.setVisibility(View.GONE);
		iv5.setVisibility(View.GONE);
	}

	public void textSize3(View view) {
		util.setTextSizeModel(2);
		iv3.setVisibility(View.VISIBLE);
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
		iv4.setVisibility(View.GONE);
		iv5.setVisibility(View.GONE);
	}

	public void textSize4(View view) {
		util.setTextSizeModel(3);
		iv4.setVisibility(View.VISIBLE);
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		iv5.setVisibility(View.GONE);
	}

	public void textSize5(View view) {
		util.setTextSizeModel(4);
		iv5.setVisibility(View.VISIBLE);
		iv1.setVisibility(View.GONE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		iv4.setVisibility(View.GONE);
	}
}
