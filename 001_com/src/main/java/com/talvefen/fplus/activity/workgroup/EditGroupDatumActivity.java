/*
 * Edits a work group's profile: its name, its description, its round icon and a wall of photos.
 * initDate reads the group's values from the launching Intent and turns the comma-separated file
 * ids into download URLs in mDatas. initView and the grid adapter show those URLs first, then the
 * local bitmaps held in the static BitmapUtil lists, then an add cell. The popups start the camera
 * or an album screen. The save button uploads new photos on a worker thread and reports back
 * through mHandler. BitmapUtil.drr, BitmapUtil.bmp and BitmapUtil.max are shared static state that
 * onDestroy resets.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import com.fenvavex.friendcircledemo.utils.FileUploadAction;
import com.fenvavex.friendcircledemo.utils.FormFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.imagetransfer.ImageGroupFilterCropActivity;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.me.PhotoActivity1;
import com.talvefen.fplus.me.PhotoAlbumActivity;
import com.talvefen.fplus.me.utils.BitmapUtil;
import com.talvefen.fplus.me.utils.DialogUtil;
import com.talvefen.fplus.me.utils.FileUtils;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 编辑群资料
 *
 */
public class EditGroupDatumActivity extends Activity implements OnClickListener {

	public static int ADD_STATIC_STAR_MAX = 0;

	private TextView title;
	private TextView save;

	// 群名称、群简介、群头像
	private EditText editDatumName;
	/**
	 * Holds the group description, not an age, despite its name.
	 */
	private EditText editDatumAge;
	private ImageView editDatumSignature;
	/**
	 * Bound to the activity_back view, so it is the back button; the save button is the top_bar_ok
	 * view held in save.
	 */
	private TextView topBarOk;
	// 群名称、群简介、群信息
	private String groupId;
	private String groupName;
	private String groupDescribe;
	/**
	 * Comma-separated file ids of the photo-wall images, as passed in by the Intent.
	 */
	private String groupAdjunct;
	private String groupIcon;

	// Dialog
	private Dialog treeLoadingDialog;

	// 从本地删除已有的网络图片用来找到对应得图片url
	public static ArrayList<String> deleteInternetImg;

	// 控件
	private NoScrollGridView mNoScrollGridView;

	// 从服务器发送过来的数据
	public static ArrayList<String> mDatas;

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static int dataIndex;

	/**
	 * Path of the most recent camera capture. photo or photo1 sets it before the camera starts,
	 * and onActivityResult reads it.
	 */
	private String imagePath = "";
	/**
	 * Request codes that decide how a camera result is used: 0 adds the shot to the wall, 1 sends
	 * it to the icon crop screen.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private static final int TAKE_PICTURE1 = 0x000001;
	private AddPhotoToWallAdapter mPhotosWallAdapter;

	/**
	 * Runs on the UI thread, so worker threads post results here instead of touching views
	 * themselves.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Every message sent here must carry a non-null obj, because toString is called before
			// the switch.
			String data = msg.obj.toString();

			switch (what) {
			case 0x1000:
				editDatumName.setText(data);
				break;
			case 0x1001:
				editDatumAge.setText(data);
				break;

			// The save succeeded: close the loading dialog, show the text and leave the screen.
			case 1:
				// 取消对话框
				DialogUtil.dismissDialog(treeLoadingDialog);
				
				Toast.makeText(EditGroupDatumActivity.this, data,Toast.LENGTH_SHORT).show();
			
				EditGroupDatumActivity.this.finish();
				break;
			// The save failed: close the dialog and show the error, but stay on the screen so the
			// user can try again.
			case 2:
				DialogUtil.dismissDialog(treeLoadingDialog);
				Toast.makeText(EditGroupDatumActivity.this, data, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android refuses the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_group_datum);

		// The order matters: initView reads the group fields and mDatas that initDate fills, and
		// initEvent attaches listeners to views that initView looks up.
		initDate();
		initView();
		initEvent();
	}

	private void initDate() {
		// 网络上的图片地址
		mDatas = new ArrayList<String>();
		groupId = this.getIntent().getStringExtra("groupId");
		groupName = this.getIntent().getStringExtra("groupName");
		groupDescribe = this.getIntent().getStringExtra("groupDescribe");
		groupAdjunct = this.getIntent().getStringExtra("groupAdjunct");
		groupIcon = this.getIntent().getStringExtra("groupIcon");
		deleteInternetImg = new ArrayList<String>();
		// Empty tokens are skipped, so "a1,,b2" gives two URLs, each built as the download URL
		// plus "?fileId=" and the id.
		if (groupAdjunct != null) {
			String[] photoDatas = groupAdjunct.split(",");
			for (String photoData : photoDatas) {
				if (!photoData.equals("")) {
					mDatas.add(Constants.DOWNLOAD_IMAGE_FILE_URL + "?fileId="
							+ photoData);
				}
				System.out.println("图片数据是http://203.0.113.10" + photoData);
			}
		}
		// Starting max at the count of network images means no local photo counts as decoded yet.
		// loading uses max minus mDatas.size() as its index into drr.
		BitmapUtil.max = mDatas.size();
	}

	private void initView() {

		title = (TextView) findViewById(R.id.title);
		title.setText("编辑群资料");

		save = (TextView) findViewById(R.id.top_bar_ok);
		
		topBarOk = (TextView) findViewById(R.id.activity_back);
		topBarOk.setVisibility(Button.VISIBLE);
		topBarOk.setClickable(true);
		topBarOk.setOnClickListener(this);			

		/**
		 * 群名称、群简介、群头像
		 */
		// 群名称
		editDatumName = (EditText) findViewById(R.id.edit_datum_name);
		editDatumName.setText(groupName);
		// 群简介
		editDatumAge = (EditText) findViewById(R.id.edit_datum_age);
		editDatumAge.setText(groupDescribe);
		// 群头像
		editDatumSignature = (ImageView) findViewById(R.id.edit_datum_signature);

		mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
		// The adapter keeps a reference to mDatas itself, not a copy, so later changes to the list
		// show up after notifyDataSetChanged.
		mPhotosWallAdapter = new AddPhotoToWallAdapter(this, mDatas);
		mNoScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mNoScrollGridView.setAdapter(mPhotosWallAdapter);
	}

	/**
	 * 加写监听事件
	 */
	private void initEvent() {
		mNoScrollGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The last cell, at index network count plus local bitmap count, is the add
				// button; any other cell opens the viewer at that position.
				if (position == (BitmapUtil.bmp.size() + mDatas.size())) {
					new PopupWindows(EditGroupDatumActivity.this, mNoScrollGridView);
				} else {
					// Only the network URLs are passed to the viewer, together with the tapped
					// position.
					Intent intent = new Intent(EditGroupDatumActivity.this,PhotoActivity1.class);
					intent.putExtra("ID", position);
					intent.putStringArrayListExtra("loadImage", mDatas);
					startActivity(intent);
				}
			}
		});
		
		/**
		 * 点击更改编辑
		 */
		findViewById(R.id.edit_datum_name_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_age_view).setOnClickListener(this);

		this.findViewById(R.id.edit_datum_signature_view).setOnClickListener(
				this);

		editDatumName.setOnClickListener(this);
		editDatumAge.setOnClickListener(this);
		editDatumSignature.setOnClickListener(this);

		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only an empty name is rejected; the description may be left blank.
				if (editDatumName.getText().toString() == null
						|| editDatumName.getText().toString().length() <= 0) {
					Toast.makeText(EditGroupDatumActivity.this, "群名称不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The dialog is kept in a field so that mHandler can dismiss it when the worker
				// thread finishes.
				treeLoadingDialog = DialogUtil.showLoadingDialog2(EditGroupDatumActivity.this,"上传中");
				
				GroupDatumActivity.isAlter = false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Builds the comma-separated id list sent to the server. Existing ids
							// are the text after the first "=" of each URL, so "...?fileId=a1"
							// gives "a1".
							StringBuffer sb = new StringBuffer();
							// 已有图片地址
							for (int i = 0; i < mDatas.size(); i++) {
								System.out.println("已有的：" + mDatas.get(i));
								if (sb.length() == 0) {
									sb.append(mDatas.get(i)
											.substring(
													mDatas.get(i).indexOf("=") + 1,
													mDatas.get(i).length()));
								} else {
									sb.append(","
											+ mDatas.get(i)
													.substring(
															mDatas.get(i)
																	.indexOf("=") + 1,
															mDatas.get(i)
																	.length()));
								}
							}

							// Each local photo path in drr is uploaded under a new id, and that id
							// is appended to the list. With existing ids a1 and b2 plus one new
							// photo, the list becomes "a1,b2,thumbnail/<millis>482".
							for (int i = 0; i < BitmapUtil.drr.size(); i++) {
								Map<String, String> params = new HashMap<String, String>();
								// The id is the current time in milliseconds followed by three
								// random digits.
								String imageId = System
										.currentTimeMillis()
										+ getStringRandomByGroupedId();
								params.put("overwrite", "1");
								params.put("fileId", "thumbnail/" + imageId);
								// 上传的图片地址
								if (sb.length() == 0) {
									sb.append("thumbnail/" + imageId);
								} else {
									sb.append(",thumbnail/" + imageId);
								}
								String imageFilePath = BitmapUtil.drr.get(i);
								FormFile formFile = new FormFile(imageFilePath,
										new File(imageFilePath), "file", null);
								FileUploadAction.post(
										Constants.UPLOAD_IMAGE_FILE_URL, params,
										formFile);
								System.out.println("要上传的"
										+ BitmapUtil.drr.get(i));
							}

							// The group update is sent only after every upload call has returned.
							// An exception from any upload skips it and ends up in the failure
							// message.
							HessionFactoryService.getFxService()
									.updateGroup2(
											HessionFactoryService.getClientkey(),
											groupId,
											editDatumName.getText().toString(),
											null,
											editDatumAge.getText().toString(),
											sb.toString());
							// The local temp folder is deleted only on the success path.
							FileUtils.deleteDir();
							mHandler.sendMessage(mHandler.obtainMessage(1, "资料保存成功。"));

						} catch (Exception e) {
							System.out.println("上传照片墙的时候的异常"
									+ e.getMessage());
							// Any failure, whether in an upload or in the update call, shows the
							// same failure text.
							mHandler.sendMessage(mHandler.obtainMessage(2,
									"资料保存失败。"));
						}

					}
				}).start();

			}
		});
	}

	/**
	 * Returns exactly three decimal digits, each 0 to 9, so leading zeros are kept; for example
	 * "072".
	 */
	private String getStringRandomByGroupedId() {
		String val = "";
		int length = 3;
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			val += String.valueOf(random.nextInt(10));
		}
		return val;
	}
	/**
	 * 点击添加相应监听器
	 */
	public void addGroupIcon(View view) {
		// Dims the whole activity window while the popup is open; PopupWindows.dismiss restores
		// it.
		setWindowStyle(0.6f);
		LayoutInflater inflater = LayoutInflater
				.from(EditGroupDatumActivity.this);
		// A fresh, unattached copy of this screen's layout is inflated and used only as the
		// popup's anchor.
		View view1 = inflater.inflate(R.layout.activity_edit_group_datum, null);
		new PopupWindows(EditGroupDatumActivity.this, view1);
	}

	/**
	 * 照相获取图片
	 */
	public void photo() {

		// Makes sure /myimage/ exists on external storage and names the file by the current
		// millisecond. EXTRA_OUTPUT makes the camera write the full image to that file.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String savePath = Environment.getExternalStorageDirectory()
				+ "/myimage/";
		File saveDir = new File(savePath);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// The path is saved before the camera starts, because the result Intent does not carry it
		// back here.
		String storeFullPath = savePath + System.currentTimeMillis() + ".jpg";
		File out = new File(storeFullPath);
		imagePath = out.getPath();
		Uri uri = Uri.fromFile(out);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE); // 启动照相程序
	}

	/**
	 * Same as photo, but the TAKE_PICTURE1 request code sends the shot to the icon crop flow
	 * instead of the wall.
	 */
	public void photo1() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String savePath = Environment.getExternalStorageDirectory()
				+ "/myimage/";
		File saveDir = new File(savePath);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		String storeFullPath = savePath + System.currentTimeMillis() + ".jpg";
		File out = new File(storeFullPath);
		imagePath = out.getPath();
		Uri uri = Uri.fromFile(out);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE1); // 启动照相程序
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The shot is queued in drr only when this size check passes and the camera returned
			// RESULT_OK. For example, with SELECT_NUM 9, two network images and three queued
			// paths, 3 < 9-2-3 holds, so a fourth is added. It is decoded later by loading when
			// onResume runs.
			if (BitmapUtil.drr.size() < Constants.SELECT_NUM - mDatas.size()
					- BitmapUtil.drr.size()) {
				// 通过onResume()刷新数据
				if (resultCode == RESULT_OK) {
					BitmapUtil.drr.add(imagePath);
				}
			}
			break;
		case TAKE_PICTURE1:
			// The crop screen reads the captured path from its static field. Its result, request
			// code 3, reaches the default branch and does nothing here.
			if (resultCode == RESULT_OK) {
				ImageGroupFilterCropActivity.mImagePath = imagePath;
				Intent intent = new Intent(EditGroupDatumActivity.this, ImageGroupFilterCropActivity.class);
				intent.putExtra("groupId", groupId);
				startActivityForResult(intent, 3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// update starts the background decode of any new drr paths, such as a shot just added by
		// onActivityResult.
		if (mPhotosWallAdapter != null)
			mPhotosWallAdapter.update();
		// Caching is turned off, so each onResume loads the icon again instead of reusing a cached
		// copy. CircleBitmapDisplayer draws it as a circle.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fplus_logo)
				.showImageForEmptyUri(2130837831)
				.showImageOnFail(2130837831)
				.displayer(new CircleBitmapDisplayer()).cacheInMemory(false)
				.cacheOnDisc(false).considerExifParams(true).build();
		// With no icon id, the app logo is shown in its place.
		if (groupIcon != null && groupIcon.length() > 0) {

			ImageLoader.getInstance().displayImage(
					FConstantsUrl.BASIC_URL_IMAGE + groupIcon,
					editDatumSignature, options);
		} else {
			editDatumSignature.setImageResource(R.drawable.fplus_logo);
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Clicks from the other views registered in initEvent reach no case here.
		switch (v.getId()) {
		case R.id.activity_back:
			EditGroupDatumActivity.this.finish();
			break;
		case R.id.edit_datum_signature:
			new PopupWindows1(EditGroupDatumActivity.this, editDatumSignature);
			// 加载图片
			break;

		}

	}

	/**
	 * Lays out the grid in three ranges: network URLs, then decoded local bitmaps from
	 * BitmapUtil.bmp, then one add cell.
	 */
	public class AddPhotoToWallAdapter extends BaseAdapter {

		private ArrayList<String> datas;
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public AddPhotoToWallAdapter(Context context, ArrayList<String> datas) {
			this.datas = datas;
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// The +1 is the add cell. With two URLs and three bitmaps the count is 6: cells 0–1
			// are network images, 2–4 are bitmaps 0–2, and 5 is the add button.
			return datas.size() + BitmapUtil.bmp.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_edit_photo_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grid_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < datas.size()) {
				ImageLoader.getInstance().displayImage(datas.get(position),
						holder.image);
			} else if (position == (BitmapUtil.bmp.size() + datas.size())) {
				// The add-button image is decoded from resources each time this cell is bound.
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
			} else {
				// The position is offset by the network count, so cell 2 with two URLs shows
				// bmp.get(0).
				holder.image.setImageBitmap(BitmapUtil.bmp.get(position
						- datas.size()));
			}

			return convertView;
		}

		/**
		 * Caches the cell's ImageView on the recycled view so findViewById runs only when a cell
		 * is first inflated.
		 */
		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Decodes the queued paths one by one on a worker thread. Each image is shrunk, saved by
		 * file name without its extension, added to bmp, and max is advanced. Once every drr entry
		 * has a bitmap, it asks the UI-thread handler to refresh the grid.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						// The loop stops when the decoded count, max minus mDatas.size(), equals
						// drr.size(). For example, with two URLs, max 3 and three paths, indexes 1
						// and 2 are decoded, max reaches 5, and 5-2 equals 3.
						if (BitmapUtil.max - mDatas.size() == BitmapUtil.drr
								.size()) {

							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								// For a path "/x/myimage/123.jpg", the bitmap is saved under
								// "123".
								String path = BitmapUtil.drr.get(BitmapUtil.max
										- mDatas.size());
								System.out.println(path);
								Bitmap bm = BitmapUtil
										.revitionImageSize(path);
								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								BitmapUtil.bmp.add(bm);
								BitmapUtil.max++;
							} catch (IOException e) {
								e.printStackTrace();
								// A path that fails to decode is removed from drr. This shrinks
								// the target count, so the loop ends without a bitmap for it.
								BitmapUtil.drr.remove(BitmapUtil.max - mDatas.size());
							}
						}
					}
				}
			}).start();
		}

		/**
		 * Created on the UI thread together with the adapter, so notifyDataSetChanged runs there
		 * and not on the decode thread.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					AddPhotoToWallAdapter.this.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Icon chooser popup. The camera goes through photo1 and then the crop screen, and the album
	 * opens the single-photo album with the groupId. It does not dim the window on opening.
	 */
	public class PopupWindows1 extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows1(Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.layout_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			// A non-null background together with outside-touchable lets a tap outside the popup
			// close it.
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);

			Button tackPhotoBtn = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button fromPhotoAlbumBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button cacleBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
	
			tackPhotoBtn.setOnClickListener(new OnClickListener() {
				// 打开相机
				public void onClick(View v) {
					
							// 通过onResume()刷新数据
							photo1();
							setWindowStyle(1.0f);
							dismiss();
						}
			});
			// The album screen is started without a result request, so any new icon is handled by
			// that screen.
			fromPhotoAlbumBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(EditGroupDatumActivity.this,
							SingleGroupPhotoAlbumActivity.class);
					intent.putExtra("groupId", groupId);
					startActivity(intent);
					setWindowStyle(1.0f);
					dismiss();
				}
			});
			cacleBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setWindowStyle(1.0f);
					dismiss();
				}
			});
		}

		/**
		 * Every way of closing, including a tap outside, passes through here, so the window alpha
		 * is always set back to full.
		 */
		@Override
		public void dismiss() {
			setWindowStyle(1.0f);
			super.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// 获取规定要选多少张后 清空数据
		BitmapUtil.drr.clear();
		// The BitmapUtil lists are static and outlive this activity. Clearing them, and resetting
		// max, keeps the next open from showing this session's local photos.
		BitmapUtil.bmp.clear();
		BitmapUtil.max = 0;

		// 清空原有以及即将删除掉数据
		mDatas.clear();
		// 删除的数据
		deleteInternetImg.clear();
		super.onDestroy();
	}

	/**
	 * Photo-wall popup. Unlike the icon popup, both the camera and album actions first check the
	 * photo limit.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.layout_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);

			Button tackPhotoBtn = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button fromPhotoAlbumBtn = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button cacleBtn = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);

			// Camera shots from this popup go through photo, so the result is handled by the
			// TAKE_PICTURE branch.
			tackPhotoBtn.setOnClickListener(new OnClickListener() {
				// 打开相机
				public void onClick(View v) {
					// The limit counts network images plus decoded bitmaps. Paths still waiting in
					// drr are not counted yet.
					if (mDatas.size() + BitmapUtil.bmp.size() == Constants.SELECT_NUM) {
						Toast.makeText(EditGroupDatumActivity.this,
								"只能上传" + Constants.SELECT_NUM + "张照片，请删除以后再上传", Toast.LENGTH_LONG)
								.show();
						dismiss();
					} else {
						// 通过onResume()刷新数据
						photo();
						setWindowStyle(1.0f);
						dismiss();
					}
				}
			});
			fromPhotoAlbumBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					if (mDatas.size() + BitmapUtil.bmp.size() == Constants.SELECT_NUM) {
						Toast.makeText(EditGroupDatumActivity.this,
								"只能上传" + Constants.SELECT_NUM + "张照片，请删除以后再上传", Toast.LENGTH_LONG)
								.show();
						dismiss();
					} else {
						Intent intent = new Intent(
								EditGroupDatumActivity.this,
								PhotoAlbumActivity.class);
						// Passes the current photo count so the album screen can work out how many
						// more photos may be picked.
						intent.putExtra("imageNum",
								mDatas.size() + BitmapUtil.bmp.size());
						startActivity(intent);
						setWindowStyle(1.0f);
						dismiss();
					}
				}
			});
			cacleBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setWindowStyle(1.0f);
					dismiss();
				}
			});
		}

		/**
		 * Restores the dimming that addGroupIcon applied, whichever button or outside tap closes
		 * the popup.
		 */
		@Override
		public void dismiss() {
			setWindowStyle(1.0f);
			super.dismiss();
		}
	}

	private void setWindowStyle(float alpha) {
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The alpha applies to the whole activity window: 0.6 dims it behind a popup, 1.0 restores
		// it.
		wl.alpha = alpha;
		window.setAttributes(wl);
	}
	
}
