/*
 * Shows one user's profile, identified by the "to" extra. On each resume where the static flag is
 * false, it clears the photo list and starts two independent loads. An HTTP request fills
 * PersonInfo, the text views and the photo-wall URLs. A background task fetches the user's
 * condition list and shows its last entry's number and publish time. Tapping a photo opens the
 * browser at that index, and in type 1 the edit button passes the raw profile JSON and the photo
 * list to the editor, but only once a profile load has succeeded. onCreate must call initDate
 * before initView, since initView reads type and mDatas.
 */
package com.talvefen.fplus.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavex.friendcircledemo.activity.DynamicConditionActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.bean.PersonInfo;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.adapter.PhotosWallAdapter;
import com.talvefen.fplus.me.http.MyHttpClient;
import com.talvefen.fplus.me.utils.DialogUtil;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.widget.NoScrollGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalDatumActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private PhotosWallAdapter mPhotosWallAdapter;
	private NoScrollGridView mNoScrollGridView;
    private ImageView activity_back;
    private ArrayList<String> mDatas;
    private MyHttpClient client;
    private TextView title,age,vip_level,personalitySignature,person_dt_num,vip_time,fAccount,hobby,maritalStatus,idol,favoriteBook;
    private String to,personInfo = null ,personCode,name;//personCode:个人动态编号
    private TextView topBarOk;
    private Button topBarBack;
    private TextView vip;
    private Dialog treeLoadingDialog;
    private PersonInfo mPersonInfo;
    private View view123;
    private int type;
    private TextView imageView;
    private String account;
    private RelativeLayout isSex;
    private long publishTime;//个人动态信息
    private View view789;
	private LinearLayout view456;
	/**
	 * Static, so it is shared by every instance. While true, onResume skips the reload. It is set
	 * after a successful load and before opening the editor, and cleared in onCreate and onDestroy.
	 */
	public static boolean isAlter= false;
	private LinearLayout tupianqiang;
	private ImageView userImg;
	private Bitmap userBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_datum);
		isAlter = false;
		initDate();
		initView();
		initEvent();
	}


	/**
	 * Reads the extras ("type" defaults to 0). The account comes from the "SaveUser" preferences
	 * and is decrypted by CoderHelper; if decryption throws, the stored value is used unchanged.
	 */
	private void initDate() {
		mDatas  = new ArrayList<String>();
		client = new MyHttpClient();
		mPersonInfo = new PersonInfo();
		to = this.getIntent().getStringExtra("to");
		name = getIntent().getStringExtra("name");
		type = this.getIntent().getIntExtra("type", 0);
		SharePreferenceUtil util = new SharePreferenceUtil(this, "SaveUser");
		try {
			this.account = CoderHelper.decrypt(
					util.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			this.account = util.getAccount();
		}
	}

	/**
	 * The client parameter is not used; the request goes through MyHttpClient's shared instance
	 * with the "to" id.
	 */
	private void getDatas(MyHttpClient client) {
		MyHttpClient.getInstant().getAllInformation(to, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opened here is dismissed in both the failure and success
				// paths below.
				treeLoadingDialog = DialogUtil.showLoadingDialog2(PersonalDatumActivity.this, "获取中...");
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// A failure leaves isAlter false, so the next onResume retries the load.
				super.onFailure(e, errorResponse);
				DialogUtil.dismissDialog(treeLoadingDialog);
				Toast.makeText(PersonalDatumActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
				System.out.println("数据获取失败");
			}

			@Override
			public void onFailure(Throwable e, String content) {
				// a reply that is not JSON, or none at all, fails the same way
				onFailure(e, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				DialogUtil.dismissDialog(treeLoadingDialog);
				System.out.println("服务器返回的数据是："+response.toString());
				// The raw JSON is kept as a string; it becoming non-null is what enables the edit
				// button's action.
				personInfo = response.toString();//用户信息（序列化）
				// optString yields an empty string rather than null for a missing key.
				mPersonInfo.setName(response.optString("name"));
				mPersonInfo.setUserId(response.optString("userId"));
				mPersonInfo.setHeaderImg(response.optString("faceimg"));
				mPersonInfo.setPersonality(response.optString("personality"));
				mPersonInfo.setHobbies(response.optString("hobbies"));
				mPersonInfo.setEmotional(response.optString("emotional"));
				mPersonInfo.setIdol(response.optString("idol"));
				mPersonInfo.setLovebook(response.optString("lovebook"));
				mPersonInfo.setVipRegister(response.optString("vipRegister"));
				mPersonInfo.setAge(response.optString("age"));
				mPersonInfo.setGender(response.optString("gender"));
				// The VIP badge is hidden for "0" or an empty value; any other value, such as "1",
				// shows it.
				if (mPersonInfo.getVipRegister().equals("0")
						|| mPersonInfo.getVipRegister().equals("")) {
					vip_level.setVisibility(View.GONE);
				} else {
					vip_level.setVisibility(View.VISIBLE);
				}
				age.setText(mPersonInfo.getAge());
				personalitySignature.setText(mPersonInfo.getPersonality());
				fAccount.setText(mPersonInfo.getUserId());
				hobby.setText(mPersonInfo.getHobbies());
				maritalStatus.setText(mPersonInfo.getEmotional());
				idol.setText(mPersonInfo.getIdol());
				favoriteBook.setText(mPersonInfo.getLovebook());
				// Only "0" selects the nv background; every other value, including an empty one,
				// selects nan.
				if(mPersonInfo.getGender().equals("0")){
					isSex.setBackgroundResource(R.drawable.nv);
				}else{
					isSex.setBackgroundResource(R.drawable.nan);
				}
				
				// The field is a comma-separated list of relative names: "a.jpg,,b.jpg" splits
				// into three parts, the empty one is skipped, and two URLs are added, each
				// BASIC_URL_IMAGE plus the name. An empty field adds nothing, so the photo section
				// is hidden.
				String data = response.optString("oldImageFile");
				System.out.println("服务器返回的数据是："+data);
				String[] photoDatas = data.split(",");
				for(String str :photoDatas){
					if (!str.equals("")) {
						mDatas.add(FConstantsUrl.BASIC_URL_IMAGE + str);
					}
				}
				if (mDatas.size() > 0) {
					tupianqiang.setVisibility(View.VISIBLE);
				} else {
					tupianqiang.setVisibility(View.GONE);
				}
				// A fresh adapter is built over the same mDatas list and replaces the one set in
				// initView.
				mPhotosWallAdapter = new PhotosWallAdapter(mDatas,PersonalDatumActivity.this);
				mNoScrollGridView.setAdapter(mPhotosWallAdapter);
				isAlter = true;
			}
		});
	}
	
	
	/**
	 * Type 1 shows the edit button and hides view456 and view789. Type 2 hides the same two views
	 * without the button, and the default 0 shows both. topBarOk is looked up only for type 1, so
	 * in the other types it stays null.
	 */
	private void initView() {
		mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
		// The grid gets an adapter over the still-empty list, so it has one before any data
		// arrives.
		mPhotosWallAdapter = new PhotosWallAdapter(mDatas,this);
		mNoScrollGridView .setAdapter(mPhotosWallAdapter);
		view123 = findViewById(R.id.view123);
		view789 = findViewById(R.id.view789);
		view456 = (LinearLayout) findViewById(R.id.view456);
		tupianqiang = (LinearLayout) findViewById(R.id.tupianqiang);
		if (type == 1) {
			topBarOk = (TextView) findViewById(R.id.top_bar_add);
			topBarOk.setVisibility(View.VISIBLE);
			topBarOk.setText("编辑");
			topBarOk.setOnClickListener(this);
			
			view456.setVisibility(View.GONE);
			view789.setVisibility(View.GONE);
		}
		if (type == 2) {
			view456.setVisibility(View.GONE);
			view789.setVisibility(View.GONE);
		}
		
		activity_back = (ImageView) findViewById(R.id.activity_back);
		activity_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("个人资料");
		age = (TextView) findViewById(R.id.age_item);
		vip_level = (TextView) findViewById(R.id.vip_item);
		personalitySignature = (TextView) findViewById(R.id.personality_signature);
		fAccount = (TextView) findViewById(R.id.f_account);
		hobby = (TextView) findViewById(R.id.hobby);
		maritalStatus = (TextView) findViewById(R.id.marital_status);
		idol = (TextView) findViewById(R.id.idol);
		favoriteBook = (TextView) findViewById(R.id.favorite_book);
		person_dt_num = (TextView) findViewById(R.id.person_dt_num);
		vip_time = (TextView) findViewById(R.id.vip_time);
		imageView = (TextView) findViewById(R.id.imageView);
		isSex = (RelativeLayout) findViewById(R.id.isSex);
	}


	

	private void initEvent() {
		mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is used directly as the index into mDatas, whose order
				// matches the grid's.
				imageBrower(position, mDatas);
			}
		});
	}
	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(this, PhotosWallBrowseActivity.class);
		intent.putExtra(EXTRA_IMAGE_URLS, urls);
		intent.putExtra(EXTRA_IMAGE_INDEX, position);
		startActivity(intent);
	}

	/**
	 * Only the edit button is handled here, and it is given this listener only when type is 1.
	 */
	@Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.top_bar_add :
			// personInfo stays null until a profile load succeeds, so editing before or after a
			// failed load only shows a toast.
			if (this.personInfo != null) {
				isAlter = true;
				Intent mIntent = new Intent(this, EditPersonalDatumActivity.class);
				mIntent.putExtra(EXTRA_IMAGE_URLS, mDatas);
				mIntent.putExtra("userCode", to);
				mIntent.putExtra("personInfo", personInfo);
				startActivity(mIntent);
				
			} else {
				Toast.makeText(PersonalDatumActivity.this, "数据异常，不可编辑！", Toast.LENGTH_SHORT).show();
			}
        	break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * The network call and parsing run in doInBackground. The loop overwrites personCode and
	 * publishTime on every element, so with two entries the second one's values are shown. "1" is
	 * returned whenever no exception is thrown, even if the result is not "true"; any exception
	 * returns "0", and then the views are left untouched.
	 */
	private void updateData(){
		AsyncTask<String, String, String > task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					String result = HessionFactoryService.getFxService().getPersonConditionInfo(to);
					System.out.println(result);
					JSONObject json = new JSONObject(result);
					String status = json.getString("result");
					if (status.equals("true")) {
						JSONArray lastestArray = new JSONArray(json.getString("resultData"));
						for (int i = 0; i < lastestArray.length(); i++) {
							JSONObject temp = (JSONObject) lastestArray.get(i);
							personCode = temp.getString("personConditionNum");
							publishTime = temp.getLong("publishTime");
						}
						
					}
					return "1";
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "0";
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result.equals("1")) {
					// If no entry was read, personCode is still null and "0" is shown.
					person_dt_num.setText("个人动态" + "\n" + (personCode == null ? "0" : personCode));
					// publishTime is passed to TimeUtils.format as a string; if no entry was read
					// it keeps its previous value, initially 0.
					vip_time.setText(TimeUtils.format(publishTime + ""));
				}

			}

		};
		task.execute();
	}

	@Override
	protected void onDestroy() {
		isAlter = false;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mDatas is cleared before reloading so that a repeated load does not append the same
		// photos twice.
		if (!isAlter) {
			mDatas.clear();
			getDatas(client);
			updateData();
		}
	}

	/**
	 * Opens the condition list for the same user id that the profile requests use.
	 */
	public void myDongtai(View v){
		Intent intent = new Intent(this,DynamicConditionActivity.class);
		intent.putExtra("userCode", to);
		startActivity(intent);
	}
	
}
