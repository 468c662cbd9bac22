/*
 * Picking, uploading and publishing share static state in BitmapUtil. drr holds the picked paths,
 * which PhotoAlbumActivity fills and this screen reads on every resume. onDestroy empties drr, bmp
 * and max so the next visit starts with nothing picked. Publishing runs on a plain thread that
 * uploads each picture and then calls publishCondition. It reports through mHandler, which closes
 * the loading dialog and then either finishes with RESULT_PUBLISHED or shows the error text.
 */
package com.fenvavex.friendcircledemo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavex.friendcircledemo.R;
import com.fenvavex.friendcircledemo.utils.BitmapUtil;
import com.fenvavex.friendcircledemo.utils.DialogUtil;
import com.fenvavex.friendcircledemo.utils.FileUploadAction;
import com.fenvavex.friendcircledemo.utils.FormFile;
import com.fenvavex.friendcircledemo.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.me.PhotoAlbumActivity;
import com.talvefen.fplus.me.utils.FileUtils;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Publishes a post to the friend circle: a text and up to Constants.SELECT_NUM pictures picked
 * with PhotoAlbumActivity (their paths collect in BitmapUtil.drr). Each picture is uploaded to
 * uploadFile.action twice, as "bmiddle/<id>" (the picture shown in the feed) and as
 * "thumbnail/<id>", and the ids go to FxService.publishCondition as the post's adjunctId. On
 * success the screen closes with result code 1, which makes the feed reload.
 */
public class PublishedDynamicConditionActivity extends Activity {

	public static final int RESULT_PUBLISHED = 1;
	/** the longest side of an uploaded thumbnail */
	private static final int THUMBNAIL_SIDE = 200;

