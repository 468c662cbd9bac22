/*
 * Shows the signed-in user's profile, lets them edit phone, email and signature, and lets them
 * change their avatar. onCreate builds the user ID from saved preferences, loads the local record,
 * starts a background refresh from the directory service and binds the views; when the refresh
 * ends it posts message 1, and the handler reloads the record and binds the views again. Avatar
 * changes go through the camera (request 1) or the gallery (request 2), put the chosen path in the
 * static ImageFilterCropActivity.mImagePath and then open the crop screen (request 3). onResume
 * redraws the avatar from the cache each time. Saving sends the edited fields on a background
 * task, then stores them locally and broadcasts "changeheart".
 */
package com.talvefen.fplus.activity.personinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.imagetransfer.ImageFilterCropActivity;
import com.talvefen.fplus.activity.inteface.SingleChoiceListener;
import com.talvefen.fplus.activity.util.ActionSheetDialog;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FileTools;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.ImageTools;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.common.lock.Base64;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.common.lock.EncryptDecrypt;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.storage.Cache;
import com.talvefen.fplus.storage.Values;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 个人信息页面
 */
public class PersonalInfoActivity extends Activity {

	/**
	 * Holds the activity itself; it is handed to the database and network helpers, including from
	 * background threads.
	 */
	private Context MContext = null;
	private ImageView info_img = null;
	private TextView info_name = null;
	private TextView info_JID = null;
	private TextView info_sex = null;
	private TextView info_depart = null;
	private TextView info_posotion = null;
	private EditText info_cell = null;
	private EditText info_email = null;
	private EditText info_content = null;
	private Button back = null;

	/**
	 * Rounded avatar currently on screen; replaced in initFindViewById and onResume, and recycled
	 * in onDestroy.
	 */
	private Bitmap heart_bitmap = null;
	/**
	 * Local record that every view binding reads; loaded in initData and reloaded by the handler
	 * after the background refresh.
	 */
	private NPerson nPerson = null;
	/**
	 * Built in initData as account + "@" + application domain.
	 */
	private String JID; //用户ID
	private Dialog loadingDialog = null;

