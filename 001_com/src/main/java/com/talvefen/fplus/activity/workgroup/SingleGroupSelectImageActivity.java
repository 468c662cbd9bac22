/*
 * Shows a grid of images passed in the launching intent, lets the user pick one, and sends the
 * chosen path on to the crop screen. The grid adapter is given mHandler, and message 10086 on it
 * stores the picked path in the static faceImgPath. The "修改" button does nothing until that path
 * is set. After that it writes the path into ImageGroupFilterCropActivity.mImagePath, starts that
 * screen with the group id, and finishes. Messages 3 and 4 show their string as a toast and close
 * the screen.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.imagetransfer.ImageGroupFilterCropActivity;
import com.talvefen.fplus.bean.ImageItem;
import com.talvefen.fplus.me.adapter.SingleGroupSelectPhotoGridAdapter;
import com.talvefen.fplus.me.utils.AlbumHelper;

import java.util.List;

public class SingleGroupSelectImageActivity extends Activity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	GridView gridView;
	SingleGroupSelectPhotoGridAdapter adapter;
	TextView finishSelect;
	List<ImageItem> dataList;
	AlbumHelper helper;
	/**
	 * Static, so it outlives instances. onCreate clears it and only message 10086 sets it, so it
	 * is null until an image is picked.
	 */
	public static String faceImgPath;
	private Dialog treeLoadingDialog;
	String groupId = "";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image);

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// An unchecked cast of the serializable extra, which is null if the extra is absent; it
		// must be read before initView, which hands it to the adapter.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		groupId = getIntent().getStringExtra("groupId");
		// Resets the static path so a pick left over from an earlier instance cannot enable the
		// button.
		faceImgPath = null;
		initView();

		finishSelect = (TextView) findViewById(R.id.finish_select);
		finishSelect.setText("修改");
		finishSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No image picked yet, so the tap is ignored.
				if (faceImgPath == null) {
					return;
				}
				// The path travels through a static field on the crop screen rather than the
				// intent; only groupId goes in the intent.
				ImageGroupFilterCropActivity.mImagePath = faceImgPath;
				Intent i = new Intent(SingleGroupSelectImageActivity.this,
						ImageGroupFilterCropActivity.class);
				i.putExtra("groupId", groupId);
				startActivityForResult(i, 3);
				finish();
			}
		});

	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new SingleGroupSelectPhotoGridAdapter(
				SingleGroupSelectImageActivity.this, dataList, mHandler);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only redraws the grid; the chosen path arrives separately through message
				// 10086.
				adapter.notifyDataSetChanged();
			}

		});

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				String changeResult = (String) msg.obj;
				Toast.makeText(SingleGroupSelectImageActivity.this,
						changeResult, Toast.LENGTH_SHORT).show();
				finish();
				break;

			case 4:
				String error = (String) msg.obj;

				Toast.makeText(SingleGroupSelectImageActivity.this, error,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Sets the path that the button's click handler requires.
			case 10086:
				faceImgPath = (String) msg.obj;
				break;
			}
		}
	};
}
