/*
 * Lets the user pick a group-chat background. onCreate sizes the 3D image switcher to half the
 * screen height and opens it on the index stored under "groupchat_background" in the app config,
 * or 0 when none is stored. Each getImageN(View) handler shows a toast and stores index N-1 under
 * that same key, so the switcher opens on the last picked image the next time the screen is shown.
 * onDestroy clears the switcher after the base class has torn down.
 */
package com.talvefen.fplus.activity.workgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.ItemBase_Activity;
import com.talvefen.fplus.common.ScreenUtils;
import com.talvefen.fplus.view.set.Image3DSwitchView;

public class GroupChatBackgroundActivity extends ItemBase_Activity {

	private Image3DSwitchView imageSwitchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_background);
		
		imageSwitchView = (Image3DSwitchView) findViewById(R.id.image_switch_view);
		// Width fills the parent and height is half the screen; for example, a 1920-pixel-high
		// screen gives 960. RelativeLayout params are used, which expects the switcher's parent to
		// be a RelativeLayout.
		imageSwitchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())/2));
		// The value read here is the one written by the getImageN handlers below, so both places
		// must keep the same key and the same index scheme.
		imageSwitchView.setCurrentImage(((MainApplication)getApplicationContext()).getOcsConfig().getInt("groupchat_background", 0));
		
		//返回
		Button back = (Button) findViewById(R.id.login_reback_btn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	protected void onDestroy() {

		super.onDestroy();

		// Runs after super.onDestroy, so the switcher is only cleared once the activity is already
		// finishing.
		imageSwitchView.clear();
	}
	
	/**
	 * Indices are zero-based: getImage1 stores 0 and getImage9 stores 8. Adding an image means
	 * adding a handler with the next index.
	 */
	public void getImage1(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 0);
	}
	
	public void getImage2(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 1);
	}
	
	public void getImage3(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 2);
	}
	
	public void getImage4(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 3);
	}
	
	public void getImage5(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 4);
	}
	
	public void getImage6(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 5);
	}
	
	public void getImage7(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 6);
	}
	
	public void getImage8(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 7);
	}
	
	public void getImage9(View view) {
		Toast.makeText(getApplicationContext(), "选择该背景", Toast.LENGTH_SHORT).show();
		((MainApplication)getApplicationContext()).getOcsConfig().setValue("groupchat_background", 8);
	}
}