	/**
	 * Created as a field, so it runs on the thread that builds the activity; updateData's worker
	 * thread posts message 1 here so the views are rebound on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Reloaded because updateData may have just rewritten this person's row.
				nPerson =  IMDbTools.getOnePersonInfo(MContext,JID);
				initFindViewById();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_personal);
		// Keeps the keyboard closed on entry even though the screen holds editable fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		MContext = this;
		// Order matters: updateData's thread reads JID set here, initFindViewById needs nPerson,
		// and initListener attaches a click listener to info_img, which initFindViewById assigns.
		initData();
		updateData();
		initFindViewById();
		initListener();
	}

	private void initData() {
		SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		try {
			String mm = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
			JID = mm + "@"
			+ ((MainApplication)getApplication()).getDomain();
		} catch (Exception e) {
			JID =  spu.getAccount() +"@"
			+ ((MainApplication)getApplication()).getDomain();
		}
		
		nPerson = IMDbTools.getOnePersonInfo(MContext, JID);
	}

	private void initFindViewById() {
		info_img = (ImageView) findViewById(R.id.info_img);
		try {
			// A null bitmap or any exception falls back to a default image chosen by gender: 0
			// uses the girl image, 1 the boy image, and any other value the neutral one.
			heart_bitmap = ImageTools.toRoundCorner(
			Cache.restoreBitmap(JID), 15);
			if (heart_bitmap == null) {
				if (nPerson.getGender() == 0) {
					info_img.setImageResource(R.drawable.default_headr_girllight);
				} else if (nPerson.getGender() == 1) {
					info_img.setImageResource(R.drawable.default_headr_boylight);
				} else {
					info_img.setImageResource(R.drawable.default_headr);
				}
			} else {
				info_img.setImageBitmap(heart_bitmap);
			}
		} catch (Exception e) {
			if (nPerson.getGender() == 0) {
				info_img.setImageResource(R.drawable.default_headr_girllight);
			} else if (nPerson.getGender() == 1) {
				info_img.setImageResource(R.drawable.default_headr_boylight);
			} else {
				info_img.setImageResource(R.drawable.default_headr);
			}

		}

		info_name = (TextView) findViewById(R.id.info_name);
		info_name.setText(nPerson.getDisplayName());
		info_JID = (TextView) findViewById(R.id.info_JID);
		info_JID.setText("账号：" + JID);
		info_sex = (TextView) findViewById(R.id.info_sex);
		// Same mapping as the avatar defaults, compared as text: 0 shows 女, 1 shows 男, anything
		// else 保密.
		if ("0".equals(nPerson.getGender() + "")) {
			info_sex.setText("女");
		} else if ("1".equals(nPerson.getGender() + "")) {
			info_sex.setText("男");
		} else {
			info_sex.setText("保密");
		}
		info_depart = (TextView) findViewById(R.id.info_depart);
		info_depart.setText(nPerson.getOrg());
		info_posotion = (TextView) findViewById(R.id.info_posotion);
		info_posotion.setText(nPerson.getTitle());
		info_cell = (EditText) findViewById(R.id.info_cell);
		info_cell.setText(nPerson.getMobile());
		// Puts the cursor at the end of the phone number.
		info_cell.setSelection(info_cell.length());
		info_email = (EditText) findViewById(R.id.info_email);
		info_email.setText(nPerson.getEmail());
		info_content = (EditText) findViewById(R.id.info_content);
		info_content.setText(nPerson.getHeart());
	}

	private void initListener() {
		back = (Button) findViewById(R.id.login_reback_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button changemyinfo = (Button) findViewById(R.id.changemyinfo);
		changemyinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveMyInfo();
			}
		});

		// Tapping the avatar opens a sheet with three items: view the cached avatar, take a photo,
		// or pick a local image.
		info_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ActionSheetDialog(PersonalInfoActivity.this)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("查看头像", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction(android.content.Intent.ACTION_VIEW);
										// The cached avatar file is named
										// EncryptDecrypt.encrypt(JID) + ".jpg" under the bitmap
										// cache path; if starting the viewer throws, a "图片未找到"
										// toast is shown instead.
										File file = new File(Values.getBitmapCachePath() + EncryptDecrypt.encrypt(JID) + ".jpg");
										String type = FileTools
												.getMIMEType(file);
										intent.setDataAndType(
												Uri.fromFile(file), type);
										try {
											startActivity(intent);
										} catch (Exception e) {
											Toast.makeText(
													PersonalInfoActivity.this,
													"图片未找到", Toast.LENGTH_SHORT)
													.show();
										}
									}
								})
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The photo path is put in the static
										// ImageFilterCropActivity.mImagePath, the same field the
										// gallery branch of onActivityResult sets before it opens
										// the crop screen.
										ImageFilterCropActivity.mImagePath = Values.getImageSavePath()
												+ "camera_"
												+ TimeUtils.getCurrentTime()
												+ ".jpg";
										File file = new File(ImageFilterCropActivity.mImagePath);
										if (!file.exists()) {
											try {
												// An IOException here is ignored and the camera is
												// launched anyway.
												file.createNewFile();
											} catch (IOException e) {
											}
										}
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(file));
										// Request code 1 is the camera branch of onActivityResult.
										startActivityForResult(intent, 1);
									}
								})
						.addSheetItem("本地图片", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										Intent intent = new Intent(
												Intent.ACTION_PICK,
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										// Request code 2 is the gallery branch of
										// onActivityResult.
										startActivityForResult(intent, 2);
									}
								}).show();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the last avatar bitmap when the screen is destroyed.
		if (heart_bitmap != null&&!heart_bitmap.isRecycled()) {
			heart_bitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on return from the crop screen, so the avatar is reloaded from the
		// cache each time.
		try {
			heart_bitmap = ImageTools.toRoundCorner(
					Cache.restoreBitmap(JID), 15);
			if (heart_bitmap == null) {
				if (nPerson.getGender() == 0) {
					info_img.setImageResource(R.drawable.default_headr_girllight);
				} else if (nPerson.getGender() == 1) {
					info_img.setImageResource(R.drawable.default_headr_boylight);
				} else {
					info_img.setImageResource(R.drawable.default_headr);
				}
			} else {
				info_img.setImageBitmap(heart_bitmap);
			}
		} catch (Exception e) {
			if (nPerson.getGender() == 0) {
				info_img.setImageResource(R.drawable.default_headr_girllight);
			} else if (nPerson.getGender() == 1) {
				info_img.setImageResource(R.drawable.default_headr_boylight);
			} else {
				info_img.setImageResource(R.drawable.default_headr);
			}

		}
	}

	/**
	 * Offers the same camera and gallery choices as the avatar sheet through a list dialog: choice
	 * 0 is the camera with request 1, choice 1 the gallery with request 2.
	 */
	public void setHead() {
		String[] s = { "拍照", "本地图片" };
		DialogUtils.customListDialog(MContext, "修改头像", s,
				new SingleChoiceListener() {
					@Override
					public void SingleSureBtn(AdapterView<?> adapterview,
							View view, int which, long l) {
						switch (which) {
						case 0:
							// 指定调用相机拍照后照片的储存路径
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							ImageFilterCropActivity.mImagePath = Values.getImageSavePath() + "camera_"
									+ TimeUtils.getCurrentTime() + ".jpg";
							File file = new File(ImageFilterCropActivity.mImagePath);
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {

								}
							}
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
							startActivityForResult(intent, 1);
							break;
						case 1:
							Intent intent1 = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent1.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent1, 2);
							break;
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 (camera) and 2 (gallery) are handled here; results for request 3 from
		// the crop screen are not.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// A photo is cropped only when the camera returned RESULT_OK and external storage
				// is mounted; the path was already set before the camera was launched.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(this,
							ImageFilterCropActivity.class);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.roll_up, R.anim.roll);
				} else {
					Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "取消拍照", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			// A null intent is treated as a cancelled pick.
			if (data == null) {
				Toast.makeText(this, "取消发送", Toast.LENGTH_SHORT).show();
			} else {

				if (resultCode == RESULT_OK && data != null) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };

						// Queries the DATA column to turn the content URI into a file path for the
						// crop screen.
						Cursor cursor = managedQuery(uri, proj, null, null,
								null);
						if (cursor != null) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// Each failure here (null cursor, empty result, null path) ends in the
							// same "图片未找到" toast.
							if (cursor.getCount() > 0 && cursor.moveToFirst()) { // 防止没有图片报错
								ImageFilterCropActivity.mImagePath = cursor.getString(column_index);
								if (ImageFilterCropActivity.mImagePath != null) {
									Intent intent = new Intent(this,
											ImageFilterCropActivity.class);
									startActivityForResult(intent, 3);
									overridePendingTransition(R.anim.roll_up,
											R.anim.roll);
								} else {
									Toast.makeText(this, "图片未找到",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "获取错误", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * Network and database work run on a plain thread; message 1 is sent even with no network or a
	 * failed fetch, so the views are always rebound from whatever the database holds.
	 */
	private void updateData() {
		new Thread() {
			public void run() {
				if (HttpUtils.isNetworkAvailable(MContext)) {
					NPerson np = null;
					try {
						np = HessionFactoryService.getDirectoryService()
								.getPerson(HessionFactoryService.getClientkey(),
										JID);
						if (np != null) {
							// Updates the existing row or inserts a new one, passing a fresh
							// random UUID string as the extra argument.
							if (IMDbTools.isPersonExist(MContext, JID)) {
								IMDbTools.updatePersonInfo(MContext, np);
							} else {
								IMDbTools.saveOnePersonInfo(MContext, np, ""
										+ UUID.randomUUID());
							}
							// The avatar arrives as Base64 text; it is decoded to bytes, turned
							// into a bitmap and saved in the cache under JID, where onResume and
							// initFindViewById read it.
							String pic = HessionFactoryService
									.getDirectoryService().getPic(
											HessionFactoryService
													.getClientkey(), JID);
							if (pic != null) {
								Cache.save(JID, ImageTools
										.getBitmapFromByte(Base64
												.decode(pic)));
							}
						}
					} catch (ClientkeyFailedException e) {
						// Both failure kinds are only printed; the handler message below still
						// goes out.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			};
		}.start();
	}

	/**
	 * The background step returns a status string: "-1" means no network, "1" means the update
	 * call returned without throwing, and "0" means it threw.
	 */
	private void saveMyInfo() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				Boolean result = false;
				String isSuccess = "0";
				if (!HttpUtils.isNetworkAvailable(MContext)) {
					isSuccess = "-1";
				} else {

					try {
						// Only email, phone and signature come from the screen; the other
						// arguments are passed as null or -1.
						HessionFactoryService
								.getDirectoryService()
								.updatePerson(
										HessionFactoryService.getClientkey(),
										null,
										-1,
										info_email.getText().toString(),
										info_cell.getText().toString(),
										null,
										null,
										info_content.getText().toString());
						// Reached only when updatePerson did not throw.
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (result) {
						isSuccess = "1";
					} else {
						isSuccess = "0";
					}
				}
				return isSuccess;
			}

			@Override
			protected void onPreExecute() {
				// Dismisses any earlier dialog before a new one is created, so repeated saves show
				// a single dialog.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				loadingDialog = DialogUtils.creatLoadingDialog2(
						PersonalInfoActivity.this, "正在保存信息. . .");
				loadingDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				loadingDialog.dismiss();

				// On success the same three fields are written to the local database for JID, and
				// the "changeheart" broadcast is sent.
				if (result.equals("1")) {
					IMDbTools.updateMyInfo(MContext, info_email.getText()
							.toString(), info_cell.getText().toString(),
							info_content.getText().toString(), JID);
					Toast.makeText(PersonalInfoActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("changeheart");
					PersonalInfoActivity.this.sendBroadcast(intent);
				} else if (result.equals("-1")) {
					Toast.makeText(PersonalInfoActivity.this, "请检查网络连接~",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PersonalInfoActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}
}
