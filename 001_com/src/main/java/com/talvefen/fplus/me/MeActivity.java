/*
 * Shows the signed-in user's profile screen. The account code is read from saved preferences, and
 * the profile is fetched from the server every time the screen resumes. The response fills the
 * name, id, balance and counter views. The avatar is fetched on a worker thread and passed to
 * mHandler, which rounds and shows it on the main thread. Tapping the avatar opens a bottom popup
 * for camera or album, and a camera shot is sent on to a crop screen. When the settings screen
 * (request code 5) returns OK, the app logs out and its process is killed.
 */
package com.talvefen.fplus.me;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasator.burse.PurseActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ABaseActivity;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.filetransfer.FileDownloadAction;
import com.talvefen.fplus.activity.imagetransfer.ImageFilterCropActivity;
import com.talvefen.fplus.activity.service.HelpThread;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.service.LogService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.bean.PersonInfo;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.entity.MeEntity;
import com.talvefen.fplus.me.http.MyHttpClient;
import com.talvefen.fplus.me.settting.FSettingActivity;
import com.talvefen.fplus.me.utils.BitmapUtil;
import com.talvefen.fplus.storage.Cache;
import com.talvefen.fplus.storage.Values;

import java.io.File;

import org.json.JSONObject;

public class MeActivity extends ABaseActivity implements android.view.View.OnClickListener {
	
	/**
	 * Request code for the camera intent, matched in onActivityResult; the crop screen is started
	 * with 3 and settings with 5.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * Account code read in initDate; it is sent to the server as userCode and passed as an extra
	 * to several screens.
	 */
	private String Aaccount;

	private TextView user_name, account_num,fb_num, f_friend, f_group, f_ports,wait_assess;
	private MeEntity me;
	private MyHttpClient client;
	private ImageView userImg;
	private Bitmap userBitmap;
    private ImageView user_info_iv;//返回到个人资料页面
    private ImageView user_info_tv;//我的二维码
    
	/**
	 * Holds the last fetched profile; onClick reads its name, which stays unset until getDatas
	 * first succeeds.
	 */
	private PersonInfo mPersonInfo;

	private View userInfo;

