/*
 * Shows the user's code as a QR image. The code comes from the "userCode" extra of the launching
 * Intent and is encoded as "FxUsercode=" followed by that code. The back icon closes the screen.
 */
package com.talvefen.fplus.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.item.EncodingHandler;

public class MyerweimaActivity extends Activity {
	private ImageView erweima = null;
	private String userCode=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_erweima);
		// When the extra is absent, userCode is null and string concatenation encodes the text
		// "FxUsercode=null".
		userCode=getIntent().getStringExtra("userCode");
		System.out.println("userCode:"+userCode);
		initView();
	}
	
	private void initView() {
		
		ImageView topBarOk = (ImageView) findViewById(R.id.activity_back);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("我的二维码");
		erweima = (ImageView) findViewById(R.id.erweima);
		topBarOk.setClickable(true);
		topBarOk.setVisibility(View.VISIBLE);
		topBarOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyerweimaActivity.this.finish();
			}
		});
		
		Bitmap qrCodeBitmap = null;
		try {
			// 350 is the size passed to createQRCode; on WriterException the bitmap stays null,
			// and setImageBitmap(null) leaves the view empty.
			qrCodeBitmap = EncodingHandler.createQRCode("FxUsercode=" + userCode, 350);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		erweima.setImageBitmap(qrCodeBitmap);

	}
}
