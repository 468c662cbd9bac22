/*
 * Lets a user edit a profile. A JSON string passed in the launching intent fills the text fields,
 * the favourite music and film lists, and a photo wall of server image URLs. Tapping a field opens
 * an edit dialog through DialogUtil, which is given mHandler and a numeric code; mHandler matches
 * that code to the field or list it updates. New photos arrive as file paths in BitmapUtil.drr,
 * and the photo wall adapter compresses them into BitmapUtil.bmp on a background thread whenever
 * the activity resumes. The save button uploads the paths in drr, asks the server to remove each
 * URL in deleteInternetImg, and finishes on success; onDestroy resets all of this shared static
 * state.
 */
package com.talvefen.fplus.me;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.bean.PersonInfo;
import com.talvefen.fplus.bean.StationStart;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.me.http.MyHttpClient;
import com.talvefen.fplus.me.utils.BitmapUtil;
import com.talvefen.fplus.me.utils.DialogUtil;
import com.talvefen.fplus.me.utils.FileUtils;
import com.talvefen.fplus.widget.NoScrollGridView;
import com.talvefen.fplus.widget.NoScrollListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the single onClick switch below serves every profile field
 * row and the back control.
 */
public class EditPersonalDatumActivity extends Activity implements OnClickListener {

	private TextView title;
	private TextView save;
	private TextView topBarOk;

	private TextView editDatumName;
	private TextView editDatumAge;
	private TextView editDatumSignature;
	private TextView editDatumEmotionalState;
	private TextView editDatumJob;
	private TextView editDatumCollege;
	private TextView editDatumHometown;
	private TextView editDatumTopic;
	private TextView editDatumHobby;
	private TextView editDatumPersonInstruction;
	private TextView editDatumFavoriteBook;
	private TextView editDatumIdol;

	private NoScrollGridView mNoScrollGridView;
	private NoScrollGridView mStationStarGridView;

	private NoScrollListView mCinemaListView;
	private NoScrollListView mMusicListView;

	/**
	 * Favourite songs split out of the comma-separated likemusic value; the list adapter adds one
	 * extra row after them for adding a song.
	 */
	private ArrayList<String> loveMusicDatas;
	private ArrayList<String> loveCinemaDatas;

	private LoveMusicListViewAdapter mLoveMusicListViewAdapter;
	private LoveCinemaListViewAdapter mLoveCinemaListViewAdapter;

	/**
	 * Entries for the star grid; initDate creates it empty, and AddStationStartAdapter reads its
	 * size for both the cell count and the position of the add cell.
	 */
	private ArrayList<StationStart> starDatas;

	/**
	 * Server photo URLs, each one BASIC_URL_IMAGE followed by a name from oldImageFile. The list
	 * is public and static, so it outlives this instance until onDestroy clears it. It is also
	 * handed to PhotoActivity as "loadImage".
	 */
	public static ArrayList<String> mDatas;
	/**
	 * Server photo URLs to delete on save. For each entry, the save thread keeps the part from its
	 * first "/upload" onward and passes that to removeIcon.
	 */
	public static ArrayList<String> deleteInternetImg;
	public static int dataIndex;

	private String userCode;

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private String personInfo = "";
	private PersonInfo mPersonInfo;

	private AddStationStartAdapter mAddStationStartAdapter;
	private AddPhotoToWallAdapter mPhotosWallAdapter;
	/**
	 * Counts how many star entries have already been signalled to the grid.
	 * AddStationStartAdapter.loading raises it one step at a time until it equals
	 * starDatas.size().
	 */
	public static int ADD_STATIC_STAR_MAX = 0;
	/**
	 * Request code of the camera intent, matched by the switch in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Path of the file the camera is told to write. photo() sets it and onActivityResult reads it
	 * back, because the result intent is not used to find the picture.
	 */
	private String imagePath = "";

