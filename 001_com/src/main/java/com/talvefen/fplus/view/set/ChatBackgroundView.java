/*
 * Lets the user choose a chat background. Image3DSwitchView is sized to half the screen height
 * plus 20 px and starts at the index saved under "chat_background". The getImage1 to getImage9
 * handlers are public and take a View, the shape the layout's onClick attribute needs. Each one
 * shows the same toast and stores its own index, from 0 to 8, under that key. The switch view is
 * cleared in onDestroy.
 */
package com.talvefen.fplus.view.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.common.ScreenUtils;

public class ChatBackgroundView extends Activity {

	private Image3DSwitchView imageSwitchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_background);

		imageSwitchView = (Image3DSwitchView) findViewById(R.id.image_switch_view);
		// Example: a 1920 px tall screen gives 1920/2+20 = 980 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())/2+20);
		imageSwitchView.setLayoutParams(layoutParams);
		// Index 0 is used when nothing has been saved yet, the same value getImage1 stores.
		imageSwitchView.setCurrentImage(((MainApplication) getApplicationContext())
				.getOcsConfig().getInt("chat_background", 0));
		Button back = (Button)findViewById(R.id.login_reback_btn);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageSwitchView.clear();
	}
	
	/**
	 * getImageN stores N-1 as the index.
	 */
	public void getImage1(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 0);
	}

	public void getImage2(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 1);
	}
	public void getImage3(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 2);

	}
	public void getImage4(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 3);

	}
	
	public void getImage5(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 4);

	}
	public void getImage6(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 5);

	}
	public void getImage7(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 6);

	}
	public void getImage8(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 7);

	}
	/**
	 * Stores 8, the highest index, for the ninth image.
	 */
	public void getImage9(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景",
				Toast.LENGTH_SHORT).show();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue(
				"chat_background", 8);

	}
	
}
