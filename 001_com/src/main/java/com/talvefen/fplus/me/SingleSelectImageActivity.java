/*
 * Lets the user pick one image from a list of ImageItem passed in the intent, then hands the pick
 * to the crop screen. The grid adapter receives mHandler and reports a pick as message 10086
 * carrying the image path. Messages 3 and 4 show their text and close this screen. The button
 * copies the picked path into the crop screen's static field, starts it with the userCode extra,
 * and finishes this screen.
 */
package com.talvefen.fplus.me;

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
import com.talvefen.fplus.activity.imagetransfer.ImageFilterCropActivity;
import com.talvefen.fplus.bean.ImageItem;
import com.talvefen.fplus.me.adapter.SingleSelectPhotoGridAdapter;
import com.talvefen.fplus.me.utils.AlbumHelper;

import java.util.List;

public class SingleSelectImageActivity extends Activity {

	public static final String EXTRA_IMAGE_LIST="imagelist";
	/**
	 * Static, but cleared each time this screen is created, so a path from an earlier visit is not
	 * reused. It is set only by message 10086.
	 */
	public static String faceImgPath;
	List<ImageItem> dataList;
	GridView gridView;
	SingleSelectPhotoGridAdapter adapter;
	TextView finishSelect;
	AlbumHelper helper;
    private Dialog treeLoadingDialog;
    
	String  userCode ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_image);
		// The shared AlbumHelper is initialised with the application context before the grid is
		// built.
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		// An unchecked cast: the extra must hold a serializable List of ImageItem, which the
		// adapter uses directly.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);  
		userCode =getIntent().getStringExtra("userCode");
		faceImgPath = null;
		initView();
		finishSelect = (TextView) findViewById(R.id.finish_select);
		finishSelect.setText("修改");
		finishSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The crop screen reads its input path from its static field rather than from the
				// intent. If nothing was picked, the crop screen is not started.
				if (faceImgPath == null) {
					return;
				}
				ImageFilterCropActivity.mImagePath=faceImgPath;
				Intent intent = new Intent(SingleSelectImageActivity.this,ImageFilterCropActivity.class);
				intent.putExtra("userCode",userCode);
				startActivityForResult(intent, 3);
				finish();
			}
		});
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new SingleSelectPhotoGridAdapter(SingleSelectImageActivity.this, dataList ,mHandler);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only refreshes the grid; the pick itself reaches this screen through the
				// handler.
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Created during field initialisation on the main thread, so its messages are handled on the
	 * UI thread. Cases 3 and 4 behave the same, and any other message code is ignored.
	 */
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				String data1 =(String)msg.obj;
				Toast.makeText(SingleSelectImageActivity.this, data1, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 4:
				String data2 =(String)msg.obj;
				Toast.makeText(SingleSelectImageActivity.this,data2, Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			case 10086:
				// Each report replaces the previous path, so the last picked image is the one sent
				// to the crop screen.
				faceImgPath = (String)msg.obj;
				break;
			}
		};
	};
	
}
