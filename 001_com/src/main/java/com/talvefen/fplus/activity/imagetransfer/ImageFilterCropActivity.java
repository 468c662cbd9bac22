/*
 * Crops once in onCreate, then uploads on a worker thread and reports back to the main thread
 * through mHandler, which closes the loading dialog before showing the outcome. Subclasses change
 * only imagePath and upload, so cropping, the dialog and result handling are shared. Each class
 * reads its own static path, so the path must be set on the class that is started.
 */
package com.talvefen.fplus.activity.imagetransfer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.me.http.MyHttpClient;
import com.talvefen.fplus.me.utils.BitmapUtil;
import com.talvefen.fplus.me.utils.DialogUtil;

/**
 * Crops the picture at mImagePath (set by the screen that starts this one) to a centred square
 * and, on "保存", uploads it as the avatar of the member in the "userCode" extra. On success the
 * screen closes with RESULT_OK.
 */
public class ImageFilterCropActivity extends Activity {

	/** the picture to crop; set before this screen starts */
	public static String mImagePath;

	/** the side of the uploaded square, in pixels */
	private static final int SIDE = 300;

	private Bitmap cropped;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_filter_crop);
		((TextView) findViewById(R.id.title)).setText("裁剪图片");
		((ImageView) findViewById(R.id.activity_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If cropping fails the screen closes at once, so cropped is never null once the save
		// button is wired.
		cropped = crop(imagePath());
		if (cropped == null) {
			Toast.makeText(this, "图片无法读取", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);

		TextView save = (TextView) findViewById(R.id.top_bar_ok);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is kept in a field because mHandler dismisses it when the worker
				// thread reports back.
				loadingDialog = DialogUtil.showLoadingDialog2(ImageFilterCropActivity.this, "上传中...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = upload(cropped);
							// handleMessage looks only at what, so any answer returned without an
							// exception is treated as success.
							mHandler.obtainMessage(1, result).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception from upload, network errors included, ends up here as
							// what 2.
							mHandler.obtainMessage(2).sendToTarget();
						}
					}
				}).start();
			}
		});
	}

	/** the picture this screen crops */
	protected String imagePath() {
		return mImagePath;
	}

	/** uploads the cropped picture and returns the server's answer */
	protected String upload(Bitmap bitmap) throws Exception {
		return MyHttpClient.getInstant().uploadFaceImg(getIntent().getStringExtra("userCode"), bitmap);
	}

	/**
	 * The picture at path as a centred square of SIDE pixels; null if there is none.
	 */
	private static Bitmap crop(String path) {
		if (path == null) {
			return null;
		}
		try {
			Bitmap source = BitmapUtil.revitionImageSize(path);
			if (source == null) {
				return null;
			}
			// Example: a 400 x 300 source gives side 300 and a window starting at x 50, y 0,
			// cutting equal margins from the longer edge.
			int side = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
					(source.getHeight() - side) / 2, side, side);
			// The square is resized to SIDE x SIDE whatever its size, so small pictures are scaled
			// up; true asks for filtered scaling.
			return Bitmap.createScaledBitmap(square, SIDE, SIDE, true);
		} catch (Exception e) {
			// Any failure while decoding or cropping becomes null, which onCreate turns into the
			// cannot-read toast.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs on the UI
	 * thread even though messages come from the upload thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(loadingDialog);
			if (msg.what == 1) {
				Toast.makeText(ImageFilterCropActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the starting screen the picture changed; on failure the screen
				// stays open so the user can press save again.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(ImageFilterCropActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