    private NotificationManager nm;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personcenter);
		
		initDate();
		initView();
		initEvent();
		
		// Registers this screen in the application's shared map under the key "MeActivity".
		MainApplication.activitys.put("MeActivity", this);
	}
	
	private void initDate() {
		SharePreferenceUtil  sharePreferenceUtil = new  SharePreferenceUtil(this,"SaveUser" );
		try {
			// If decryption throws, the stored value is used unchanged as the account code.
			Aaccount = CoderHelper.decrypt(sharePreferenceUtil.getAccount(),"ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			Aaccount= sharePreferenceUtil.getAccount();
		}
		mPersonInfo = new PersonInfo();
		client = new MyHttpClient();
	}
	
	/**
	 * Created on the main thread, so messages sent here from worker threads are handled on the UI
	 * thread; what 1 shows the avatar, 3 toasts and refetches, 4 only toasts, and other values are
	 * ignored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1://个人头像更新
				// userBitmap is null when the load failed; the view then keeps the logo set in
				// initView.
				if(userBitmap != null){
					userBitmap = BitmapUtil.toRoundBitmap(userBitmap);
					userImg.setImageBitmap(userBitmap);
					userImg.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				String str3 = (String) msg.obj;
				Toast.makeText(MeActivity.this, str3, Toast.LENGTH_SHORT).show();
				getDatas();
				break;
			case 4:
				String str4=(String) msg.obj;
				Toast.makeText(MeActivity.this, str4, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Fetches the profile with HttpUtils, stores it as a MeEntity in the local database and
	 * downloads the face image to the bitmap cache path under the userId name; the task returns
	 * "1" on success, "0" on a null response and null on any exception.
	 */
	private void initViewtask(){
		new AsyncTask<String,String,String>(){
			@Override
			protected String doInBackground(String... params) {
				String result=null;
				try {
					System.out.println("Aaccount:"+Aaccount);
					// The account code is appended to the query string as is, with no encoding.
					JSONObject json = HttpUtils.getJsonObject("http://"+FConstantsUrl.F_SERVER_IP+"/font/platform/member/getPersonInfo?userCode="+Aaccount);
					if(json != null){
						String name = json.getString("name");
						final String userId = json.getString("userId");
						String balance=json.getString("balance");
						String friends=json.getString("friends");
						String groups=json.getString("groups");
						String ports = json.getString("ports");
						String records=json.getString("records");
						final String faceimg=json.getString("faceimg");
						
						me = new MeEntity(name,userId,balance,friends,groups,ports,records,faceimg);
						IMDbTools.saveOneMe(context, me);
						System.out.println("me:"+me.toString());
						
						// The download blocks, so it runs on its own thread; on success it posts
						// what 1 to handler, whose handleMessage returns for any message.
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean b = FileDownloadAction
										.loadFile(
												faceimg,
												Values.getBitmapCachePath(),
												userId);
								if(b){
									Message msg = handler.obtainMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						}).start();
						
						result = "1";
					}else{
						result = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				// Only a full success fills the views, because initViewData dereferences me.
				if(result != null && result.equals("1")){
						initViewData();
				}
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();
	}

	private void initView() {
		userImg = (ImageView) findViewById(R.id.user_img);	
		// Shows the logo as a placeholder until an avatar is loaded.
		userImg.setImageResource(R.drawable.fplus_logo);
		userInfo = (View) findViewById(R.id.user_info);
		user_name = (TextView) findViewById(R.id.user_name);
		account_num = (TextView) findViewById(R.id.account_num);
		fb_num = (TextView) findViewById(R.id.fb_num);
		f_friend = (TextView) findViewById(R.id.f_friend);
		f_group = (TextView) findViewById(R.id.f_group);
		f_ports = (TextView) findViewById(R.id.f_ports);
		wait_assess =(TextView) findViewById(R.id.wait_assess);
        user_info_iv =(ImageView) findViewById(R.id.user_info_iv);
        user_info_iv.setOnClickListener(this);
        user_info_tv =(ImageView) findViewById(R.id.user_info_tv);
        user_info_tv.setOnClickListener(this);
        
        f_friend.setClickable(true);
        f_friend.setOnClickListener(this);
        f_group.setClickable(true);
        f_group.setOnClickListener(this);
        f_ports.setClickable(true);
        f_ports.setOnClickListener(this);
        
	}

	/**
	 * Fills the views from me, so me must be set first; the counters get a line break and a label,
	 * e.g. friends "12" shows as "12" over "好友", and records "3" shows as "待评价x3".
	 */
	private void initViewData() {
		user_name.setText(me.getName());
		account_num.setText(me.getUserId());
		fb_num.setText(me.getBalance());
		f_friend.setText(new StringBuilder(String.valueOf(me.getFriends())).append("\n好友").toString());
		f_friend.setClickable(true);
		f_friend.setOnClickListener(this);
		f_group.setText(new StringBuilder(String.valueOf(me.getGroups())).append("\n群组").toString());
		f_group.setClickable(true);
		f_group.setOnClickListener(this);
		f_ports.setText(new StringBuilder(String.valueOf(me.getPorts())).append("\n护照痕迹").toString());
		f_ports.setClickable(true);
		f_ports.setOnClickListener(this);
		wait_assess.setText("待评价x"+me.getRecords());
	}

	private void initEvent() {
		// Routes the user_info view's clicks to this activity's onClick.
		userInfo.setOnClickListener(this);
		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dims the window to 60% alpha while the popup is open; the popup's dismiss sets
				// it back to 1.0.
				setWindowStyle(0.6F);
				View popupwindowLayout = LayoutInflater.from(MeActivity.this).inflate(
						R.layout.activity_personcenter, null);
				new PopupWindows(MeActivity.this, v);
			}
		});
	}
	
/**
 * 启动相机将图片显示到此图片框
 */

	
	private String imagePath = "";
	/**
	 * The camera writes the picture into a file chosen here, so its path is kept in imagePath for
	 * onActivityResult. The file name is the current time in milliseconds plus ".jpg", in a
	 * myimage folder under external storage that is created if missing.
	 */
	public void photo() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String savePath = Environment.getExternalStorageDirectory() + "/myimage/";
		File mFile = new File(savePath);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		String path = savePath + String.valueOf(System.currentTimeMillis()) + ".jpg";
		File file = new File(path);
		imagePath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}
 
	/**
	 * Bottom sheet anchored to the tapped view. It is full width and as tall as its content, and
	 * it plays a fade and a slide-in animation. A background drawable with focusable and
	 * outside-touchable set lets a tap outside close it.
	 */
	public class PopupWindows extends PopupWindow {
 
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.layout_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			
			Button takePhotoBtn = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button photoAlbumBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			// Despite the variable name, this button is bound to the cancel item and only closes
			// the popup.
			Button TwoDimensionCodeBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			
			takePhotoBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					setWindowStyle(1.0F); ;
					dismiss();
				}
			});
			photoAlbumBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MeActivity.this,SinglePhotoAlbumActivity.class);
					// The album screen receives the account code as userCode.
					intent.putExtra("userCode", Aaccount);
					startActivity(intent);
					setWindowStyle(1.0F);
					dismiss();
				}
			});
			TwoDimensionCodeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setWindowStyle(1.0F);
					dismiss();
				}
			});
		}
		/**
		 * Every close path, including a tap outside, goes through here, so the window alpha is
		 * always restored to 1.0.
		 */
		@Override
		public void dismiss() {
			setWindowStyle(1.0F); ;
			super.dismiss();
		}
	}
	
	/**
	 * Fetches the profile through MyHttpClient and fills the views directly in onSuccess. The
	 * avatar is loaded off the UI thread and handed back through mHandler.
	 */
	private void getDatas() {
		client.getInstant().getPersonInfo(Aaccount, new JsonHttpResponseHandler() {
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// A failed request only shows a toast, and the views keep their previous text.
				Toast.makeText(MeActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
			     System.out.println("数据获取失败");
			};

			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// optString gives an empty string for a missing key, so an absent field shows up
				// blank instead of throwing.
				mPersonInfo.setName(response.optString("name"));
				mPersonInfo.setUserId(response.optString("userId"));
				mPersonInfo.setHeaderImg(response.optString("faceimg"));
				mPersonInfo.setFBBlance(response.optString("balance"));

				// Labels are stored with the counts, e.g. ports "5" becomes "5" over "护照痕迹", so
				// the views show mPersonInfo's values unchanged.
				mPersonInfo.setPortsNum(response.optString("ports") + "\n护照痕迹");
				mPersonInfo.setFriendsNum(response.optString("friends") + "\n好友");
				mPersonInfo.setGroupsNum(response.optString("groups") + "\n群组");
				mPersonInfo.setRecordsNum("待评价x"+response.optString("records"));

				user_name.setText(mPersonInfo.getName());
				account_num.setText(mPersonInfo.getUserId());
				fb_num.setText(mPersonInfo.getFBBlance());
				f_friend.setText(mPersonInfo.getFriendsNum());
				f_group.setText(mPersonInfo.getGroupsNum());
				f_ports.setText(mPersonInfo.getPortsNum());
				wait_assess.setText(mPersonInfo.getRecordsNum());
				
				String contactfaceImg = mPersonInfo.getHeaderImg();
				// A face image value of "0" or "" means no avatar, and the branch below shows the
				// rounded logo at once.
				if(!contactfaceImg.equals("0")&&!contactfaceImg.equals("")){
				new Thread(new Runnable() {
					@Override
					public void run() {
						DisplayImageOptions options;
						// Memory and disk caching are both off, so every resume downloads the
						// avatar again.
						options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.fplus_logo) // resource or drawable
						.showImageForEmptyUri(R.drawable.fplus_logo) // resource or drawable
						.showImageOnFail(R.drawable.fplus_logo)// resource or drawable
						.cacheInMemory(false)
						.cacheOnDisc(false)
						.considerExifParams(true)
						.build();
						// The image URL is BASIC_URL_IMAGE with the face image value appended.
						// loadImageSync blocks, which is why this runs on a worker thread.
						userBitmap = ImageLoader.getInstance().loadImageSync(FConstantsUrl.BASIC_URL_IMAGE + mPersonInfo.getHeaderImg(), options);
						 // 向handler发消息实现UI
						mHandler.sendEmptyMessage(1);
						try {
							// Saves the unrounded bitmap in Cache under the key userId + "@" +
							// SERVER_DOMAIN; a failure is only logged.
							Cache.save(mPersonInfo.getUserId() + "@" + Constants.SERVER_DOMAIN,userBitmap);
							
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				  }).start();
				}else{
					userBitmap = BitmapUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo));
					userImg.setImageBitmap(userBitmap);
					userImg.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(2);
				} 
			};
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.user_info_iv:
			Intent mIntent = new Intent(MeActivity.this,PersonalDatumActivity.class);
			mIntent.putExtra("name", mPersonInfo.getName());
			mIntent.putExtra("to", Aaccount);
			mIntent.putExtra("type", 1);
			startActivity(mIntent);
			break;
		case R.id.user_info_tv:
			Intent mIntent1 = new Intent(MeActivity.this,MyerweimaActivity.class);
			mIntent1.putExtra("userCode", Aaccount);
			startActivity(mIntent1);
			break;
		case R.id.f_friend:
			intent = new Intent(context, MyFriendActivity1.class);
			startActivity(intent);
			break;
		case R.id.f_group:
			intent = new Intent(context, MyGroupActivity.class);
			startActivity(intent);
			break;
		case R.id.f_ports:
			Toast.makeText(context, "亲，敬请期待！", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	// 拍照和设置页面返回后的处理方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera writes to the EXTRA_OUTPUT file and returns no data, so the remembered
		// imagePath is used. This branch goes on only when the resultCode is RESULT_OK. The path reaches the
		// crop screen through a static field, which must be set before that screen starts.
		case TAKE_PICTURE:
			if (resultCode != RESULT_OK) {
				break;
			}
			ImageFilterCropActivity.mImagePath = imagePath;
			Intent imageFilterCropIntent = new Intent(MeActivity.this ,ImageFilterCropActivity.class);
			imageFilterCropIntent.putExtra("userCode",Aaccount);
			// Request code 3 has no branch in this switch, so the crop screen's result is not
			// handled here.
			startActivityForResult(imageFilterCropIntent,3);
			break;
		// Settings returned OK: runs the logout sequence on a background task, with a loading
		// dialog shown meanwhile.
		case 5:
			if (resultCode== RESULT_OK) {
				new AsyncTask<Void,Void,Integer>(){
					@Override
					protected Integer doInBackground(Void... arg0) {
						System.out.println("结束程序，连接关闭，服务关闭，保存数据!");
						
            	        // Cancels notification 281 when the notification service is available.
            	        nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            	        if ( nm != null ) {
            	        	nm.cancel(281);
            	        }
            	        
            	        // Every registered HelpThread whose message has state 1 gets state 2,
            	        // saved to the database. The cast expects each registry value to be a
            	        // HelpThread.
            	        for (Runnable hr : HelpThread.threadNumber.values()) {
            				HelpThread hThread = (HelpThread) hr;
            				if(hThread.getMsg().getState() == 1){
            					IMMessage m = hThread.getMsg();
            					m.setState(2);
            					IMDbTools.updateMsg(context, m);
            				}
            			}

            	        // Stops the core service; the log service is stopped only when
            	        // Constants.isOutLog is set.
            	        stopService(new Intent(context, IMCoreService.class));

            	        if(Constants.isOutLog){
            	        	stopService(new Intent(context, LogService.class));
            	        }

                        try {
            				// Waits a fixed two seconds before onPostExecute runs; an interrupt
            				// only cuts the wait short and is logged.
            				Thread.sleep(2000);
            			} catch (InterruptedException e) {
            				e.printStackTrace();
            			}
            				
						return 0;
					}
					@Override
					protected void onPostExecute(Integer result) {
						// Closes the dialog and finishes the screen, then kills the process and
						// exits the JVM, which ends the app entirely.
						loadingDialog.dismiss();
						
						MeActivity.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);

					}
					@Override
					protected void onPreExecute() {
						// Any earlier dialog is closed first, so only one loading dialog is on
						// screen at a time.
						if(loadingDialog != null){
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						loadingDialog = DialogUtils.creatLoadingDialog2(context,"正在登出. . .");
						loadingDialog.show();
					}
				}.execute();
			}
			break;
		}
	}
	
	/**
	 * Shared by onPreExecute and onPostExecute of the logout task.
	 */
	private Dialog loadingDialog = null;

	/**
	 * These handlers take a View, the signature a layout's android:onClick attribute needs, and
	 * each one starts its screen with no extras.
	 */
	public void help(View view) {
		Intent intent = new Intent(context, HelpActivity.class);
		startActivity(intent);
	}
	public void myMusic(View view) {
		Intent intent = new Intent(context, MyMusicActivity.class);
		startActivity(intent);
	}
	public void myOrder(View view) {
		Intent intent = new Intent(context, OrderActivity.class);
		startActivity(intent);
	}
	public void person_setting(View view) {
		Intent intent = new Intent(context, FSettingActivity.class);
		// Started for a result with code 5, which onActivityResult uses to run the logout.
		startActivityForResult(intent,5);
	}
	public void myPinglun(View view) {
		Intent intent = new Intent(context, MyPingjiaActivity.class);
		startActivity(intent);
	}
	public void myMoney(View view) {
		Intent intent = new Intent(context, PurseActivity.class);
		startActivity(intent);
	}

	public void addFriend(View view) {
		Intent intent = new Intent(context, AddFriendsActivity.class);
		startActivity(intent);
	}
    
	/**
	 * Receives the avatar-downloaded signal from initViewtask; every message falls to default and
	 * returns.
	 */
	private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		default:
    			return;
    		}
    	}
    };
    
    @Override
    protected void onResume() {
    	// Refetches the profile each time the screen comes to the front, so changes made on other
    	// screens show up here.
    	getDatas();
        super.onResume();
    }
    
    /**
     * Sets the alpha of the whole activity window: 0.6 dims it behind the popup, and 1.0 restores
     * it.
     */
    private void setWindowStyle(float Alpha){
    	Window window = getWindow();
    	  WindowManager.LayoutParams wl = window.getAttributes();
    	  wl.alpha = Alpha;
    	  window.setAttributes(wl);
	}	
}