	// 上传中的加载对话框
	private Dialog treeLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_person_datum);
		// initView must run first, because initDate writes text into the views it looks up and
		// initEvent attaches listeners to them.
		initView();
		initDate();
		initEvent();
	}

	private void initDate() {
		starDatas = new ArrayList<StationStart>();
		loveMusicDatas = new ArrayList<String>();
		loveCinemaDatas = new ArrayList<String>();
		mDatas = new ArrayList<String>();
		deleteInternetImg = new ArrayList<String>();

		// userCode is passed to every edit dialog and server call. personInfo is the JSON profile
		// string parsed below.
		userCode = getIntent().getStringExtra("userCode");
		personInfo = getIntent().getStringExtra("personInfo");

		mPersonInfo = new PersonInfo();

		try {
			// If the JSON cannot be parsed, the remaining setters are skipped and only the values
			// set before the error stay on mPersonInfo.
			JSONObject response = new JSONObject(personInfo);
			mPersonInfo.setName(response.optString("name"));
			mPersonInfo.setUserId(response.optString("userId"));
			mPersonInfo.setHeaderImg(response.optString("faceimg"));
			mPersonInfo.setAge(response.optString("age"));
			mPersonInfo.setPersonality(response.optString("personality"));
			mPersonInfo.setHobbies(response.optString("hobbies"));
			mPersonInfo.setEmotional(response.optString("emotional"));
			mPersonInfo.setIdol(response.optString("idol"));
			mPersonInfo.setLovebook(response.optString("lovebook"));
			mPersonInfo.setJob(response.optString("job"));
			mPersonInfo.setCollege(response.optString("school"));
			mPersonInfo.setHometown(response.optString("city"));
			mPersonInfo.setLikeMusic(response.optString("likemusic"));
			mPersonInfo.setLikeCinema(response.optString("likemoving"));
			mPersonInfo.setTopic(response.optString("subject"));
			mPersonInfo.setPersonalNote(response.optString("personNote"));
			String data = response.optString("oldImageFile");
			System.out.println("服务器返回的图片数据是：" + data);
			// split keeps empty pieces, and an empty input gives a single empty piece, so the
			// check drops them. For example, "a.jpg,,b.jpg" yields two URLs and "" yields none.
			String photoDatas[] = data.split(",");
			for (String string : photoDatas) {
				if (!string.equals("")) {
					mDatas.add(FConstantsUrl.BASIC_URL_IMAGE + string);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		editDatumName.setText(mPersonInfo.getName());
		editDatumAge.setText(mPersonInfo.getAge());
		editDatumSignature.setText(mPersonInfo.getPersonality());
		editDatumEmotionalState.setText(mPersonInfo.getEmotional());
		editDatumJob.setText(mPersonInfo.getJob());
		editDatumCollege.setText(mPersonInfo.getCollege());
		editDatumHometown.setText(mPersonInfo.getHometown());
		editDatumTopic.setText(mPersonInfo.getTopic());
		editDatumHobby.setText(mPersonInfo.getHobbies());
		editDatumPersonInstruction.setText(mPersonInfo.getPersonalNote());
		editDatumFavoriteBook.setText(mPersonInfo.getLovebook());
		editDatumIdol.setText(mPersonInfo.getIdol());

		// Music and film likes are stored as comma-separated text. Each non-empty piece becomes
		// one row in its list.
		String lickMusic[] = mPersonInfo.getLikeMusic().split(",");
		String lickCinema[] = mPersonInfo.getLikeCinema().split(",");

		for (String string : lickMusic) {
			if (!string.equals("")) {
				loveMusicDatas.add(string);
			}
		}

		for (String string : lickCinema) {
			if (!string.equals("")) {
				loveCinemaDatas.add(string);
			}
		}

		mLoveMusicListViewAdapter = new LoveMusicListViewAdapter(this);
		mMusicListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mMusicListView.setAdapter(mLoveMusicListViewAdapter);

		mLoveCinemaListViewAdapter = new LoveCinemaListViewAdapter(this);
		mCinemaListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mCinemaListView.setAdapter(mLoveCinemaListViewAdapter);

		mAddStationStartAdapter = new AddStationStartAdapter(this);
		mStationStarGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mStationStarGridView.setAdapter(mAddStationStartAdapter);

		// max starts at the number of server photos. The photo wall's loading thread uses max
		// minus mDatas.size() as the next index into drr, so max must be set before the adapter's
		// first update.
		BitmapUtil.max = mDatas.size();
		mPhotosWallAdapter = new AddPhotoToWallAdapter(this, mDatas);
		mNoScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mNoScrollGridView.setAdapter(mPhotosWallAdapter);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("编辑资料");

		save = (TextView) findViewById(R.id.top_bar_ok);

		// Despite the name, topBarOk holds the back control (activity_back), while save holds the
		// top_bar_ok view.
		topBarOk = (TextView) findViewById(R.id.activity_back);
		topBarOk.setVisibility(TextView.VISIBLE);
		topBarOk.setClickable(true);
		topBarOk.setOnClickListener(this);

		editDatumName = (TextView) findViewById(R.id.edit_datum_name);
		editDatumAge = (TextView) findViewById(R.id.edit_datum_age);
		editDatumSignature = (TextView) findViewById(R.id.edit_datum_signature);
		editDatumEmotionalState = (TextView) findViewById(R.id.edit_datum_emotional_state);
		editDatumJob = (TextView) findViewById(R.id.edit_datum_job);
		editDatumCollege = (TextView) findViewById(R.id.edit_datum_college);
		editDatumHometown = (TextView) findViewById(R.id.edit_datum_hometown);
		editDatumTopic = (TextView) findViewById(R.id.edit_datum_topic);
		editDatumHobby = (TextView) findViewById(R.id.edit_datum_other_hobby);
		editDatumPersonInstruction = (TextView) findViewById(R.id.edit_datum_person_instruction);
		editDatumFavoriteBook = (TextView) findViewById(R.id.edit_datum_favorite_book);
		editDatumIdol = (TextView) findViewById(R.id.edit_datum_idol);

		mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
		mStationStarGridView = (NoScrollGridView) findViewById(R.id.station_star_gridView);

		mMusicListView = (NoScrollListView) findViewById(R.id.edit_datum_music);
		mCinemaListView = (NoScrollListView) findViewById(R.id.edit_datum_cinema);
	}

	private void initEvent() {
		mNoScrollGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid shows server URLs first, then local bitmaps, then one add tile, so the
				// add tile sits at bmp.size() + mDatas.size(). With 2 URLs and 1 bitmap, for
				// example, it is position 3. Any other tap opens PhotoActivity at the tapped
				// position with the server URL list.
				if (arg2 == BitmapUtil.bmp.size() + mDatas.size()) {
					new PopupWindows(EditPersonalDatumActivity.this,
							mNoScrollGridView);
				} else {
					Intent intent = new Intent(EditPersonalDatumActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", arg2);
					intent.putStringArrayListExtra("loadImage", mDatas);
					startActivity(intent);
				}
			}
		});

		mStationStarGridView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		// 修改喜欢的音乐
		mMusicListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row just past the last song is the add row. 0x00001010 equals 4112, the
				// mHandler case that appends the returned text to loveMusicDatas and refreshes the
				// list.
				if (position == loveMusicDatas.size()) {
					DialogUtil.showEditDialog(EditPersonalDatumActivity.this,
							mHandler, null, null, "喜欢的音乐",
							"likemusic", false, 0x00001010,
							userCode);
				}
			}
		});

		// 修改喜欢的电影
		mCinemaListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the music list: 0x00001011 equals 4113, the mHandler case that
				// appends to loveCinemaDatas.
				if (position == loveCinemaDatas.size()) {
					DialogUtil.showEditDialog(EditPersonalDatumActivity.this,
							mHandler, null, null, "喜欢的电影",
							"likemoving", false, 0x00001011,
							userCode);
				}
			}
		});

		findViewById(R.id.edit_datum_name_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_age_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_signature_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_emotional_state_view).setOnClickListener(
				this);
		findViewById(R.id.edit_datum_job_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_college_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_hometown_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_topic_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_other_hobby_view).setOnClickListener(this);
		findViewById(R.id.edit_datum_person_instruction_view)
				.setOnClickListener(this);
		findViewById(R.id.edit_datum_favorite_book_view).setOnClickListener(
				this);
		findViewById(R.id.edit_datum_idol_view).setOnClickListener(this);

		editDatumName.setOnClickListener(this);
		editDatumAge.setOnClickListener(this);
		editDatumSignature.setOnClickListener(this);
		editDatumEmotionalState.setOnClickListener(this);
		editDatumJob.setOnClickListener(this);
		editDatumHometown.setOnClickListener(this);
		editDatumCollege.setOnClickListener(this);
		editDatumTopic.setOnClickListener(this);
		editDatumHobby.setOnClickListener(this);
		editDatumPersonInstruction.setOnClickListener(this);
		editDatumFavoriteBook.setOnClickListener(this);
		editDatumIdol.setOnClickListener(this);

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalDatumActivity.isAlter = false;
				new MyHttpClient();
				// The dialog is kept in a field so that mHandler cases 1 and 2 can dismiss it once
				// the background work reports back.
				treeLoadingDialog = DialogUtil.showLoadingDialog2(
						EditPersonalDatumActivity.this, "上传中"); // 状态提示

				// Network calls run on a separate thread. The outcome returns through mHandler,
				// with what 1 on success or 2 on any exception, so that UI changes happen on the
				// main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Each pending path is compressed again from its file rather than
							// reusing the bitmaps in bmp, and uploads go one at a time. If an
							// exception occurs partway, the earlier uploads have already been
							// sent.
							for (int i = 0; i < BitmapUtil.drr.size(); i++) {
								Bitmap mBitmap = BitmapUtil
										.revitionImageSize(BitmapUtil.drr
												.get(i));
								System.out.println(BitmapUtil.drr.get(i));
								MyHttpClient.getInstant().uploadImg(userCode,
										mBitmap);
							}

							// This point is reached only after every upload call has returned
							// without throwing.
							FileUtils.deleteDir();

							if (deleteInternetImg.size() > 0) {
								for (int i = 0; i < deleteInternetImg.size(); i++) {
									// indexOf finds the first "/upload". For an entry without it,
									// substring(-1) throws, which lands in the catch and reports
									// failure with message 2.
									String str = deleteInternetImg.get(i)
											.substring(
													deleteInternetImg.get(i)
															.indexOf("/upload"));
									String deleteStr = MyHttpClient
											.getInstant().removeIcon(userCode,
													str);
									System.out.println("调用删除照片墙接口服务器返回的数据是："
											+ deleteStr);
								}
							}
							// Message 1 makes mHandler dismiss the dialog, show this text and
							// finish the activity.
							mHandler.sendMessage(mHandler.obtainMessage(1,
									"保存成功。"));
						} catch (Exception e) {
							System.out.println("上传照片墙的时候的异常"
									+ e.getMessage());
							// Message 2 dismisses the dialog and shows this text, but leaves the
							// screen open with its edited values.
							mHandler.sendMessage(mHandler.obtainMessage(2,
									"保存失败。"));
						}
					}
				}).start();
			}
		});
	}

	// 拍照
	public void photo() {
		// The method creates the myimage folder on external storage if it is missing and names the
		// file after the current time in milliseconds. It passes the file as EXTRA_OUTPUT so the
		// camera writes the full image there.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String sdcardPathDir = Environment.getExternalStorageDirectory()
				+ "/myimage/";
		File mFile1 = new File(sdcardPathDir);
		if (!mFile1.exists()) {
			mFile1.mkdirs();
		}
		String name = String.valueOf(System.currentTimeMillis());
		// 照片命名
		File file = new File(sdcardPathDir + name + ".jpg");
		// 指定照片存储路径
		imagePath = file.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	

	// 拍照返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是调用相机拍照时
		case TAKE_PICTURE:
			// resultCode -1 is RESULT_OK. The path is kept only while the number of pending paths
			// is below SELECT_NUM minus the server photos; if SELECT_NUM were 9 with 6 server
			// photos, at most 3 paths would be accepted. Compression happens later, in onResume,
			// which Android calls after this result is delivered.
			if (BitmapUtil.drr.size() < Constants.SELECT_NUM - mDatas.size()
					&& resultCode == -1) {
				BitmapUtil.drr.add(imagePath);
				break;
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		if (mPhotosWallAdapter != null) {
			// update starts a thread that compresses any paths added to drr since the last pass,
			// for example after the camera returns, and then refreshes the grid.
			mPhotosWallAdapter.update();
		}
		super.onResume();
	}

	/**
	 * Photo wall grid adapter. It shows datas (server URLs loaded with ImageLoader), then
	 * BitmapUtil.bmp (local compressed photos), then one add tile.
	 */
	public class AddPhotoToWallAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> datas;

		public AddPhotoToWallAdapter(Context context, ArrayList<String> datas) {
			super();
			this.datas = datas;
			this.inflater = LayoutInflater.from(context);
		}

		private int selectedPosition = -1;
		private boolean shape;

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
			// The count is the server URLs plus the local bitmaps plus the add tile. For example,
			// 3 URLs and 2 bitmaps give 6 cells.
			return datas.size() + BitmapUtil.bmp.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {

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
			ViewHolder holder = null;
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

			// 先加载图片
			if (position < datas.size()) {
				ImageLoader.getInstance().displayImage(datas.get(position),
						holder.image);
			} else if (position == BitmapUtil.bmp.size() + datas.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));

			} else {

				// Local bitmaps follow the URLs, so position minus datas.size() indexes bmp. With
				// 2 URLs, for example, position 2 shows bmp.get(0).
				holder.image.setImageBitmap(BitmapUtil.bmp.get(position
						- datas.size()));
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// The loop processes one drr path per pass. Example: 3 server photos (max 3)
					// and 2 paths; index 0 is processed and max becomes 4, then index 1 and max
					// becomes 5; now 5 minus 3 equals 2, the size of drr, so the loop stops. bmp
					// therefore stays in step with drr.
					while (true) {
						if (BitmapUtil.max - mDatas.size() == BitmapUtil.drr
								.size()) {
							break;
						}
						try {
							String path = BitmapUtil.drr.get(BitmapUtil.max
									- mDatas.size());// 取出集合中需要压缩的图片路径
							System.out.println(path);
							Bitmap bm = BitmapUtil.revitionImageSize(path);// 进行压缩
							// Takes the file name without folder or extension, so
							// ".../myimage/123.jpg" becomes "123"; the compressed bitmap is saved
							// under that name.
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));// 取出图片路径里的图片名称:"/"最后出现的位置与"."最后出现的位置差
							FileUtils.saveBitmap(bm, "" + newStr);
							BitmapUtil.bmp.add(bm);
							// max counts the server photos plus the paths already compressed, so
							// the next pass moves on to the following path.
							BitmapUtil.max += 1;
						} catch (IOException e) {
							e.printStackTrace();
							// A path that cannot be read or saved is dropped, so the loop moves on.
							BitmapUtil.drr.remove(BitmapUtil.max - mDatas.size());
						}
					}

					// The refresh is posted once, after all paths are handled. handler then runs
					// notifyDataSetChanged on the thread that created it.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}

		/**
		 * A Handler built with no looper argument binds to the creating thread. The adapter is
		 * constructed on the main thread, so grid updates run there.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Star grid adapter. It shows each StationStart in starDatas by image URL and name, followed
	 * by one add cell labelled "添加偶像".
	 */
	public class AddStationStartAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public AddStationStartAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
		}

		private int selectedPosition = -1;
		private boolean shape;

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
			return starDatas.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {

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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_station_star_grid,
						parent, false);
				holder = new ViewHolder();
				holder.starImage = (ImageView) convertView
						.findViewById(R.id.star_image);
				holder.starName = (TextView) convertView
						.findViewById(R.id.star_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 先加载图片
			if (position == starDatas.size()) {
				holder.starImage.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				holder.starName.setText("添加偶像");
				// The add cell's image is hidden when it falls at position 10, which happens when
				// starDatas holds 10 entries.
				if (position == 10) {
					holder.starImage.setVisibility(ImageView.GONE);
				}
			} else {
				String url = starDatas.get(position).getPhotoImg();
				ImageLoader.getInstance().displayImage(url, holder.starImage);
				holder.starName.setText(starDatas.get(position).getStartName());
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView starName;
			public ImageView starImage;
		}

		/**
		 * Raises ADD_STATIC_STAR_MAX one step at a time until it equals starDatas.size(), posting
		 * a refresh for each step plus one more at the end. Starting from 0 with 3 entries, for
		 * example, four refreshes are posted.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (ADD_STATIC_STAR_MAX == starDatas.size()) {
							break;
						}
						ADD_STATIC_STAR_MAX = ADD_STATIC_STAR_MAX + 1;

						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Routes results by message code. Codes 4096 to 4105, 4114 and 4115 each set one text field;
	 * 4112 and 4113 append to the music or film list and refresh it; 1 and 2 end a save. obj must
	 * be non-null, because toString is called before the switch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int id = msg.what;
			String data = msg.obj.toString();
			switch (id) {
			case 4096:
				editDatumName.setText(data);
				break;
			case 4097:
				editDatumAge.setText(data);
				break;
			case 4098:
				editDatumSignature.setText(data);
				break;
			case 4099:
				editDatumEmotionalState.setText(data);
				break;
			case 4100:
				editDatumJob.setText(data);
				break;
			case 4101:
				editDatumCollege.setText(data);
				break;
			case 4102:
				editDatumHometown.setText(data);
				break;
			case 4103:
				editDatumTopic.setText(data);
				break;
			case 4104:
				editDatumHobby.setText(data);
				break;
			case 4105:
				editDatumPersonInstruction.setText(data);
				break;
			case 4112:
				loveMusicDatas.add(msg.obj.toString());
				mLoveMusicListViewAdapter.update();
				break;
			case 4113:
				loveCinemaDatas.add(msg.obj.toString());
				mLoveCinemaListViewAdapter.update();
				break;
			case 4114:
				editDatumFavoriteBook.setText(data);
				break;
			case 4115:
				editDatumIdol.setText(data);
				break;
			case 1:
				DialogUtil.dismissDialog(treeLoadingDialog);
				Toast.makeText(EditPersonalDatumActivity.this, data, Toast.LENGTH_SHORT).show();
				EditPersonalDatumActivity.this.finish();
				break;
			case 2:
				DialogUtil.dismissDialog(treeLoadingDialog);
				Toast.makeText(EditPersonalDatumActivity.this, data, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Lists loveMusicDatas followed by one extra row that shows the add_music view instead of a
	 * title.
	 */
	public class LoveMusicListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public LoveMusicListViewAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
		}

		private int selectedPosition = -1;
		private boolean shape;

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
			return loveMusicDatas.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {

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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_music_list,
						parent, false);
				holder = new ViewHolder();
				holder.musicItem = (TextView) convertView
						.findViewById(R.id.music_item);
				holder.addMusic = (TextView) convertView
						.findViewById(R.id.add_music);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row views are recycled, so both visibilities are set in each branch. Otherwise a
			// reused add row could leave a title hidden, or the reverse.
			if (position == loveMusicDatas.size()) {
				holder.musicItem.setVisibility(TextView.GONE);
				holder.addMusic.setVisibility(TextView.VISIBLE);
			} else {
				holder.musicItem.setVisibility(TextView.VISIBLE);
				holder.addMusic.setVisibility(TextView.GONE);
				String url = loveMusicDatas.get(position);
				holder.musicItem.setText(url);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView musicItem;
			public TextView addMusic;
		}

		/**
		 * Posts from a new thread to handler, which calls notifyDataSetChanged on the main thread
		 * after an entry has been appended.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Follows the same layout rules as the music adapter, but for loveCinemaDatas. The holder
	 * fields keep their music names yet point at cinema_item and add_cinema.
	 */
	public class LoveCinemaListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public LoveCinemaListViewAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
		}

		private int selectedPosition = -1;
		private boolean shape;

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
			return loveCinemaDatas.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {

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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_cinema_list,
						parent, false);
				holder = new ViewHolder();
				holder.musicItem = (TextView) convertView
						.findViewById(R.id.cinema_item);
				holder.addMusic = (TextView) convertView
						.findViewById(R.id.add_cinema);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == loveCinemaDatas.size()) {
				holder.musicItem.setVisibility(TextView.GONE);
				holder.addMusic.setVisibility(TextView.VISIBLE);
			} else {
				holder.musicItem.setVisibility(TextView.VISIBLE);
				holder.addMusic.setVisibility(TextView.GONE);
				String url = loveCinemaDatas.get(position);
				holder.musicItem.setText(url);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView musicItem;
			public TextView addMusic;
		}

		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	// 在编辑页面的时候
	@Override
	public void onClick(View v) {
		// The row container and the text view of each field open the same dialog. The key string
		// equals the JSON key that initDate reads, and the code equals the mHandler case for that
		// field; for example, "name" with 4096 sets editDatumName.
		int id = v.getId();
		switch (id) {
		case R.id.edit_datum_signature_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "个性签名", "personality", false,
					4098, userCode);
			break;
		case R.id.edit_datum_signature:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "个性签名", "personality", false,
					4098, userCode);
			break;
		case R.id.edit_datum_name_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "昵称", "name", false,
					4096, userCode);
			break;
		case R.id.edit_datum_name:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "昵称", "name", false,
					4096, userCode);
			break;
		case R.id.edit_datum_age_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "年龄", "age", false,
					4097, userCode);
			break;
		case R.id.edit_datum_age:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "年龄", "age", false,
					4097, userCode);
			break;
		case R.id.edit_datum_emotional_state_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "星座", "emotional", false,
					4099, userCode);
			break;
		case R.id.edit_datum_emotional_state:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "星座", "emotional", false,
					4099, userCode);
			break;
		case R.id.edit_datum_job_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "职业", "job", false,
					4100, userCode);
			break;
		case R.id.edit_datum_job:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "职业", "job", false,
					4100, userCode);
			break;
		case R.id.edit_datum_college_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "学校", "school", false,
					4101, userCode);
			break;
		case R.id.edit_datum_college:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "学校", "school", false,
					4101, userCode);
			break;
		case R.id.edit_datum_hometown_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "来自", "city", false,
					4102, userCode);
			break;
		case R.id.edit_datum_hometown:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "来自", "city", false,
					4102, userCode);
			break;
		case R.id.edit_datum_topic_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "话题", "subject", false,
					4103, userCode);
			break;
		case R.id.edit_datum_topic:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "话题", "subject", false,
					4103, userCode);
			break;
		case R.id.edit_datum_other_hobby_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "个人擅长", "hobbies", false,
					4104, userCode);
			break;
		case R.id.edit_datum_other_hobby:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "个人擅长", "hobbies", false,
					4104, userCode);
			break;
		case R.id.edit_datum_person_instruction_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "个人说明", "personNote", false,
					4105, userCode);
			break;
		case R.id.edit_datum_person_instruction:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "个人说明", "personNote", false,
					4105, userCode);
			break;
		case R.id.edit_datum_idol_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "偶像", "idol", false,
					4115, userCode);
			break;
		case R.id.edit_datum_idol:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "偶像", "idol", false,
					4115, userCode);
			break;
		case R.id.edit_datum_favorite_book_view:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "喜欢的书", "lovebook", false,
					4114, userCode);
			break;
		case R.id.edit_datum_favorite_book:
			DialogUtil.showEditDialog(EditPersonalDatumActivity.this, mHandler,
					null, null, "喜欢的书", "lovebook", false,
					4114, userCode);
			break;
		case R.id.activity_back:
			// The back control closes the screen without saving; pending paths and deletions are
			// then cleared in onDestroy.
			EditPersonalDatumActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The shared static lists and max would otherwise carry pending photos and URLs into the
		// next instance of this screen, so they are reset here.
		BitmapUtil.drr.clear();
		BitmapUtil.bmp.clear();
		BitmapUtil.max = 0;
		mDatas.clear();
		deleteInternetImg.clear();
		super.onDestroy();
	}

	// 设置窗口透明度
	private void setWindowStyle(float bgAlpha) {
		// Sets the whole window's alpha, where 1 means fully opaque. The popup passes 1f to put
		// the window back to normal.
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = bgAlpha;
		window.setAttributes(wl);
	}

	private void uploadToAndroidAsyncHttp(final MyHttpClient myHttpClient)
			throws FileNotFoundException {
		// Sends every path in drr in a single uploadIcon call with an asynchronous callback. Both
		// the failure and success callbacks dismiss the loading dialog.
		myHttpClient.uploadIcon(userCode, BitmapUtil.drr,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						DialogUtil.dismissDialog(treeLoadingDialog);
						Toast.makeText(EditPersonalDatumActivity.this,
								"数据获取失败", Toast.LENGTH_LONG).show();
						System.out.println("数据获取失败" + errorResponse.toString());
					}

					@Override
					public void onSuccess(int arg0, JSONObject arg1) {
						super.onSuccess(arg0, arg1);
						DialogUtil.dismissDialog(treeLoadingDialog);
						System.out.println("服务器返回的数据是：" + arg1.toString());
					}
				});
	}

	/**
	 * Bottom popup for adding a photo. The constructor both builds the popup and shows it anchored
	 * at the bottom of parent. The camera and album buttons first check whether server photos plus
	 * local photos already reach SELECT_NUM.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext,
					R.layout.layout_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			// Focusable and outside-touchable let a tap outside close the popup, which goes
			// through the dismiss override below.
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

			tackPhotoBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开照相机
					if (mDatas.size() + BitmapUtil.bmp.size() == Constants.SELECT_NUM) {
						Toast.makeText(
								EditPersonalDatumActivity.this,
								"只能上传" + Constants.SELECT_NUM
										+ "张照片，请删除以后再上传", Toast.LENGTH_LONG)
								.show();
						dismiss();
					} else {
						// photo() starts the camera. The resulting path is picked up in
						// onActivityResult and compressed in onResume.
						photo();
						setWindowStyle(1f);
						dismiss();
					}
				}
			});

			fromPhotoAlbumBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDatas.size() + BitmapUtil.bmp.size() == Constants.SELECT_NUM) {
						Toast.makeText(
								EditPersonalDatumActivity.this,
								"只能上传" + Constants.SELECT_NUM
										+ "张照片，请删除以后再上传", Toast.LENGTH_LONG)
								.show();
						dismiss();
					} else {
						Intent intent = new Intent(
								EditPersonalDatumActivity.this,
								PhotoAlbumActivity.class);
						// Passes the current total of server and local photos to the album screen
						// as imageNum.
						intent.putExtra("imageNum",
								mDatas.size() + BitmapUtil.bmp.size());
						EditPersonalDatumActivity.this.startActivity(intent);
						setWindowStyle(1f);
						dismiss();
					}
				}
			});

			cacleBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消
					setWindowStyle(1f);
					dismiss();
				}
			});
		}

		@Override
		public void dismiss() {
			// Every way of closing the popup, including a tap outside it, passes through here, so
			// the window alpha is restored each time.
			setWindowStyle(1f);
			super.dismiss();
		}
	}

	/**
	 * Fetches the profile with getAllInformation. In onSuccess it repeats initDate's parsing on
	 * the response and then builds fresh music, film and photo wall adapters. It appends to the
	 * existing lists rather than replacing them.
	 */
	private void getDatas(MyHttpClient client) {
		client.getAllInformation(userCode, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				Toast.makeText(EditPersonalDatumActivity.this, "数据获取失败", Toast.LENGTH_LONG)
						.show();
				System.out.println("数据获取失败");
			}

			@Override
			public void onSuccess(int arg0, JSONObject response) {
				super.onSuccess(arg0, response);
				System.out.println("服务器返回的数据是：" + response.toString());

				mPersonInfo.setName(response.optString("name"));
				mPersonInfo.setUserId(response.optString("userId"));
				mPersonInfo.setHeaderImg(response.optString("faceimg"));
				mPersonInfo.setAge(response.optString("age"));
				mPersonInfo.setPersonality(response.optString("personality"));
				mPersonInfo.setHobbies(response.optString("hobbies"));
				mPersonInfo.setEmotional(response.optString("emotional"));
				mPersonInfo.setIdol(response.optString("idol"));
				mPersonInfo.setLovebook(response.optString("lovebook"));
				mPersonInfo.setJob(response.optString("job"));
				mPersonInfo.setCollege(response.optString("school"));
				mPersonInfo.setHometown(response.optString("city"));
				mPersonInfo.setLikeMusic(response.optString("likemusic"));
				mPersonInfo.setLikeCinema(response.optString("likemoving"));
				mPersonInfo.setTopic(response.optString("subject"));
				mPersonInfo.setPersonalNote(response.optString("personNote"));

				editDatumName.setText(mPersonInfo.getName());
				editDatumAge.setText(mPersonInfo.getAge());
				editDatumSignature.setText(mPersonInfo.getPersonality());
				editDatumEmotionalState.setText(mPersonInfo.getEmotional());
				editDatumJob.setText(mPersonInfo.getJob());
				editDatumCollege.setText(mPersonInfo.getCollege());
				editDatumHometown.setText(mPersonInfo.getHometown());
				editDatumTopic.setText(mPersonInfo.getTopic());
				editDatumHobby.setText(mPersonInfo.getHobbies());
				editDatumPersonInstruction.setText(mPersonInfo
						.getPersonalNote());
				editDatumFavoriteBook.setText(mPersonInfo.getLovebook());
				editDatumIdol.setText(mPersonInfo.getIdol());

				String lickMusic[] = mPersonInfo.getLikeMusic().split(",");
				String lickCinema[] = mPersonInfo.getLikeCinema().split(",");

				for (String string : lickMusic) {
					if (!string.equals("")) {
						loveMusicDatas.add(string);
					}
				}

				for (String string : lickCinema) {
					if (!string.equals("")) {
						loveCinemaDatas.add(string);
					}
				}

				mLoveMusicListViewAdapter = new LoveMusicListViewAdapter(
						EditPersonalDatumActivity.this);
				mMusicListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				mMusicListView.setAdapter(mLoveMusicListViewAdapter);

				mLoveCinemaListViewAdapter = new LoveCinemaListViewAdapter(
						EditPersonalDatumActivity.this);
				mCinemaListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				mCinemaListView.setAdapter(mLoveCinemaListViewAdapter);

				// 获取照片
				String data = response.optString("oldImageFile");
				System.out.println("服务器返回的图片数据是：" + data);
				String photoDatas[] = data.split(",");
				for (String string : photoDatas) {
					if (!string.equals("")) {
						mDatas.add(FConstantsUrl.BASIC_URL_IMAGE + string);
					}
				}
				// As in initDate, max is reset to the server photo count before the new photo wall
				// adapter is created, so the loading index into drr starts at 0.
				BitmapUtil.max = mDatas.size();
				mPhotosWallAdapter = new AddPhotoToWallAdapter(
						EditPersonalDatumActivity.this, mDatas);
				mNoScrollGridView.setSelector(new ColorDrawable(
						Color.TRANSPARENT));
				mNoScrollGridView.setAdapter(mPhotosWallAdapter);
			}

			@Override
			public void onStart() {
				super.onStart();
				System.out.println("开始");
			}
		});
	}

}
