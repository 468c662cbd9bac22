/*
 * Shows one group's profile page: its name, id, description, creation time, counts, photo wall,
 * the avatars of its creator and up to three members, and action buttons that depend on whether
 * the user belongs to or created the group. Each onResume runs updateData, which fetches the group
 * and the user's joined groups on a background task. It then posts message 2 to mHandler to draw
 * the avatars, and on success calls initViewData to fill the text and enable the buttons. The
 * button labels set there decide what onClick does: open chat, edit, apply to join, leave or
 * dissolve. Leave and dissolve also clear local chat data and close the page.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenvavex.friendcircledemo.activity.GroupDynamicConditionActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.JoinGroupEntity;
import com.talvefen.fplus.me.PersonalDatumActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.me.PhotosWallBrowseActivity;
import com.talvefen.fplus.me.adapter.PhotosWallAdapter;
import com.talvefen.fplus.me.utils.DialogUtil;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.storage.Cache;
import com.talvefen.fplus.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDatumActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Intent extra key for the photo URL list that imageBrower passes to PhotosWallBrowseActivity.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	/**
	 * Intent extra key for the index of the tapped photo, sent alongside EXTRA_IMAGE_URLS.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private NoScrollGridView mNoScrollGridView;

	private PhotosWallAdapter mPhotosWallAdapter;

	/**
	 * Photo wall URLs, shared by the adapter and the grid click handler; onResume clears it so
	 * each reload rebuilds the list instead of appending to it.
	 */
	private ArrayList<String> mDatas;
	/**
	 * Read from the "groupType" extra with default 0; initViewData handles only 0 and 1, and any
	 * other value leaves the buttons with their layout text and disabled state until enabled at
	 * the end.
	 */
	private int type;
	private TextView title;
	private TextView fgroup_id;
	private TextView idol;
	private TextView fgroup_time;
	private TextView marital_status;
	private TextView person_dt_num;
	private TextView person_dt_num2;
	private TextView person_dt_num1;
	private Bitmap userBitmap,userBitmap1,userBitmap2,userBitmap3;
	private ImageView dt_image1;
	private ImageView dt_image2;
	private ImageView userImg;
	private ImageView activity_back;
	private Button b001 = null;
	private Button b002 = null;
	private ImageView qun1iv;
	private LinearLayout add_contactll;
	private LinearLayout add_contactl2;
	/**
	 * True when the group's creator id equals Aaccount; it picks "dissolve" over "leave" and shows
	 * the edit option.
	 */
	private boolean isMyGroup = false;
	private FxGroup fnGroup;
	private ImageView dt_image3;
	/**
	 * Signed-in account read from the "SaveUser" preferences, decrypted when possible; compared
	 * with the creator id in initViewData and qunzu.
	 */
	private String Aaccount;

	// 小组id
	protected String groupId = null;



	private TextView topBarOk;

	/**
	 * Static flag that other classes can read: set true after every load attempt and when the edit
	 * screen is opened, and reset in onDestroy.
	 */
	public static boolean isAlter = false;

	private Dialog treeLoadingDialog;
	/**
	 * Replaced by updateData on its background thread; only element 0 is used, as the group shown
	 * on this page.
	 */
	private List<FxGroup> list;

	protected String name;

	private Dialog dialog = null;

	/**
	 * Created as a field while the activity is constructed on the main thread, so messages sent
	 * from background tasks are handled on the UI thread where views may be touched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (userBitmap != null) {
					userImg.setImageBitmap(userBitmap);
				} else {
					userImg.setImageResource(R.drawable.fplus_logo);
				}
				userImg.setVisibility(View.VISIBLE);
				
				break;
			case 2:
				
				
				// personIds is a comma-separated list of member ids; "null," pieces are removed
				// first, e.g. "null,7,9" becomes "7,9" and splits into ["7","9"].
				String personIds = list.get(0).getPersonsId();
				System.out.println("personIds:" + personIds);

				if (personIds != null) {
					String personIds1 = personIds.replace("null,", "");

					System.out.println("personIds1:" + personIds1);
					String[] faceIds = personIds1.split(",");
					if (faceIds.length != 0) {
						// At most three member avatars are shown: one id fills dt_image1, two fill
						// dt_image1 and dt_image2, and three or more fill all three, ignoring the
						// rest.
						if (faceIds.length == 1) {
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.fplus_logo) // 设置图片在下载期间显示的图片
									.showImageForEmptyUri(
											2130837831)// 设置图片Uri为空或是错误的时候显示的图片
									.showImageOnFail(
											2130837831) // 设置图片加载或解码过程中发生错误显示的图片
									.displayer(new CircleBitmapDisplayer())// 设置成圆角图片
									.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
									.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
									.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
									.build(); // 构建完成
							// Avatar URL is memberPhoto + id + "/" + id + ".jpg", so id "7" gives
							// memberPhoto + "7/7.jpg"; the options draw it as a circle and skip
							// memory and disk caching.
							ImageLoader.getInstance().displayImage(
									FConstantsUrl.memberPhoto + faceIds[0]
											+ "/" + faceIds[0] + ".jpg",
									dt_image1, options);
							dt_image1.setVisibility(View.VISIBLE);
						} else if (faceIds.length == 2) {
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.fplus_logo) // 设置图片在下载期间显示的图片
									.showImageForEmptyUri(
											2130837831)// 设置图片Uri为空或是错误的时候显示的图片
									.showImageOnFail(
											2130837831) // 设置图片加载或解码过程中发生错误显示的图片
									.displayer(new CircleBitmapDisplayer())// 设置成圆角图片
									.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
									.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
									.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
									.build(); // 构建完成
							ImageLoader.getInstance().displayImage(
									FConstantsUrl.memberPhoto + faceIds[0]
											+ "/" + faceIds[0] + ".jpg",
									dt_image1, options);
							ImageLoader.getInstance().displayImage(
									FConstantsUrl.memberPhoto + faceIds[1]
											+ "/" + faceIds[1] + ".jpg",
									dt_image2, options);
							dt_image1.setVisibility(View.VISIBLE);
							dt_image2.setVisibility(View.VISIBLE);
						} else if (faceIds.length >= 3) {
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.fplus_logo) // 设置图片在下载期间显示的图片
									.showImageForEmptyUri(
											2130837831)// 设置图片Uri为空或是错误的时候显示的图片
									.showImageOnFail(
											2130837831) // 设置图片加载或解码过程中发生错误显示的图片
									.displayer(new CircleBitmapDisplayer())// 设置成圆角图片
									.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
									.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
									.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
									.build(); // 构建完成
							ImageLoader.getInstance().displayImage(
									FConstantsUrl.memberPhoto + faceIds[0]
											+ "/" + faceIds[0] + ".jpg",
									dt_image1, options);
							ImageLoader.getInstance().displayImage(
									FConstantsUrl.memberPhoto + faceIds[1]
											+ "/" + faceIds[1] + ".jpg",
									dt_image2, options);
							ImageLoader.getInstance().displayImage(
									FConstantsUrl.memberPhoto + faceIds[2]
											+ "/" + faceIds[2] + ".jpg",
									dt_image3, options);
							dt_image1.setVisibility(View.VISIBLE);
							dt_image2.setVisibility(View.VISIBLE);
							dt_image3.setVisibility(View.VISIBLE);
						}
					}
				}

				// Creator avatar goes into userImg with the same circular options, built from the
				// creator id in the same URL pattern as the member avatars.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.fplus_logo) // 设置图片在下载期间显示的图片
						.showImageForEmptyUri(2130837831)// 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(2130837831) // 设置图片加载或解码过程中发生错误显示的图片
						.displayer(new CircleBitmapDisplayer())// 设置成圆角图片
						.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
						.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
						.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.build(); // 构建完成
				ImageLoader.getInstance().displayImage(
						FConstantsUrl.memberPhoto
								+ list.get(0).getCreatePersonId() + "/"
								+ list.get(0).getCreatePersonId() + ".jpg",
						userImg, options);
				// Looks up the creator's display name over HTTP off the UI thread; the name is
				// stored in createName, which qunzu needs before it will navigate.
				new AsyncTask<String, String, String>() {
					@Override
					protected String doInBackground(String... params) {
						String result = "0";
						if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
							String hotGroup = HttpUtils.getString(FConstantsUrl.getPersonFaceOrName+"?userCode="+list.get(0).getCreatePersonId());
							try {
								JSONObject jo_v2 = new JSONObject(hotGroup);
								createName = (String) jo_v2.get("name");
								// "1" is reached only when the reply parsed as JSON and held a
								// "name" entry; with no network or a parse failure the result
								// stays "0" and the label is left unchanged.
								result = "1";
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return result;
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();

					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (result.equals("1")) {

							marital_status.setText(createName);
						}
					}
				}.execute();

				break;
			}
		};
	};

	private String createNameIcon1;

	private String createNameIcon;

	private String createNameIcon2;

	private String createNameIcon3;

	private String createName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initDate must set groupId before initFacePhoto uses it, and initView must
		// bind b001 and b002 before initEvent attaches listeners and disables them.
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_datum);
		initDate();
		initView();
		initEvent();
		initFacePhoto();
	}

	@Override
	protected void onResume() {
		// Loading happens here rather than in onCreate, so the page refreshes each time it returns
		// to the foreground, e.g. after the edit screen closes.
		super.onResume();
		// Without this clear, each resume would append the same photo URLs again before
		// initViewData adds them.
		mDatas.clear();
		updateData();
	}

	/**
	 * Ids of groups the signed-in user has joined, added to by updateData and checked with
	 * contains(groupId) to decide membership.
	 */
	private List<String> listjoin = new ArrayList<String>();

	/**
	 * 初始化数据
	 */
	private void initDate() {
		// groupId, the initial name and type come from the launching intent; a missing groupType
		// defaults to 0.
		mDatas = new ArrayList<String>();
		groupId = getIntent().getStringExtra("groupId");
		name = getIntent().getStringExtra("groupName");
		type = getIntent().getIntExtra("groupType", 0);

		SharePreferenceUtil util = new SharePreferenceUtil(
				GroupDatumActivity.this, "SaveUser");
		try {
			// If decryption throws, the raw stored account is used instead, so Aaccount is still
			// set for the creator comparison.
			Aaccount = CoderHelper.decrypt(util.getAccount(),
					"ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			Aaccount = util.getAccount();
		}

	}

	/**
	 * Loads the group icon synchronously on a plain background thread and stores it in Cache under
	 * groupId; it is not shown on this page, failures are only printed, and a null bitmap is not
	 * cached.
	 */
	private void initFacePhoto() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.fplus_logo)
						.showImageForEmptyUri(R.drawable.fplus_logo)
						.showImageOnFail(R.drawable.fplus_logo)
						.cacheInMemory(false).cacheOnDisc(false)
						.considerExifParams(true).build();
				try {
					Bitmap userBitmap = ImageLoader.getInstance().loadImageSync(
							FConstantsUrl.BASIC_URL_IMAGE + "/upload/groups/"
									+ groupId + ".jpg", options);
					if (userBitmap != null) {
						Cache.save(groupId, userBitmap);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 初始化View
	 */

	private void initView() {
		// Only binds views; the back arrow finishes the activity, and every value is filled later
		// by initViewData and mHandler.
		mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
		activity_back = (ImageView) findViewById(R.id.activity_back);
		activity_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GroupDatumActivity.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		fgroup_id = (TextView) findViewById(R.id.fgroup_id);
		idol = (TextView) findViewById(R.id.idol);
		fgroup_time = (TextView) findViewById(R.id.fgroup_time);
		marital_status = (TextView) findViewById(R.id.marital_status);
		person_dt_num = (TextView) findViewById(R.id.person_dt_num);
		person_dt_num1 = (TextView) findViewById(R.id.person_dt_num1);
		person_dt_num2 = (TextView) findViewById(R.id.person_dt_num2);
		b001 = (Button) findViewById(R.id.add_contact);
		b002 = (Button) findViewById(R.id.add_contact1);

		userImg = (ImageView) findViewById(R.id.dt_myimage);
		dt_image1 = (ImageView) findViewById(R.id.dt_image1);
		dt_image2 = (ImageView) findViewById(R.id.dt_image2);
		dt_image3 = (ImageView) findViewById(R.id.dt_image3);
		qun1iv = (ImageView) findViewById(R.id.qun1iv);
		add_contactll = (LinearLayout) findViewById(R.id.add_contactll);
		add_contactl2 = (LinearLayout) findViewById(R.id.add_contactl2);
	}

	private void initViewData() {
		// Requires fnGroup and list to be set by a successful updateData; name is refreshed from
		// the server so later intents carry the current group name.
		name = fnGroup.getGroupName();
		title.setText(fnGroup.getGroupName());
		fgroup_id.setText(fnGroup.getGroupId());
		idol.setText(fnGroup.getGroupDescribe());
		fgroup_time.setText(TimeUtils.longConvertString3(fnGroup
				.getCreateTime() + ""));
		// A null member count or post count is shown as "0", each below its label on a new line.
		person_dt_num.setText("群组成员"
				+ "\n"
				+ (fnGroup.getPersonCount() == null ? "0" : fnGroup
						.getPersonCount()));
		person_dt_num1.setText("群动态"
				+ "\n"
				+ (fnGroup.getGroupConditionNum() == null ? "0" : fnGroup
						.getGroupConditionNum()));
		// groupAdjunct is a comma-separated list of file ids; empty pieces are skipped, so "a,,b"
		// yields two URLs, DOWNLOAD_IMAGE_FILE_URL + "?fileId=a" and "?fileId=b".
		if (list.get(0).getGroupAdjunct() != null) {
			String[] photoDatas = list.get(0).getGroupAdjunct().split(",");
			for (String string : photoDatas) {
				if (!string.equals("")) {
					mDatas.add(Constants.DOWNLOAD_IMAGE_FILE_URL + "?fileId="
							+ string);
				}
			}
		}
		// A fresh adapter is made on every load, so the grid always reflects the current mDatas.
		mPhotosWallAdapter = new PhotosWallAdapter(mDatas,
				GroupDatumActivity.this);
		mNoScrollGridView.setAdapter(mPhotosWallAdapter);
		// The latest post's text is shown only when the group carries a condition object.
		if (list.get(0).getCondition() != null) {
			person_dt_num2.setText(list.get(0).getCondition()
					.getPublishContent());
		}

		if (list.get(0).getCreatePersonId().equals(Aaccount)) {
			isMyGroup = true;
		} else {
			isMyGroup = false;
		}

		// Type 0, member: "enter chat" plus leave or dissolve depending on isMyGroup. Type 0 or 1,
		// non-member: apply to join.
		if (type == 0) {
			if (listjoin.contains(groupId)) {
				qun1iv.setVisibility(View.VISIBLE);
				b001.setText("进入群聊");
				add_contactll.setVisibility(View.VISIBLE);
				if (isMyGroup) {
					b002.setText("解散群组");
				} else {
					b002.setText("退出群组");
				}
			} else {
				b001.setText("申请加入群组");
				qun1iv.setVisibility(View.GONE);
			}

		} else if (type == 1) {
			if (listjoin.contains(groupId)) {
				if (isMyGroup) {
					qun1iv.setVisibility(View.GONE);
					b001.setText("修改群资料");
					add_contactll.setVisibility(View.VISIBLE);
					b002.setText("解散群组");
				} else {
					qun1iv.setVisibility(View.GONE);
					b001.setText("修改群资料");
					b001.setVisibility(View.GONE);
					add_contactl2.setVisibility(View.GONE);
					add_contactll.setVisibility(View.VISIBLE);
					b002.setText("退出群组");
				}
			} else {
				b001.setText("申请加入群组");
				qun1iv.setVisibility(View.GONE);
			}

		}

		// Buttons become usable only after a successful load, so onClick never runs against an
		// unset list.
		b001.setEnabled(true);
		b002.setEnabled(true);
	}

	/**
	 * 初始化相关Event
	 */
	private void initEvent() {
		// Tapping a photo opens the browser at that position with the full URL list.
		mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, mDatas);
			}
		});
		b001.setOnClickListener(this);
		// Both buttons start disabled and stay so until initViewData runs after a successful load.
		b001.setEnabled(false);
		b002.setOnClickListener(this);
		b002.setEnabled(false);
	}

	/**
	 * 打开图片查看器
	 *
	 * @param position
	 * @param urls
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		// Sends the URL list and tapped index under the two extra keys above.
		Intent intent = new Intent(GroupDatumActivity.this,
				PhotosWallBrowseActivity.class);
		// 图片的路径数组
		intent.putExtra(EXTRA_IMAGE_URLS, urls);
		// 点击的是哪一张图片
		intent.putExtra(EXTRA_IMAGE_INDEX, position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The add_contact branch keys on b001's current label, so the Chinese strings set in
		// initViewData act as state; a label changed in one place must be changed in both.
		switch (v.getId()) {
		case R.id.add_contact:
			if (b001.getText().equals("进入群聊")) {

				// Chat is opened with the group's UID, id and current name.
				Intent intent = new Intent(this, ChatGroupMainActivity.class);
				intent.putExtra("groupUID", list.get(0).getGroupUid());
				intent.putExtra("groupID", groupId);
				intent.putExtra("groupName", name);
				startActivity(intent);
				
			} else if (b001.getText().equals("修改群资料")) {
				// Marks the data as being edited before handing the current description, photo ids
				// and icon to the edit screen.
				GroupDatumActivity.isAlter = true;
				Intent intent = new Intent(this, EditGroupDatumActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("groupName", name);
				intent.putExtra("groupDescribe", list.get(0).getGroupDescribe());
				intent.putExtra("groupAdjunct", list.get(0).getGroupAdjunct());
				intent.putExtra("groupIcon", list.get(0).getGroupIcon());
				startActivity(intent);
			
			} else {

				// Any other label means "apply to join", which needs a client key, i.e. a
				// signed-in session.
				if (HessionFactoryService.getClientkey() != null) {
					new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... params) {
							String result = "0";
							String applyJoinGroup = HessionFactoryService
									.getFxService().applyJoinGroup(
											HessionFactoryService.getClientkey(),
											groupId);
							System.out.println(applyJoinGroup);
							try {
								JSONObject jo_v = new JSONObject(
										applyJoinGroup);
								// The server's explanation text becomes the result and is shown as
								// a toast; if the reply lacks it or fails to parse, "0" triggers
								// the failure toast.
								result = (String) jo_v.get("resultExplain");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return result;
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							if (result.equals("0")) {
								Toast.makeText(GroupDatumActivity.this,
										"申请发送失败！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(GroupDatumActivity.this, result,
										Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
				} else {
					Toast.makeText(this, "请用户注册！", Toast.LENGTH_SHORT).show();
				}

			}

			break;
		case R.id.add_contact1:
			// Plain ifs rather than else-if, but a label can match only one, so at most one dialog
			// opens.
			if (b002.getText().equals("解散群组")) {
				exitDialog1();
			}
			if (b002.getText().equals("退出群组")) {
				exitDialog();
			}
			break;
		}
	}

	private void exitDialog() {
		// Confirm dialog for leaving the group; the dialog field is assigned before show, so both
		// buttons can dismiss it.
		dialog = DialogUtils.customDialog(GroupDatumActivity.this,
				new ChoiceListener() {

					@Override
					public void negativeBtn() {
						dialog.dismiss();
					}

					@Override
					public void PositiveBtn() {
						dialog.dismiss();
						if (HessionFactoryService.getClientkey() != null) {
							new AsyncTask<String, String, String>() {
								@Override
								protected String doInBackground(
										String... params) {
									String result = "0";
									String quitGroup = HessionFactoryService
											.getFxService().quitGroup(
													HessionFactoryService
															.getClientkey(),
													groupId);
									System.out.println(quitGroup);
									try {
										JSONObject jo_v = new JSONObject(
												quitGroup);
										// Result mapping: a true "result" flag gives "1";
										// otherwise the server's explanation text is returned; a
										// parse failure keeps "0".
										boolean rs = (boolean) jo_v
												.get("result");
										result = (String) jo_v
												.get("resultExplain");
										if (rs) {
											result = "1";
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return result;
								}

								@Override
								protected void onPreExecute() {

									super.onPreExecute();

								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									if (result.equals("0")) {
										Toast.makeText(GroupDatumActivity.this,
												"退出群组失败！", Toast.LENGTH_SHORT)
												.show();
									} else if (result.equals("1")) {
										Toast.makeText(GroupDatumActivity.this,
												"退出群组成功！", Toast.LENGTH_SHORT)
												.show();
										// Local cleanup after leaving: messages are deleted under
										// the fifth '-' segment of the group UID, so "a-b-c-d-e"
										// uses "e", which needs at least five segments; the
										// recent-chat entry is deleted under the full UID.
										IMDbTools.deleteAllMsg(
												GroupDatumActivity.this,
												list.get(0).getGroupUid()
														.split("-")[4]);
										IMDbTools.deleteRecentEntity(
												GroupDatumActivity.this, list
														.get(0).getGroupUid());
										// The page closes because the user is no longer a member
										// of the group it shows.
										GroupDatumActivity.this.finish();
									} else {
										Toast.makeText(GroupDatumActivity.this,
												result, Toast.LENGTH_SHORT)
												.show();
									}

								}
							}.execute();
						} else {
							Toast.makeText(GroupDatumActivity.this, "请用户登录！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, "确定", "取消", "友情提示", "您确定要退出群组吗？");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void exitDialog1() {
		// Confirm dialog for dissolving the group; it follows exitDialog's flow but calls
		// dissolveGroup and shows dissolve messages.
		dialog = DialogUtils.customDialog(GroupDatumActivity.this,
				new ChoiceListener() {

					@Override
					public void negativeBtn() {
						dialog.dismiss();
					}

					@Override
					public void PositiveBtn() {
						dialog.dismiss();
						if (HessionFactoryService.getClientkey() != null) {
							new AsyncTask<String, String, String>() {
								@Override
								protected String doInBackground(
										String... params) {
									String result = "0";
									String dissolveGroup = HessionFactoryService
											.getFxService()
											.dissolveGroup(
													HessionFactoryService
															.getClientkey(),
													groupId);
									System.out.println(dissolveGroup);
									try {
										JSONObject jo_v = new JSONObject(
												dissolveGroup);
										// Same mapping as exitDialog: "1" on a true flag, the
										// explanation text otherwise, "0" if parsing fails.
										boolean rs = (boolean) jo_v
												.get("result");
										result = (String) jo_v
												.get("resultExplain");
										if (rs) {
											result = "1";
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									return result;
								}

								@Override
								protected void onPreExecute() {

									super.onPreExecute();
									
								}

								@Override
								protected void onPostExecute(String result) {
									super.onPostExecute(result);
									if (result.equals("0")) {
										Toast.makeText(GroupDatumActivity.this,
												"解散群组失败！", Toast.LENGTH_SHORT)
												.show();
									} else if (result.equals("1")) {
										Toast.makeText(GroupDatumActivity.this,
												"解散群组成功！", Toast.LENGTH_SHORT)
												.show();
										// The same local chat cleanup as leaving, keyed by the
										// group UID, before the page closes.
										IMDbTools.deleteAllMsg(
												GroupDatumActivity.this,
												list.get(0).getGroupUid()
														.split("-")[4]);
										IMDbTools.deleteRecentEntity(
												GroupDatumActivity.this, list
														.get(0).getGroupUid());
										GroupDatumActivity.this.finish();
									} else {
										Toast.makeText(GroupDatumActivity.this,
												result, Toast.LENGTH_SHORT)
												.show();
									}

								}
							}.execute();
						} else {
							Toast.makeText(GroupDatumActivity.this, "请用户登录！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, "确定", "取消", "友情提示", "您确定要解散群组吗？");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Both service calls run before either reply is parsed. Result is "1" only when both "result"
	 * flags are true; without a signed-in user the membership call is skipped and the group flag
	 * alone decides. Any exception leaves "0", and then the view is not filled.
	 */
	private void updateData() {

		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String result = "0";

				// Without network the task returns "0" at once and no view is filled.
				if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
					try {
						String selectGroupById = HessionFactoryService
								.getFxService().selectGroupById(groupId);
						// The membership query is skipped (null) when no client key exists, so
						// anonymous users still see the group.
						String getPersonGroup = HessionFactoryService.getClientkey() == null ? null
								: HessionFactoryService.getFxService().getPersonGroup(
										HessionFactoryService.getClientkey(),
										null, null);
						System.out.println(selectGroupById);
						Gson gson = new Gson();
						JSONObject jo_v = new JSONObject(selectGroupById);
						boolean rs = (boolean) jo_v.get("result");
						JSONArray rsd = (JSONArray) jo_v.get("resultData");
						if (rs) {

							// A new list replaces the old one each load; every array element is
							// mapped to FxGroup with Gson.
							list = new ArrayList<FxGroup>();
							JsonParser parser = new JsonParser();
							JsonElement el = parser.parse(rsd.toString());

							JsonArray jsonArray = null;
							if (el.isJsonArray()) {
								jsonArray = el.getAsJsonArray();
							}
							Iterator it = jsonArray.iterator();
							while (it.hasNext()) {
								JsonElement e = (JsonElement) it.next();

								FxGroup field = gson
										.fromJson(e, FxGroup.class);
								System.out.println("field.getGroupUid():"
										+ field.getCreatePersonId());
								list.add(field);
							}
							// Sent before the membership reply is parsed, so avatars and the
							// creator name load even if that later parse fails; the handler reads
							// list on the main thread.
							mHandler.sendEmptyMessage(2);
							if (getPersonGroup == null) {
								return "1";
							}

							JSONObject jo_v1 = new JSONObject(getPersonGroup);
							boolean rs1 = (boolean) jo_v1.get("result");
							JSONArray rsd1 = (JSONArray) jo_v1.get("resultData");
							if (rs1) {

								Gson gson1 = new Gson();
								JsonParser parser1 = new JsonParser();
								JsonElement el1 = parser1.parse(rsd1.toString());

								JsonArray jsonArray1 = null;
								if (el1.isJsonArray()) {
									jsonArray1 = el1.getAsJsonArray();
								}
								Iterator it1 = jsonArray1.iterator();
								while (it1.hasNext()) {
									JsonElement e = (JsonElement) it1.next();

									JoinGroupEntity field = gson1.fromJson(e,
											JoinGroupEntity.class);
									// Each joined group's id is added; initViewData then checks
									// groupId against these ids.
									listjoin.add(field.getGroupId());
								}
								result = "1";
							} else {
								result = "0";
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				// A loading dialog covers the page while the request runs and is dismissed in
				// onPostExecute whatever the result.
				treeLoadingDialog = DialogUtil.showLoadingDialog2(
						GroupDatumActivity.this, "获取中...");
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				DialogUtil.dismissDialog(treeLoadingDialog);
				// Set true after every attempt, even a failed one.
				GroupDatumActivity.isAlter = true;
				if (result.equals("1")) {
					// Only on "1" is the first group taken as fnGroup and the page filled.
					fnGroup = list.get(0);
					initViewData();
				}

			}
		}.execute();
	}

	/**
	 * Takes a View, the signature used for click handlers named in a layout; opens the member list
	 * for groupId when signed in, otherwise shows a toast asking the user to register.
	 */
	public void getMember(View view) {
		if (HessionFactoryService.getClientkey() != null) {
			Intent intent = new Intent(GroupDatumActivity.this,
					GroupPersonActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
		} else {
			Toast.makeText(this, "请用户注册！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same pattern as getMember, opening the group's post feed.
	 */
	public void groupDynamic(View view) {
		if (HessionFactoryService.getClientkey() != null) {
			Intent intent = new Intent(GroupDatumActivity.this,
					GroupDynamicConditionActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
		} else {
			Toast.makeText(this, "请用户注册！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 群组跳转页面
	 *
	 * @param view
	 */
	public void qunzu(View view) {

		if (HessionFactoryService.getClientkey() != null) {
			// Does nothing until both updateData and the creator-name lookup have finished.
			if (createName == null ||list == null) {
				return;
			}
			// A creator other than the user opens the other person's profile with type 0; the
			// user's own group opens their own profile with type 1; both pass the creator id and
			// name.
			if (!list.get(0).getCreatePersonId().equals(Aaccount)) {
				Intent intent = new Intent(GroupDatumActivity.this,
						PersonalDatumActivity1.class);// 对方的个人中心界面
				intent.putExtra("to", list.get(0).getCreatePersonId());
				intent.putExtra("name", createName);
				intent.putExtra("type", 0);
				startActivity(intent);
			
			} else {
				Intent mIntent = new Intent(GroupDatumActivity.this,
						PersonalDatumActivity.class);// 本人的个人中心界面
				mIntent.putExtra("name", createName);
				mIntent.putExtra("to", list.get(0).getCreatePersonId());
				mIntent.putExtra("type", 1);
				startActivity(mIntent);
				
			}

		} else {
			Toast.makeText(this, "请用户注册！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the static flag so a later page does not see a stale edit or load marker from
		// this one.
		isAlter = false;
		super.onDestroy();
	}
}