	private EditText contentEt;
	private PictureAdapter adapter;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_published_dynamic_condition);

		((TextView) findViewById(R.id.title)).setText("发表动态");
		ImageView back = (ImageView) findViewById(R.id.activity_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentEt = (EditText) findViewById(R.id.publish_content_et);

		NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.gridView);
		gridView.setNumColumns(3);
		adapter = new PictureAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// only the add tile, after the picked pictures, reacts
				if (position == BitmapUtil.drr.size()) {
					Intent intent = new Intent(PublishedDynamicConditionActivity.this, PhotoAlbumActivity.class);
					intent.putExtra("imageNum", BitmapUtil.drr.size());
					startActivity(intent);
				}
			}
		});

		TextView publish = (TextView) findViewById(R.id.top_bar_ok);
		publish.setText("发表");
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid on each return, since drr may have grown while PhotoAlbumActivity was
		// in front.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// drr is static, so without this the next publish screen would start with these pictures
		// already picked.
		BitmapUtil.drr.clear();
		BitmapUtil.bmp.clear();
		BitmapUtil.max = 0;
		super.onDestroy();
	}

	private void publish() {
		final String content = contentEt.getText().toString().trim();
		// Text is required even when pictures are picked, and text made only of spaces counts as
		// empty after trim.
		if (content.length() == 0) {
			Toast.makeText(this, "请输入动态内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Dismissed in handleMessage for both outcomes.
		loadingDialog = DialogUtil.showLoadingDialog2(this, "发表中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// All uploads finish before the post is created, and any upload failure throws
					// and skips publishCondition.
					String adjunctId = uploadPictures();
					String result = HessionFactoryService.getFxService().publishCondition(null,
							HessionFactoryService.getClientkey(), content, System.currentTimeMillis(),
							adjunctId, "0", null, "0");
					JSONObject json = new JSONObject(result);
					// Only the string true in result counts as success. getString throws when
					// result is missing, which lands in the catch below.
					if ("true".equals(json.getString("result"))) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.obtainMessage(2, json.optString("resultExplain", "发表失败")).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Every exception, including a JSON parse error, ends with the same generic
					// text.
					mHandler.obtainMessage(2, "发表失败").sendToTarget();
				} finally {
					// Runs whether publishing worked or failed.
					FileUtils.deleteDir();
				}
			}
		}).start();
	}

	/**
	 * Uploads every picked picture as a bmiddle and a thumbnail file. Returns their ids as
	 * "bmiddle/<id>,thumbnail/<id>,..." in picking order, or null with no pictures.
	 */
	private String uploadPictures() throws Exception {
		StringBuilder ids = new StringBuilder();
		Random random = new Random();
		// The order of paths in drr becomes the order of ids in the result.
		for (String path : BitmapUtil.drr) {
			Bitmap picture = BitmapUtil.revitionImageSize(path);
			if (picture == null) {
				// A path that does not decode aborts the whole publish.
				throw new Exception("not a picture: " + path);
			}
			// The id is the current time in ms followed by three random digits from 100 to 999, so
			// 1234 and 457 give 1234457. The random part makes it less likely that two pictures in
			// the same millisecond share an id.
			String id = System.currentTimeMillis() + String.valueOf(100 + random.nextInt(900));
			// Shrinks the longer side to 200 and never enlarges. 800x600 gives 0.25 and a 200x150
			// thumbnail, while 150x100 keeps scale 1.
			float scale = Math.min(1f, (float) THUMBNAIL_SIDE / Math.max(picture.getWidth(), picture.getHeight()));
			// Math.max keeps each side at least 1 px; for example, 4000x10 would otherwise round
			// its height to 0.
			Bitmap thumbnail = Bitmap.createScaledBitmap(picture, Math.max(1, (int) (picture.getWidth() * scale)),
					Math.max(1, (int) (picture.getHeight() * scale)), true);
			// The bmiddle upload comes first. If the thumbnail upload then fails, the exception
			// aborts the publish even though the bmiddle file was already sent.
			upload("bmiddle/" + id, FileUtils.saveBitmap(picture, "bmiddle_" + id));
			upload("thumbnail/" + id, FileUtils.saveBitmap(thumbnail, "thumbnail_" + id));
			if (ids.length() > 0) {
				ids.append(",");
			}
			// Two pictures a and b yield bmiddle/a,thumbnail/a,bmiddle/b,thumbnail/b.
			ids.append("bmiddle/").append(id).append(",thumbnail/").append(id);
		}
		// With nothing picked, the post is published with a null adjunctId.
		return ids.length() == 0 ? null : ids.toString();
	}

	private void upload(String fileId, File file) throws Exception {
		// A null return from saveBitmap is treated as a failed save.
		if (file == null) {
			throw new Exception("cannot save " + fileId);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileId", fileId);
		// A false return from FileUploadAction.post becomes an exception, so it aborts the publish
		// like any other failure.
		if (!FileUploadAction.post(Constants.UPLOAD_IMAGE_FILE_URL, params,
				new FormFile(file.getName(), file, "file", null))) {
			throw new Exception("upload refused: " + fileId);
		}
	}

	/**
	 * Built as a field on the UI thread, so handleMessage runs there and may touch views. what 1
	 * means success, and what 2 carries the message text in obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(loadingDialog);
			if (msg.what == 1) {
				Toast.makeText(PublishedDynamicConditionActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_PUBLISHED);
				finish();
			} else {
				Toast.makeText(PublishedDynamicConditionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * The picked pictures, then an add tile while fewer than Constants.SELECT_NUM are picked.
	 */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = BitmapUtil.drr.size();
			// With N pictures below SELECT_NUM there are N+1 tiles, the last being the add tile;
			// at the limit the add tile disappears.
			return count < Constants.SELECT_NUM ? count + 1 : count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PublishedDynamicConditionActivity.this).inflate(R.layout.item_edit_photo_grid, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
			if (position < BitmapUtil.drr.size()) {
				ImageLoader.getInstance().displayImage("file://" + BitmapUtil.drr.get(position), image);
			} else {
				// Cancels any load still pending for a recycled view, so it cannot paint a picture
				// over the add icon.
				ImageLoader.getInstance().cancelDisplayTask(image);
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}
	}
}
