/*
 * Shows another member's profile, identified by the "to" intent extra. On creation it reads the
 * intent extras and the stored account, binds the views, hooks up the photo grid, and starts a
 * background download of the member's face photo into Cache. Each onResume clears the photo list
 * and starts four independent loads: the profile JSON (whose success callback then requests the
 * photo wall), the latest-posts summary, and the current follow and blacklist states. The follow
 * and blacklist labels also act as state: their click handlers pick the add or remove request by
 * comparing the button text, and each request result rewrites that text.
 */
package com.talvefen.fplus.me;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavex.friendcircledemo.activity.DynamicConditionActivity;
import com.fenvavex.friendcircledemo.adapter.JoinHotGroupAdapter;
import com.fenvavex.friendcircledemo.bean.FxDynamicCondition;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.ChatMain_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.bean.PersonInfo;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.common.Utility;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.adapter.PhotosWallAdapter;
import com.talvefen.fplus.me.http.MyHttpClient;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.storage.Cache;
import com.talvefen.fplus.widget.NoScrollGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料页, 展示个人信息及个人图片墙
 *
 */
public class PersonalDatumActivity1 extends Activity implements
		View.OnClickListener {

	/**
	 * Intent extra keys that imageBrower uses to hand the photo URL list and the tapped index to
	 * PhotosWallBrowseActivity.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	/**
	 * Full image URLs of the photo wall, shared by the grid adapter, the grid click handler and
	 * the edit-screen intent; onResume clears it before the photo list is fetched again, so
	 * repeated resumes do not append duplicates.
	 */
	private ArrayList<String> mDatas;
	private MyHttpClient client;
	private NoScrollGridView mNoScrollGridView;
	private PhotosWallAdapter mPhotosWallAdapter;

	/**
	 * Filled from the profile response in getDatas; vip_time shows the latest post's publish time,
	 * not a VIP date.
	 */
	private TextView title, age, vip_level, personalitySignature, fAccount,
			maritalStatus, vip_time;
	private LinearLayout view456, viewggg, tupianqiang;
	/**
	 * Member id from the intent, used in every request as friendCode or userCode, in the face
	 * photo URL, and with "@"+SERVER_DOMAIN appended as the chat and cache key.
	 */
	private String to;
	/**
	 * The current user's account from the "SaveUser" preferences, sent as userCode in the follow
	 * and blacklist requests.
	 */
	private String name, account;
	private PersonInfo mPersonInfo;
	private TextView topBarOk;
    private TextView person_dt_num,group_dt_num;
	private Bitmap userBitmap;//用户的头像
	private TextView imageView,focusOn1,blacklist1;
	private RelativeLayout isSex;
	private ListView f_group1;
	private ImageView dt_image1,dt_image2,dt_image3;
	private ImageView activity_back;
	private Button topBarBack;
	private RelativeLayout rloii;
	/**
	 * Screen mode from the intent, default 0: 1 shows an edit button and hides viewggg, 2 only
	 * hides viewggg.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initDate sets type, name and mDatas, which initView reads, and initEvent
		// needs the grid that initView finds; network loading waits for onResume, which runs after
		// onCreate.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_datum1);
		initDate();
		initView();
		initEvent();
		initFacePhoto();
	}
	
	private void initDate(){
		mDatas = new ArrayList<String>();
		client = new MyHttpClient();
		mPersonInfo = new PersonInfo();
		// 接收跳转过来的intent传递的to（好友ID）
		to = getIntent().getStringExtra("to");
		name = getIntent().getStringExtra("name");
		type = getIntent().getIntExtra("type", 0);
		SharePreferenceUtil mSharePreferenceUtil = new SharePreferenceUtil(PersonalDatumActivity1.this,"SaveUser");
		 try {
			// If decrypt throws, the stored value is used as it is.
			account =  CoderHelper.decrypt(mSharePreferenceUtil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			account = mSharePreferenceUtil.getAccount();
		}
		
	}
	
	//头像
		private void initFacePhoto(){
			// loadImageSync blocks, so it runs on a plain thread; the bitmap only goes into Cache
			// and is not shown by this screen.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Memory and disc caching are off for this one load; the placeholder drawable
					// covers loading, empty URI and failure.
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.fplus_logo)
							.showImageForEmptyUri(R.drawable.fplus_logo)
							.showImageOnFail(R.drawable.fplus_logo)
							.cacheInMemory(false).cacheOnDisc(false).considerExifParams(true)
							.build();
					System.out.println("to:"+to);
					try {
					// URL is memberPhoto + to + "/" + to + ".jpg", so for to "1001" it ends in
					// "1001/1001.jpg".
					Bitmap userBitmap = ImageLoader.getInstance().loadImageSync(
								FConstantsUrl.memberPhoto + to +"/" +to+".jpg", options);
                        if(userBitmap!=null){
                          // Cached under the same to@SERVER_DOMAIN form that privateChat passes as
                          // the chat target.
                          Cache.save(to+"@"+Constants.SERVER_DOMAIN,userBitmap);

                        }

					} catch (Exception e) {
						e.printStackTrace();
					
					}
				}
			}).start();
			
		}
	
	// 获取个人资料及图片数据
	private void getDatas(final MyHttpClient client) {
		// The profile comes from the shared MyHttpClient.getInstant(); the client argument is used
		// only for the chained photo request below.
		MyHttpClient.getInstant().getAllInformation(to, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error,
					JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				Toast.makeText(PersonalDatumActivity1.this, "数据获取失败", Toast.LENGTH_LONG).show();
				System.out.println("数据获取失败");
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				System.out.println("服务器返回的数据是："+response.toString());
				// optString yields "" for a missing key, so the equals checks below never see
				// null.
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
				// The VIP label is hidden when vipRegister is "0" or missing.
				if(mPersonInfo.getVipRegister().equals("0")||mPersonInfo.getVipRegister().equals("")){
					vip_level.setVisibility(View.GONE);
				}else{
					vip_level.setVisibility(View.VISIBLE);
				}
				age.setText(mPersonInfo.getAge());
				// Gender "0" picks the nv background; any other value, including missing, picks
				// nan.
				if(mPersonInfo.getGender().equals("0")){
					isSex.setBackgroundResource(R.drawable.nv);
				}else{
					isSex.setBackgroundResource(R.drawable.nan);
				}
				personalitySignature.setText(mPersonInfo.getPersonality());
				fAccount.setText(mPersonInfo.getUserId());
				maritalStatus.setText(mPersonInfo.getEmotional());
				title.setText(mPersonInfo.getName());
				String groupItems = response.optString("groupItems");
				// groupItems is parsed as text, taking what lies between the first "[" and the
				// first "]"; for ["a","b"] gro becomes "a","b"; with no "[" groStart is 0 and gro
				// stays empty.
				int groStart = groupItems.indexOf("[")+1, groEnd = groupItems.indexOf("]");
				String gro = (groStart > 0 && groEnd >= groStart) ? groupItems.substring(groStart, groEnd) : "";
				// 解析加入的群组
				if(gro.length()>0){
					// Each comma piece is cut to the text between its first and last double quote,
					// so "a" becomes a.
					String []groupIds = gro.split(",");
					ArrayList<String> grouName= new ArrayList<String>();
					if(groupIds.length>=1){
					for(String groupId:groupIds){
						System.out.println("string"+groupId);
						grouName.add(groupId.substring(groupId.indexOf("\"")+1,groupId.lastIndexOf("\"")));
					}
					}
					JoinHotGroupAdapter jhga= new JoinHotGroupAdapter(grouName, PersonalDatumActivity1.this);
					f_group1.setAdapter(jhga);
					// After the adapter is set, the height from
					// Utility.setListViewHeightBasedOnChildren2 for f_group1 becomes rloii's
					// height.
					rloii.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utility.setListViewHeightBasedOnChildren2(f_group1)));
					// The count is the number of comma pieces, 2 for the example above.
					group_dt_num.setText("加入群组\n"+groupIds.length+"");
				}else{
					group_dt_num.setText("加入群组\n0");
				}
				// 获取图片
				client.downloadIcon(to, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						String data = response.optString("photos");
						System.out.println("服务器返回的数据是："+data);
						// "photos" is a comma-separated name list; empty pieces are skipped, so
						// "a.jpg,,b.jpg" adds two URLs, each prefixed with BASIC_URL_IMAGE.
						String[] datas = data.split(",");
						for (String d : datas) {
							if (!d.equals(""))
								mDatas.add(FConstantsUrl.BASIC_URL_IMAGE + d);
							System.out.println("图片数据是http://files.example"+d);
						}
						
						// The photo-wall section is shown only when at least one URL was added.
						if(mDatas.size()>0){
							tupianqiang.setVisibility(View.VISIBLE);
						}else{
							tupianqiang.setVisibility(View.GONE);
						}
						
						// A new adapter over the same mDatas list replaces the one created in
						// initView.
						mPhotosWallAdapter = new PhotosWallAdapter(mDatas,
								PersonalDatumActivity1.this);
						mNoScrollGridView.setAdapter(mPhotosWallAdapter);
					}

					@Override
					public void onFailure(int statusCode,
							Throwable error, JSONObject errorResponse) {
						super.onFailure(statusCode, error, errorResponse);
						Toast.makeText(PersonalDatumActivity1.this, "数据获取失败", Toast.LENGTH_LONG).show();
					}

				});
			
			}// end onSuccess
			
		});


	}

	private void initView() {
		mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
		// An adapter over the still-empty list is set at once, so the grid already has one before
		// any data arrives.
		mPhotosWallAdapter = new PhotosWallAdapter(mDatas, this);
		mNoScrollGridView.setAdapter(mPhotosWallAdapter);
		view456 = (LinearLayout) findViewById(R.id.view456);
		viewggg = (LinearLayout) findViewById(R.id.viewggg);
		tupianqiang = (LinearLayout) findViewById(R.id.tupianqiang);
		if(type == 1){
			topBarOk = (TextView) findViewById(R.id.top_bar_add);
			topBarOk.setVisibility(View.VISIBLE);
			topBarOk.setText("编辑");
			topBarOk.setOnClickListener(this);
			viewggg.setVisibility(View.GONE);
		}
		if(type == 2){
			viewggg.setVisibility(View.GONE);
		}
		activity_back = (ImageView) findViewById(R.id.activity_back);
		activity_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
		age = (TextView) findViewById(R.id.age_item);
		vip_level = (TextView) findViewById(R.id.vip_item);
		personalitySignature = (TextView) findViewById(R.id.personality_signature);
		fAccount = (TextView) findViewById(R.id.f_account);
		maritalStatus = (TextView) findViewById(R.id.marital_status);
		f_group1 = (ListView) findViewById(R.id.f_group1);
		person_dt_num = (TextView) findViewById(R.id.person_dt_num);
		vip_time = (TextView) findViewById(R.id.vip_time);
		group_dt_num = (TextView) findViewById(R.id.group_dt_num);
		imageView = (TextView) findViewById(R.id.imageView);
		focusOn1 = (TextView) findViewById(R.id.focusOn1);
		// Follow and blacklist buttons stay disabled until their state query returns "true" or
		// "false".
		focusOn1.setEnabled(false);
		blacklist1 = (TextView) findViewById(R.id.blacklist1);
		blacklist1.setEnabled(false);
		dt_image1 = (ImageView) findViewById(R.id.dt_image1);
		dt_image2 = (ImageView) findViewById(R.id.dt_image2);
		dt_image3 = (ImageView) findViewById(R.id.dt_image3);
		isSex = (RelativeLayout) findViewById(R.id.isSex);
		rloii = (RelativeLayout) findViewById(R.id.rloii);
	}

	private void initEvent() {
		mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shared URL list and the tapped position go to the full-screen browser.
				imageBrower(position, mDatas);
			}
		});
	}

	// 放大图片
	private void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(PersonalDatumActivity1.this,
				PhotosWallBrowseActivity.class); 
		intent.putExtra(EXTRA_IMAGE_URLS, urls2);
		intent.putExtra(EXTRA_IMAGE_INDEX, position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_bar_add:
				// The edit screen gets the same URL list under "image_urls", equal to
				// EXTRA_IMAGE_URLS, and the member id as userCode.
				Intent mIntent = new Intent(this, EditPersonalDatumActivity.class);
				mIntent.putExtra("image_urls",mDatas);
				mIntent.putExtra("userCode",to);
				startActivity(mIntent);
				break;
		}
	}
	
	// 动态
	private void updateData() {
		// The remote service returns JSON text with "result" and a "resultData" array; each array
		// entry overwrites personConditionNum, publishTime and bmiddle, so the last entry's values
		// are what onPostExecute shows. Returns "1" only when result is "true", and "0" on any
		// exception.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				try {
					String ios = HessionFactoryService.getFxService().getPersonConditionIos(to);
					System.out.println(ios);
					JSONObject js= new JSONObject(ios);
					if(js.getString("result").equals("true")){
						JSONArray resultData = new JSONArray(js.getString("resultData"));
						for(int i=0;i<resultData.length();i++){
							mCondition= new FxDynamicCondition();
							JSONObject resultJS=(JSONObject) resultData.get(i);
							 personConditionNum = resultJS.getString("personConditionNum");
							 publishTime = resultJS.getLong("publishTime");
							 // adjunctId is a comma list; only ids starting with "bmiddle" are
							 // kept, in order, as DOWNLOAD_IMAGE_FILE_URL?fileId=id; the array is
							 // sized to half the id count, so 6 ids give 3 slots.
							 String[] str = resultJS.getString("adjunctId").split(",");
							 bmiddle = new String[str.length/2];
							int bmiddleIndex=0;
							for (String s : str) {
								if(s.startsWith("bmiddle")){
									bmiddle[bmiddleIndex]=Constants.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + s;
									bmiddleIndex++;
								}
							}
						}
						return "1";
					}else{
						return "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "0";
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				

			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s.equals("1")) {
					// The count falls back to "0" when no entry set it.
					person_dt_num.setText("最新动态\n"+(personConditionNum==null?"0":personConditionNum));
					vip_time.setText(TimeUtils.format(String.valueOf(publishTime)));
					// 没有动态时无图片可显示
					if(bmiddle==null){
						return;
					}
					// Up to three thumbnails fill dt_image1 to dt_image3 in order; a URL of two
					// characters or fewer is skipped.
					if(bmiddle.length==1){
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(2130837831)
								.showImageOnFail(2130837831).cacheInMemory(true).cacheOnDisc(true)
								.build();
						if(bmiddle[0].length()>2){
							ImageLoader.getInstance().displayImage(bmiddle[0], dt_image1, options);
						}
					}
					else if(bmiddle.length==2){
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(2130837831)
								.showImageOnFail(2130837831).cacheInMemory(true).cacheOnDisc(true)
								.build();
						if(bmiddle[0].length()>2){
							ImageLoader.getInstance().displayImage(bmiddle[0], dt_image1, options);
						}
						if(bmiddle[1].length()>2){
							ImageLoader.getInstance().displayImage(bmiddle[1], dt_image2, options);
						}
					}else if(bmiddle.length>=3){
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(2130837831)
								.showImageOnFail(2130837831).cacheInMemory(true).cacheOnDisc(true)
								.build();
						if(bmiddle[0].length()>2){
							ImageLoader.getInstance().displayImage(bmiddle[0], dt_image1, options);
						}
						if(bmiddle[1].length()>2){
							ImageLoader.getInstance().displayImage(bmiddle[1], dt_image2, options);
						}
						if(bmiddle[2].length()>2){
							ImageLoader.getInstance().displayImage(bmiddle[2], dt_image3, options);
						}
					}
				}
			}
		}.execute();
	}
	/**
	 * Asks whether the current user follows to; the raw reply "true" or "false" sets the label and
	 * enables the button, and anything else, including "0" when offline, leaves it disabled.
	 */
	private void focusOn(){
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				if (HttpUtils.isNetworkAvailable(getApplicationContext()) == true) {
					String result = HttpUtils.getString(FConstantsUrl.confirmAttention + "?userCode="+account+"&friendCode="+to);
					System.out.println("confirmAttention:"+result);
					return result;
				} else {
					return "0";
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s.equals("true")) {
					focusOn1.setText("取消关注");
					focusOn1.setEnabled(true);
				}else if (s.equals("false")){
					focusOn1.setText("关注");
					focusOn1.setEnabled(true);	
				}
			}

		}.execute();
	}
	/**
	 * Same pattern as focusOn() for the blacklist state, with type=0 in the query.
	 */
	private void blacklist(){
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				if (HttpUtils.isNetworkAvailable(getApplicationContext()) == true) {
					String result = HttpUtils.getString(FConstantsUrl.confirmBack + "?userCode="+account+"&friendCode="+to+"&type=0");
					System.out.println("confirmBack:"+result);
					return result;
				} else {
					return "0";
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s.equals("true")) {
					blacklist1.setText("取消黑名单");
					blacklist1.setEnabled(true);
				}else if (s.equals("false")){
					blacklist1.setText("黑名单");
					blacklist1.setEnabled(true);	
				}
			}

		}.execute();
	}
	/**开启内部聊天*/
	public void privateChat(View v){
		// A null client key means the user is not registered, so only a toast is shown.
		if(HessionFactoryService.getClientkey()!=null){
			Intent intent = new Intent(PersonalDatumActivity1.this, ChatMain_Activity.class);
			// The chat target is the member id with "@"+SERVER_DOMAIN appended.
			intent.putExtra("to", to+"@"+Constants.SERVER_DOMAIN);
			intent.putExtra("name", name);
			intent.putExtra("state", false);
			startActivity(intent);
		}else{
			Toast.makeText(PersonalDatumActivity1.this, "请用户注册！", Toast.LENGTH_SHORT).show();
		}
	}
	/**关注*/
	public void focusOn(View v){
		// The current label picks the request; any other text, such as the initial layout text
		// before the state query returns, does nothing.
		if(HessionFactoryService.getClientkey()!=null){
			if(((TextView)v).getText().equals("取消关注")) focusOn2();
			if(((TextView)v).getText().equals("关注")) focusOn1();
		}else{
			Toast.makeText(PersonalDatumActivity1.this, "请用户注册！", Toast.LENGTH_SHORT).show();
		}	
	}
	/**加关注*/
	private void focusOn1(){
		// Sends the follow request and returns the reply's "msg" text; it returns "0" when offline
		// or when the reply is not parsable JSON.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				if (HttpUtils.isNetworkAvailable(getApplicationContext()) == true) {
					System.out.println("userCode="+account+"friendCode="+to);
					String result = HttpUtils.getString(FConstantsUrl.addAttentionMember + "?userCode="+account+"&friendCode="+to);
					System.out.println(result);
					try {
						JSONObject js=new JSONObject(result);
						boolean success=(Boolean) js.get("success");
						String msg=(String)js.get("msg");
						result = msg;
					} catch (JSONException e) {
						e.printStackTrace();
						result="0";
					}
					return result;
				} else {
					return "0";
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s.equals("0")) {
					Toast.makeText(PersonalDatumActivity1.this, "关注失败", Toast.LENGTH_SHORT).show();
				}else{
					focusOn1.setText("取消关注");
					Toast.makeText(PersonalDatumActivity1.this, s, Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}
	/**取消关注*/
	private void focusOn2(){
		// Mirror of focusOn1 against removeAttentionMember; any non-"0" result switches the label
		// back to 关注.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				if (HttpUtils.isNetworkAvailable(getApplicationContext()) == true) {
					String result = HttpUtils.getString(FConstantsUrl.removeAttentionMember + "?userCode="+account+"&friendCode="+to);
					System.out.println(result);
					try {
						JSONObject js=new JSONObject(result);
						boolean success=(Boolean) js.get("success");
						String msg=(String)js.get("msg");
						result = msg;
					} catch (JSONException e) {
						e.printStackTrace();
						result="0";
					}
					return result;
				} else {
					return "0";
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s.equals("0")) {
					Toast.makeText(PersonalDatumActivity1.this, "取消关注失败", Toast.LENGTH_SHORT).show();
				}else{
					focusOn1.setText("关注");
					Toast.makeText(PersonalDatumActivity1.this, s, Toast.LENGTH_SHORT).show();
				}		
			}

		}.execute();
	}
	/**黑名单*/
	public void blacklist(View v){
		// Dispatches on the blacklist label, like focusOn(View).
		if(HessionFactoryService.getClientkey()!=null){
			if(((TextView)v).getText().equals("取消黑名单")) blacklistTask1();
			if(((TextView)v).getText().equals("黑名单")) blacklistTask();
		}else{
			Toast.makeText(PersonalDatumActivity1.this, "请用户注册！", Toast.LENGTH_SHORT).show();
		}	
	}
	/**取消黑名单*/
	private void blacklistTask1(){
		// Removes to from the blacklist with type=0; any non-"0" result resets the label to 黑名单
		// and toasts the message.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				if (HttpUtils.isNetworkAvailable(getApplicationContext()) == true) {
					String result = HttpUtils.getString(FConstantsUrl.removeBackFriendMember + "?userCode="+account+"&friendCode="+to+"&type=0");
					System.out.println(result);
					try {
						JSONObject js=new JSONObject(result);
						boolean success=(Boolean) js.get("success");
						String msg=(String)js.get("msg");
						result = msg;
					} catch (JSONException e) {
						e.printStackTrace();
						result="0";
					}
					return result;
				} else {
					return "0";
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s.equals("0")) {
					Toast.makeText(PersonalDatumActivity1.this, "取消黑名单失败", Toast.LENGTH_SHORT).show();
				}else{
					blacklist1.setText("黑名单");
					Toast.makeText(PersonalDatumActivity1.this, s, Toast.LENGTH_SHORT).show();
				}		
			}

		}.execute();
	}
	/**加黑名单*/
	private void blacklistTask(){
		// Adds to the blacklist; a "0" result means offline or unparsable JSON.
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				if (HttpUtils.isNetworkAvailable(getApplicationContext()) == true) {
					String result = HttpUtils.getString(FConstantsUrl.backFriendMember + "?userCode="+account+"&friendCode="+to+"&type=0");
					System.out.println(result);
					try {
						JSONObject js=new JSONObject(result);
						boolean success=(Boolean) js.get("success");
						String msg=(String)js.get("msg");
						result = msg;
					} catch (JSONException e) {
						e.printStackTrace();
						result="0";
					}
					return result;
				} else {
					return "0";
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s.equals("0")) {
					Toast.makeText(PersonalDatumActivity1.this, "添加黑名单失败", Toast.LENGTH_SHORT).show();
				}else if (s.equals("1")){
					Toast.makeText(PersonalDatumActivity1.this, "添加黑名单成功", Toast.LENGTH_SHORT).show();
				}else{
					blacklist1.setText("取消黑名单");
					Toast.makeText(PersonalDatumActivity1.this, s, Toast.LENGTH_SHORT).show();
				}
				
			}

		}.execute();
	}
		/**我的动态*/
		public void myDongtai(View v){
			// Opens the member's posts list, passing to as userCode, only for registered users.
			if(HessionFactoryService.getClientkey()!=null){
				Intent intent = new Intent(PersonalDatumActivity1.this, DynamicConditionActivity.class);
				System.out.println("to:"+to);
				intent.putExtra("userCode", to);
				startActivity(intent);
			}else{
				Toast.makeText(PersonalDatumActivity1.this, "请用户注册！", Toast.LENGTH_SHORT).show();
			}	
		}
		/**
		 * Written on updateData's background thread and read in its onPostExecute; they hold the
		 * last entry of the latest reply.
		 */
		String bmiddle[];
		private FxDynamicCondition mCondition;
		private long publishTime;
		private String personConditionNum;

     /* 刷新数据 */
	@Override
	protected void onResume() {
		// Runs after onCreate and on each return to this screen; the four loads run independently
		// and can finish in any order.
		super.onResume();
		// Cleared before getDatas so the photo wall is rebuilt from the new reply rather than
		// appended to.
		mDatas.clear();
		//个人资料
		getDatas(client);
		updateData();
		focusOn();
		blacklist();
	}
	
}
