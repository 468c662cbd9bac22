/*
 * Runs a one-to-one chat screen. The inner MessageListAdapter shows the conversation. Text,
 * emoticon, voice, picture, file and quick-reply messages go out through the inherited
 * sendMessage, and other taps open contact, history, picture and file views. onCreate starts two
 * worker threads, one for the contact profile and one for presence, and their results come back as
 * vcard_handler messages; because those messages run on the main thread only after onCreate
 * returns, the adapter and labels built by initView already exist. Worker threads never touch
 * views: they fill the inherited cache and post to handler, mRecordHandler, mRecordLightHandler or
 * the adapter's facehandler. Each message's progress is an integer state on IMMessage, saved with
 * IMDbTools and announced with the "ocs.updatemessage" broadcast; the adapter reads it to pick
 * progress, error and unread markers.
 */
package com.talvefen.fplus.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.AChat_Activity;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.database.PublicConfigDBTools;
import com.talvefen.fplus.activity.filetransfer.FileDownloadAction;
import com.talvefen.fplus.activity.imagetransfer.PhotosEditActivity;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.inteface.SingleChoiceListener;
import com.talvefen.fplus.activity.item.FormFiles_Activity;
import com.talvefen.fplus.activity.item.UserInfoActivity;
import com.talvefen.fplus.activity.service.HelpThread;
import com.talvefen.fplus.adapter.FunctionMenuAdapter;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.FileTools;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.ImageTools;
import com.talvefen.fplus.common.ParaConfig;
import com.talvefen.fplus.common.ScreenUtils;
import com.talvefen.fplus.common.StringTools;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.common.Utility;
import com.talvefen.fplus.common.lock.EncryptDecrypt;
import com.talvefen.fplus.entity.FastReplyEntity;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.me.PersonalDatumActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.me.utils.BitmapUtil;
import com.talvefen.fplus.multiphoto.ImageFile;
import com.talvefen.fplus.multiphoto.ShowAllPhoto;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.napi.NapiImp;
import com.talvefen.fplus.storage.Cache;
import com.talvefen.fplus.storage.Values;
import com.talvefen.fplus.view.set.HistoryChatRecordView;
import com.talvefen.simple.audiorecorder.Mp3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatMain_Activity extends AChat_Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Root layout whose background is picked from Constants.chat_background_image by the saved
	 * "chat_background" index, which defaults to 0.
	 */
	private RelativeLayout rl;
	private ListView mListView;
	private Button messageSendBtn = null;
	private Button	sendPpt = null;
	private ImageView mBtnBack = null;
	private EditText messageInput = null;
	private MessageListAdapter adapter = null;
	private static boolean mScrollBusy = false;
	/**
	 * mShowPop is true while the function grid is open, mShowEmo while the emoticon grid is open,
	 * and mshowPpt while the bottom bar is in voice mode, with the hold-to-talk button shown
	 * instead of the text box.
	 */
	private boolean mShowPop = false;
	private boolean mShowEmo = false;
	private boolean mMore = false;
	private boolean mshowPpt = false;
	private View add_more_view = null;
	private ImageView ivPopUp = null;
	private ImageView ivptt = null;
	/**
	 * Holds the 81 text tokens "img:{innerface_N}" that stand for emoticons. Only showEmotion
	 * fills it, and that same method installs onItemClick as the grid listener, so the array is
	 * filled whenever onItemClick reads it.
	 */
	private String[] faceDescription = new String[81];
	/**
	 * One GridView serves both the function menu and the emoticon panel. goneEmogv sets it to
	 * null, which is why callers test for null and why showFunction and showEmotion look it up
	 * again by id.
	 */
	private GridView emogv = null;
	private TextView mUserName;
	private TextView mUserName1;
	private ImageButton right_btn;
	/**
	 * Confirmation dialog shared by the re-send, re-download and send-file prompts; it is kept in
	 * a field so each dialog's own listener can dismiss it.
	 */
	private Dialog file_dialog = null;
	private Dialog voice_dialog = null;

	/**
	 * Recording state: RECORD_NO is idle, RECORD_ING lasts while the talk button is held and the
	 * recorder runs, and RECORD_ED is set after a stop. The timer thread loops only while the
	 * state is RECORD_ING.
	 */
	private int			mRecord_State = RECORD_NO;
	private static final int	RECORD_NO		= 0;
	private static final int	RECORD_ING		= 1;
	private static final int	RECORD_ED		= 2;
	
	/**
	 * Both limits are in seconds and are compared with mRecord_Time: MAX_TIME triggers the
	 * automatic stop, and a hold of MIN_TIME or less is discarded.
	 */
	private static final int	MAX_TIME		= 60;
	private static final int	MIN_TIME		= 2;
	
	private TextView tv1;
	
	/**
	 * Elapsed recording seconds. The timer thread adds 0.2 on each 200 ms tick, and the main
	 * thread reads the value for the clock and for the length sent with the voice message.
	 */
	private float 				mRecord_Time;
	private double 				mRecord_Volume;
	/**
	 * Pixel sizes for 4.5 dp and 65 dp, computed in onCreate for the current display density.
	 */
	private int 				mMINVolume;
	private int			 		mMAXVolume;
	private RelativeLayout 		mRecordLayout;
	private ImageView 			mRecordLight_1;
	private ImageView 			mRecordLight_2;
	private ImageView 			mRecordLight_3;
	private Animation 			mRecordLight_1_Animation;
	private Animation 			mRecordLight_2_Animation;
	private Animation 			mRecordLight_3_Animation;
	private TextView 			mRecordTime;
	/**
	 * File path of the current voice recording; it becomes the first line of the voice message
	 * content.
	 */
	private String				mRecordPath;
	/**
	 * Message chosen by the last re-send or re-download tap, kept in a field so the confirm
	 * listener can read it. A second tap before confirming replaces it.
	 */
	private IMMessage reocsMessage = null;
	private int sendface = 0;
	
	/**
	 * Player for the voice bubbles. mPlayState works as a toggle: while it is true, the next
	 * bubble tap stops playback instead of starting a new player.
	 */
	private MediaPlayer mMediaPlayer;
	private int 		mPlayCurrentPosition;
	private boolean		mPlayState;
	
	private PopupWindow popupWindow;
	/**
	 * Placeholder bitmaps: defaultBitmap stands in for picture thumbnails and defaultBitmap1 for
	 * the user's own avatar while they load; both are recycled in onDestroy.
	 */
	private Bitmap defaultBitmap;
	private Bitmap defaultBitmap1;
	
	/**
	 * Static path of the photo to edit. sendCamera and the gallery result set it, and
	 * onActivityResult passes it to PhotosEditActivity.
	 */
	public static String mImagePath_High = null;
	
	/**
	 * Separate player that cancelVoice stops and releases when the peer cancels.
	 */
	private MediaPlayer mediaPlayer = null;
	
	private Mp3Recorder mp3Recorder = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_recent);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initDataPresence();
		initData();
		initView();
		initView2();
		
		// Converts to pixels and truncates, so at a density of 2.0 the minimum is 9 and the
		// maximum is 130.
		mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, this.getResources().getDisplayMetrics());
		mMAXVolume = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, this.getResources().getDisplayMetrics());
	}
	
	
	/**
	 * Fetches the contact's profile on a worker thread, stores it locally, downloads and caches
	 * the avatar, then posts what=1 so the main thread refreshes. The what=1 post happens on every
	 * path, including no network and exceptions; a null profile posts what=4 first.
	 */
	private void initData() {
		new Thread() {
			public void run() {
				if(HttpUtils.isNetworkAvailable(MContext)) {
					try {
						// The directory call needs a client key; a ClientkeyFailedException is
						// caught below and only logged.
						NPerson np = HessionFactoryService.getDirectoryService().getPerson(HessionFactoryService.getClientkey(), to);//获取联系人的个人资料
						if (np != null) {
							// Existing contacts are updated; new ones are inserted with a random
							// UUID as their local key.
							if(IMDbTools.isPersonExist(MContext, to)) {
								IMDbTools.updatePersonInfo(MContext, np);
								System.out.println("更新人员数据");
							}else{
								IMDbTools.saveOnePersonInfo(MContext, np, ""+UUID.randomUUID());
								System.out.println("插入人员数据");
							}
							
							// The loader shows the logo while loading, for an empty URI and on
							// failure, and does not cache by itself, because the result is stored
							// through Cache below.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.fplus_logo) // resource or drawable
							.showImageForEmptyUri(R.drawable.fplus_logo) // resource or drawable
							.showImageOnFail(R.drawable.fplus_logo) // resource or drawable
							.cacheInMemory(false) // default
							.cacheOnDisc(false) // default
							.considerExifParams(true)
							.build();
							
							System.out.println("to:"+to);
							try {
								// The URL uses the local part of the JID twice, so "abc@host"
								// gives memberPhoto + "abc/abc.jpg". loadImageSync blocks, which
								// is acceptable because this runs on the worker thread.
								Bitmap usericon = ImageLoader.getInstance().loadImageSync(FConstantsUrl.memberPhoto + to.split("@")[0] +"/"+to.split("@")[0]+ ".jpg", options);
								if(usericon != null) {
									// Cache.save stores the raw bitmap. The in-memory cache then
									// gets the round version read back through
									// Cache.restoreBitmap, under key to, which is the key the
									// adapter looks up for this contact.
									Cache.save(to, usericon);
									cache.put(to, BitmapUtil.toRoundBitmap(Cache.restoreBitmap(to)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Copies the fresh name, display name and gender into the recent-chat
							// entry.
							IMDbTools.updateRecentEntityName(MContext, np.getName(), np.getDisplayName(), np.getGender());
						}else{//如果获取到的NPerson为空，说明该用户不存在了，则显示提示
							// A null profile means the account no longer exists; what=4 makes the
							// main thread remove it and close the screen.
							Message mes = vcard_handler.obtainMessage();
							mes.what = 4;
							vcard_handler.sendMessage(mes);
						}
					} catch (ClientkeyFailedException e) {
						e.printStackTrace();
					} catch (Exception ste) {
						ste.printStackTrace();
					}
				}
				Message mes = vcard_handler.obtainMessage();
				mes.what = 1;
				vcard_handler.sendMessage(mes);
				
			}
		}
		.start();
	}
	
	/**
	 * Asks the directory service for the contact's presence on a worker thread and stores the text
	 * in the inherited otherIsOnLineString. On failure the field becomes null; without network it
	 * keeps its previous value. what=3 is posted in every case so the title label is redrawn from
	 * that field.
	 */
	private void initDataPresence() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(HttpUtils.isNetworkAvailable(MContext)) {
					try {
						otherIsOnLineString = NapiImp.getStatus(HessionFactoryService.getDirectoryService().getPresence(HessionFactoryService.getClientkey(), to));
					} catch (ClientkeyFailedException e) {
						e.printStackTrace();
						otherIsOnLineString = null;
					} catch (Exception ste) {
						ste.printStackTrace();
						otherIsOnLineString = null;
					}
				}
				Message mes = vcard_handler.obtainMessage();
				mes.what = 3;
				vcard_handler.sendMessage(mes);
			}
		}).start();
	}
	
	/**
	 * Main-thread sink for the background work. 1 applies presence and reloads the contact record,
	 * then refreshes without scrolling. 2 refreshes and scrolls to the last message. 3 redraws the
	 * presence label. 4 removes a contact the server no longer knows and closes the screen.
	 */
	private	Handler vcard_handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 1:
					adapter.getPresence(myIsOnLine, otherIsOnLine);
					// Reloads othernp because initData may just have written a newer record with a
					// different gender.
					othernp = IMDbTools.getOnePersonInfo(MContext, to);
					adapter.refreshList2(getMessages(), mynp.getGender(), othernp.getGender());
					break;
					
				case 2:
					adapter.refreshList(getMessages(),mynp.getGender(), othernp.getGender());
					break;

				case 3:
					// A status such as "online" is shown as "(online)"; null clears the label.
					if(otherIsOnLineString != null){
						mUserName1.setText("("+otherIsOnLineString+")");
					}else{
						mUserName1.setText("");
					}
					break;
				case 4:
					Toast.makeText(MContext, "该用户不存在了！", Toast.LENGTH_SHORT).show();
					// Messages are deleted by the local part of the JID, while the recent entry is
					// deleted by the full JID.
					IMDbTools.deleteAllMsg(MContext, to.split("@")[0]);
					IMDbTools.deleteRecentEntity(MContext, to);
					finish();
					break;
			}
		}
	};


	/**
	 * Binds views, builds a new MessageListAdapter over getMessages() and wires listeners.
	 * onNewIntent calls it again, which replaces the adapter. mynp and othernp must already be
	 * set, because both genders are read here.
	 */
	public void initView() 
	{	
		/**修改聊天背景**/
		rl = (RelativeLayout) findViewById(R.id.rl_bg);
		// The saved index selects one of the Constants.chat_background_image resources; with no
		// saved value, entry 0 is used.
		rl.setBackgroundResource(Constants.chat_background_image[((MainApplication)getApplicationContext()).getOcsConfig().getInt("chat_background", 0)]);
		mListView = (ListView) findViewById(R.id.listview);
		ivPopUp = (ImageView) findViewById(R.id.ivPopUp);
		ivPopUp.setOnClickListener(this);
		ivptt = (ImageView) findViewById(R.id.ivptt);
		ivptt.setOnClickListener(this);
		adapter = new MessageListAdapter(this, getMessages(), mListView, myName, myJID, myIsOnLine, otherIsOnLine, mListView, mynp.getGender(), othernp.getGender());
		// The text size comes from the user's size setting, used as an index into
		// Constants.textSizes.
		adapter.setTextSize(Constants.textSizes[setSPU.getTextSizeModel()]);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(mScrollListener);
		// refreshList also selects the last row, so the conversation opens at its newest message.
		adapter.refreshList(getMessages(), mynp.getGender(), othernp.getGender());
		mUserName = (TextView) findViewById(R.id.UserName);
		mUserName.setText(name);
		mUserName1 = (TextView) findViewById(R.id.UserName1);
		messageInput = (EditText) findViewById(R.id.formclient_text);
		// Tapping the input closes an open emoticon panel and schedules a refresh that scrolls to
		// the bottom.
		messageInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(emogv!=null && emogv.getVisibility()==View.VISIBLE){
					goneEmogv();
					mShowEmo = false;
				}
				refreshMessageThread();
			}
		});
		// The same handling for touches. Returning false lets the EditText still receive the
		// touch, so the cursor and keyboard behave normally.
		messageInput.setOnTouchListener(new  View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(emogv!=null && emogv.getVisibility()==View.VISIBLE){
					goneEmogv();
					mShowEmo = false;
				}
				refreshMessageThread();
				return false;
			}
		});
		

		messageSendBtn = (Button) findViewById(R.id.formclient_btsend);
		messageSendBtn.setOnClickListener(this);
		sendPpt = (Button) findViewById(R.id.send_ppt);
		initListener();
		mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		right_btn = (ImageButton) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		emogv = (GridView) findViewById(R.id.gridViewemo);
		
		// Placeholders are decoded once, sampled to about 200x200 and 100x100, and reused for
		// every row until the real bitmap arrives.
		defaultBitmap = ImageTools.decodeSampledBitmapFromFile(getResources(), 200, 200, R.drawable.defaultpic);
		defaultBitmap1= ImageTools.decodeSampledBitmapFromFile(getResources(), 100, 100, R.drawable.fplus_logo);
		
	}
	
	/**
	 * Looks up the recording overlay: the three animated lights, the seconds label and the mm:ss
	 * clock.
	 */
	public void initView2() {
		mRecordLayout = (RelativeLayout)findViewById(R.id.voice_record_layout);
		mRecordLight_1 = (ImageView)findViewById(R.id.voice_recordinglight_1);
		mRecordLight_2 = (ImageView)findViewById(R.id.voice_recordinglight_2);
		mRecordLight_3 = (ImageView)findViewById(R.id.voice_recordinglight_3);
		mRecordTime = (TextView)findViewById(R.id.voice_record_time);
		tv1 = (TextView)findViewById(R.id.text1);
	}

	/**
	 * Hold-to-talk. ACTION_DOWN starts the recorder and a timer thread. ACTION_UP stops them and
	 * then either discards a recording no longer than MIN_TIME or sends it as a voice message.
	 */
	public void initListener() 
	{
		sendPpt.setOnTouchListener(new  View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// Recording needs mounted external storage, because the file is written
						// under Values.getTransPptSavePath().
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
						{
							mRecordLayout.setVisibility(View.VISIBLE);
							tv1.setText("00:00");
							// Ignores a second ACTION_DOWN while a recording is already running,
							// so no second recorder or timer starts.
							if (mRecord_State != RECORD_ING) 
							{
								startRecordLightAnimation();
								mRecord_State = RECORD_ING;
								// The name is built from the current time, giving a path of the
								// form ".../send_<time>.mp3".
								mRecordPath = Values.getTransPptSavePath() + "send_" + TimeUtils.getCurrentTime() + ".mp3";
								
								// If the recorder fails to start, the error is only logged; the
								// timer and overlay still run.
								try {
									mp3Recorder = new Mp3Recorder(mRecordPath);
									mp3Recorder.startRecording();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Timer thread: each pass sleeps 200 ms, adds 0.2 seconds and
								// posts what=1 to redraw the clock. Once MAX_TIME is reached it
								// posts what=0 on each pass until the handler moves the state off
								// RECORD_ING, which ends the loop.
								new Thread(new Runnable() {
									@Override
									public void run() {
										mRecord_Time = 0;
										while (mRecord_State == RECORD_ING) 
										{
											if (mRecord_Time >= MAX_TIME) 
											{
												mRecordHandler.sendEmptyMessage(0);
											} 
											else 
											{
												try {
													Thread.sleep(200);
													mRecord_Time += 0.2;
													
													if (mRecord_State == RECORD_ING) 
													{
														mRecord_Volume = 100;
														
														mRecordHandler.sendEmptyMessage(1);
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}
									}
								}).start();
							}
						}
						else 
						{
							Toast.makeText(MContext, "您的存储卡已拔出，语音功能不可用！", Toast.LENGTH_SHORT).show();
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						if (mRecord_State == RECORD_ING) 
						{
							stopRecordLightAnimation();
							// Setting RECORD_ED before stopping the recorder makes the timer
							// thread leave its loop on its next check.
							mRecord_State = RECORD_ED;
							try {
								mp3Recorder.stopRecording();
								mRecord_Volume = 0;
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Time grows in 0.2-second steps, so a hold of about ten ticks or
							// fewer counts as too short. The state returns to RECORD_NO and the
							// labels are reset.
							if (mRecord_Time <= MIN_TIME) 
							{
								mRecordLayout.setVisibility(View.GONE);
								Toast.makeText(MContext, "录音时间过短", Toast.LENGTH_SHORT).show();
								mRecord_State = RECORD_NO;
								mRecord_Time = 0;
								mRecordTime.setText("0″");
								tv1.setText("00:00");
							} 
							else 
							{
								// 播放录音结束提示声
								MediaPlayer.create(MContext, R.raw.ptt_startrecord).start();
								mRecordLayout.setVisibility(View.GONE);
								if(to.equals(myJID)){
									Toast.makeText(ChatMain_Activity.this, "不能给自己发语音！", Toast.LENGTH_SHORT).show();
								}else{
									// The content is the file path, a newline and the whole
									// seconds, so 7.8 seconds is sent as "path\n7". The adapter
									// later splits it on "\n" to size the bubble.
									sendMessage(mRecordPath+"\n"+(int)mRecord_Time, 4);// 录制结束
								}
							}
						}
						
						break;
					}
					default:
						break;
				}
				// Returning false lets the button's own touch handling run. A button is clickable,
				// so it still consumes the gesture, and ACTION_UP keeps arriving here.
				return false;
			}
		});
	}
	
	/**
	 * what=0 is the automatic stop at MAX_TIME; it stops and sends just like ACTION_UP, without
	 * the minimum-length check. what=1 redraws the mm:ss clock and the seconds label.
	 */
	Handler mRecordHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 0:
					// The state check makes the repeated what=0 posts from the timer act only
					// once.
					if (mRecord_State == RECORD_ING) 
					{
						stopRecordLightAnimation();
						mRecord_State = RECORD_ED;
						try {
							mp3Recorder.stopRecording();
							mRecord_Volume = 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// 播放录音结束提示声
						MediaPlayer.create(MContext, R.raw.ptt_startrecord).start();
						mRecordLayout.setVisibility(View.GONE);
						if(to.equals(myJID)){
							Toast.makeText(ChatMain_Activity.this, "不能给自己发语音！", Toast.LENGTH_SHORT).show();
						}else{
							ChatMain_Activity.this.sendMessage(mRecordPath+"\n"+(int)mRecord_Time, 4);// 录制结束
						}
					}
					break;
					
				case 1:
					
					// Clock examples: 7 seconds shows "00:07", 42 shows "00:42", and 60 or more
					// shows "01:00" and sets the time back to 0.
					int mt = (int) mRecord_Time;
					if(mt < 10 && mt >= 0){
						tv1.setText("00:0" + (int)mRecord_Time);
					}else if(mt >= 10 && mt < 60){
						tv1.setText("00:" + (int)mRecord_Time);
					}else{
						tv1.setText("01:00");
						mRecord_Time = 0;
					}
					
					mRecordTime.setText((int)mRecord_Time+"″");
					break;
					
				default:
					break;
			}
		}
	};

	/**
	 * Shows the three recording lights one after another and clears them. The show cases arrive
	 * delayed, so each checks RECORD_ING; a light due after the button was released stays hidden.
	 */
	private Handler mRecordLightHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 0:
					if (mRecord_State == RECORD_ING) 
					{
						mRecordLight_1.setVisibility(View.VISIBLE);
						mRecordLight_1_Animation = AnimationUtils.loadAnimation(MContext, R.anim.voice_anim);
						mRecordLight_1.setAnimation(mRecordLight_1_Animation);
						mRecordLight_1_Animation.startNow();
					}
					break;
					
				case 1:
					if (mRecord_State == RECORD_ING) 
					{
						mRecordLight_2.setVisibility(View.VISIBLE);
						mRecordLight_2_Animation = AnimationUtils.loadAnimation(MContext, R.anim.voice_anim);
						mRecordLight_2.setAnimation(mRecordLight_2_Animation);
						mRecordLight_2_Animation.startNow();
					}
					break;
					
				case 2:
					if (mRecord_State == RECORD_ING) 
					{
						mRecordLight_3.setVisibility(View.VISIBLE);
						mRecordLight_3_Animation = AnimationUtils.loadAnimation(MContext, R.anim.voice_anim);
						mRecordLight_3.setAnimation(mRecordLight_3_Animation);
						mRecordLight_3_Animation.startNow();
					}
					break;
					
				case 3:
					// Only lights whose Animation was created are cleared; the fields keep the
					// last Animation between recordings.
					if (mRecordLight_1_Animation != null) {
						mRecordLight_1.clearAnimation();
						mRecordLight_1_Animation.cancel();
						mRecordLight_1.setVisibility(View.GONE);
					}
					if (mRecordLight_2_Animation != null) {
						mRecordLight_2.clearAnimation();
						mRecordLight_2_Animation.cancel();
						mRecordLight_2.setVisibility(View.GONE);
					}
					if (mRecordLight_3_Animation != null) {
						mRecordLight_3.clearAnimation();
						mRecordLight_3_Animation.cancel();
						mRecordLight_3.setVisibility(View.GONE);
					}
					break;
					
				default:
					break;
			}
		}
	};
	
	/**
	 * Main-thread results for window shakes (2 success, 3 failure) and bitmap loads: 5 sets a
	 * picture thumbnail, 6 the user's own avatar, 7 the contact's avatar.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 2:
					Toast.makeText(MContext, "您发送了一个窗口抖动", Toast.LENGTH_SHORT).show();
					break;
					
				case 3:
					Toast.makeText(MContext, "窗口抖动发送失败", Toast.LENGTH_SHORT).show();
					break;
					
				// msg.obj is the target ImageView, and the bundle's "path" is the cache key of its
				// thumbnail.
				case 5:
					((ImageView) msg.obj).setImageBitmap((Bitmap) cache.get(msg.getData().getString("path") + ""));
					break;
					
				// Besides the image, the own avatar's content description is set to its disk cache
				// file, which pictureViewer opens when the avatar is tapped.
				case 6:
					((ImageView) msg.obj).setImageBitmap((Bitmap) cache.get(myJID));
					((ImageView) msg.obj).setContentDescription(Values.getBitmapCachePath() + EncryptDecrypt.encrypt(myJID) + ".jpg");
					break;
					
				case 7:
					((ImageView) msg.obj).setImageBitmap((Bitmap) cache.get(to));
					((ImageView) msg.obj).setContentDescription(Values.getBitmapCachePath() + EncryptDecrypt.encrypt(to) + ".jpg");
					break;
					
				default:
					break;
			}
		}
	};
	
	/**滑动中暂停加载图片，停止后加载当前可见位置的图片**/
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// During a fling, isBusy makes getView queue thumbnail requests in the inherited
			// messages list instead of decoding them. Any other scroll state clears the flag and
			// lets asyncLoading serve the queued requests that are in view.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				isBusy = true;
			} else {
				isBusy = false;
				asyncLoading();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// bottmItem is one past the last visible row: with first row 10 and 6 visible rows it
			// is 16.
			firstItem = firstVisibleItem;
			bottmItem = firstItem + visibleItemCount;
		}
	};
	
	/**
	 * Queues the three lights at 0, 1000 and 2000 ms after the button goes down.
	 */
	private void startRecordLightAnimation() 
	{
		mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
		mRecordLightHandler.sendEmptyMessageDelayed(1, 1000);
		mRecordLightHandler.sendEmptyMessageDelayed(2, 2000);
	}

	private void stopRecordLightAnimation() {
		mRecordLightHandler.sendEmptyMessage(3);
	}
	
	@Override
	public void onClick(View v) 
	{
		
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
				
			case R.id.right_btn:
				// The profile screen receives the contact's local part and type 0; userInfo and
				// btnmainright open the same screen with type 2.
				Intent intent=new Intent(MContext, PersonalDatumActivity1.class);
				intent.putExtra("to", to.split("@")[0]);
				intent.putExtra("name", name);
				intent.putExtra("type",0);
				startActivity(intent);
				break;
				
			case R.id.ivPopUp:
				showPopup(mShowPop);
				refreshMessageThread();
				break;
				
			case R.id.formclient_btsend:
				String message = messageInput.getText().toString();
				// Rejects empty and whitespace-only input, for example "   ", whose trimmed length
				// is 0.
				if(message != null && !"".equals(message) && message.trim().length() != 0) { //不能发空
					if(to.equals(myJID)){
						Toast.makeText(this, "自己聊自己没意思，暂不开放！", Toast.LENGTH_SHORT).show();
					}else{
						// Sent as type 0 plain text. The input is cleared and a refresh that
						// scrolls to the bottom is scheduled.
						sendface = 0;
						sendMessage(message, 0);
						messageInput.setText("");
						refreshMessageThread();
					}
				}else{
					Toast.makeText(this, "不能为空",Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			case R.id.ivptt:
				showppt(mshowPpt);
				break;
				
			default:
				break;
		}
	}

	/**
	 * Inserts the tapped emoticon at the cursor as an ImageSpan over its text token, so the box
	 * shows the picture while the text holds "img:{innerface_N}".
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) 
	{
		
		int resourceId;
		final SpannableString spannableString;
		try {
			// The drawable is found by reflection. Position 0 gives (1 % 82) = 1, so imageface_1;
			// position 80 gives imageface_81. The modulo would wrap only at position 81, which an
			// 81-cell grid does not produce.
			resourceId = Integer.parseInt(R.drawable.class.getDeclaredField(
					"imageface_"+((position + 1)%(faceDescription.length + 1))).get(null)
					.toString());
			Bitmap bitmap1 = BitmapFactory.decodeResource(
					getResources(), resourceId);
			// Scaled to a 25 dp square, so at a density of 3 the icon is 75 px.
			Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1,
					(int) (25 * ScreenUtils.getScreenDensity(MContext)),
					(int) (25 * ScreenUtils.getScreenDensity(MContext)), true);
			ImageSpan imageSpan = new ImageSpan(this, bitmap);
			 spannableString = new SpannableString(
					faceDescription[position]);
			// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of the token
			// does not join the span.
			spannableString.setSpan(imageSpan, 0, faceDescription[position]
					.length(),33);		
			messageInput.getText().insert(
					messageInput.getSelectionStart(), spannableString);
		} catch (Exception e) {
			
			// On any failure, such as a missing drawable field, the input is left as it was.
			messageInput.append("");
		}
	}
	
	/**
	 * Opens the contact's profile with type 2; unlike userInfo, it keeps the cached avatar.
	 */
	public void btnmainright(View v) 
	{
		Intent intent=new Intent(MContext, PersonalDatumActivity1.class);
		intent.putExtra("to", to.split("@")[0]);
		intent.putExtra("name", name);
		intent.putExtra("type",2);
		startActivity(intent);
	}


	/**
	 * Opens the file whose path is stored in the tapped image's content description with the
	 * system viewer. getView sets that path for picture previews and for the user's own avatar.
	 * The MIME type comes from FileTools; if no app can open the file, a toast says the picture
	 * was not found.
	 */
	public void pictureViewer(View v) 
	{
		ImageView iv = (ImageView) v;
		Intent intent=new Intent();  
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    intent.setAction(Intent.ACTION_VIEW);
	    File f = new File(iv.getContentDescription().toString());  
	    String type = FileTools.getMIMEType(f);  
	    intent.setDataAndType(Uri.fromFile(f), type);  
	    try   
	    {    
	         startActivity(intent);    
	    }   
	    catch (Exception e)   
	    {   
	    	Toast.makeText(MContext, "图片未找到", Toast.LENGTH_SHORT).show();    
	    }
	}

	/**
	 * Plays or stops one of the user's own voice bubbles. The bubble's content description holds
	 * the audio path, set in getView, and child 0 is the icon whose frame animation runs during
	 * playback.
	 */
	public void playsoundRight(View view) 
	{
		final RelativeLayout rl = (RelativeLayout) view;
		final ImageView iv =(ImageView) rl.getChildAt(0);
		iv.setImageResource(R.anim.playsoundright);
		AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
		anim.start();
		
		// With nothing playing, a new player is created with the stream type from the voice
		// setting. Otherwise this tap stops the current playback, even if it belongs to another
		// bubble.
		if (!mPlayState) 
		{
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(setSPU.getVoiceModel());
			try 
			{
				mMediaPlayer.setDataSource(rl.getContentDescription()+"");
				// prepare is synchronous. A bad path or file goes to the catch block, which resets
				// the state and the icon.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mPlayState = true;
				
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mMediaPlayer.stop();
						mPlayState = false;
						mPlayCurrentPosition = 1;
						iv.setImageResource(R.drawable.record_me_normal);
					}
				});
			} 
			catch (Exception e1) 
			{
				mPlayState = false;
				mMediaPlayer.stop();
				mPlayCurrentPosition = 0;
				iv.setImageResource(R.drawable.record_me_normal);
			}
		} 
		else 
		{
			if (mMediaPlayer != null) 
			{
				if (mMediaPlayer.isPlaying()) 
				{
					mPlayState = false;
					mMediaPlayer.stop();
					mPlayCurrentPosition = 1;
					iv.setImageResource(R.drawable.record_me_normal);
				} 
				else 
				{
					mPlayState = false;
					mPlayCurrentPosition = 0;
				}
			}
		}
	}
	

	/**
	 * Same toggle as playsoundRight for the contact's bubbles, plus clearing the unread marker.
	 * The row's tag is the IMMessage, set in getView.
	 */
	public void playsoundLeft(View view) 
	{
		final RelativeLayout rl = (RelativeLayout) view;
		IMMessage ocsMessage = (IMMessage) view.getTag();
		final ImageView iv =(ImageView) rl.getChildAt(0);
		iv.setImageResource(R.anim.playsoundleft);
		AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
		anim.start();
		
		// State 3 marks an unheard voice message. Child 2 is the unread dot; it is hidden and the
		// message is saved with state 0.
		if (ocsMessage.getState() == 3) 
		{
			((ImageView)(rl.getChildAt(2))).setVisibility(View.GONE);
			ocsMessage.setState(0);
			IMDbTools.updateMsg(MContext, ocsMessage);
		}
		
		if (!mPlayState) 
		{
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(setSPU.getVoiceModel());
			try 
			{
				mMediaPlayer.setDataSource(rl.getContentDescription()+"");
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mPlayState = true;
				
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mMediaPlayer.stop();
						mPlayState = false;
						iv.setImageResource(R.drawable.record_other_normal);
					}
				});
			} 
			catch (Exception e1) 
			{
				mPlayState = false;
				mMediaPlayer.stop();
				iv.setImageResource(R.drawable.record_other_normal);
			}
		} 
		else 
		{
			if (mMediaPlayer != null) 
			{
				if (mMediaPlayer.isPlaying()) 
				{
					mPlayState = false;
					mMediaPlayer.stop();
					iv.setImageResource(R.drawable.record_other_normal);
				} 
				else 
				{
					mPlayState = false;
				}
			}
		}
	}
	
	/**
	 * Removes the contact's in-memory avatar so the next getView reloads it, because it may have
	 * changed on the profile screen.
	 */
	public void userInfo(View v) 
	{
		Intent intent=new Intent(MContext, PersonalDatumActivity1.class);
		intent.putExtra("to", to.split("@")[0]);
		intent.putExtra("name", name);
		intent.putExtra("type",2);
		startActivity(intent);
		cache.remove(to);
	}
	
	/**
	 * Opens the user's own profile screen with type 1.
	 */
	public void myInfo(View v) 
	{
		Intent intent = new Intent(MContext, PersonalDatumActivity.class);
		intent.putExtra("to", myJID.split("@")[0]);
		intent.putExtra("name", myName);
		intent.putExtra("type",1);
		startActivity(intent);
	}

	/**
	 * 	复制
	 */
	public void clipboardManagerPut(View v){
		// Offers a single "copy" choice; choosing it puts the text of the long-pressed TextView on
		// the clipboard.
		String[] s= {"复制"};
		
		DialogUtils.customListDialog(MContext, "文字消息", s, new SingleChoiceListener() {
			@Override
			public void SingleSureBtn(AdapterView<?> adapterview, View view, int which, long l) {
				switch (which) {
				case 0:
					TextView tv = (TextView) v;
					/* 复制内容到剪切板 */
					ClipboardManager clipboard =(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					/* 设置内容 */
					clipboard.setText(tv.getText().toString());
					break;
				default:
					break;
				} 
			}
		}).show();
		
	}
	

	private void showMore(boolean bShow) {
		if (bShow) {
			add_more_view.setVisibility(View.GONE);
			mMore = false;
		} else {
			add_more_view.setVisibility(View.VISIBLE);
			mMore = true;
		}
	}
	
	/**
	 * Switches the bottom bar between text and voice. When bShow is true (voice mode active), it
	 * restores the text box. Otherwise it shows hold-to-talk, hides the keyboard and closes an
	 * open function panel. mshowPpt records the new mode so the next tap on ivptt reverses it.
	 */
	private void showppt(boolean bShow){
		if(bShow){
			messageSendBtn.setVisibility(View.VISIBLE);
	        messageInput.setVisibility(View.VISIBLE);
	        sendPpt.setVisibility(View.GONE);
	        System.out.println("ggg1");
			ivptt.setImageResource(R.drawable.chat_bottom_ptt);
			mshowPpt = false;
		} else {
			messageSendBtn.setVisibility(View.GONE);
	        messageInput.setVisibility(View.GONE);
	        sendPpt.setVisibility(View.VISIBLE);
	        System.out.println("ggg2");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
			}
			if(mShowPop){
				System.out.println("ggg3");
				goneEmogv();
				ivPopUp.setImageResource(R.drawable.chat_bottom_unfold);
				mShowPop = false;
			}
			ivptt.setImageResource(R.drawable.chat_bottom_txt);
			mshowPpt = true;
		}
	}

	/**
	 * Toggles the function panel from mShowPop. Closing it hides the grid. Opening it shows the
	 * menu and, if voice mode was on, switches back to the text box.
	 */
	private void showPopup(boolean bShow) {
		
		if (bShow) {
			goneEmogv();
			if(mshowPpt){
				messageSendBtn.setVisibility(View.GONE);
		        messageInput.setVisibility(View.GONE);
		        sendPpt.setVisibility(View.VISIBLE);
				mshowPpt = false;
				ivptt.setImageResource(R.drawable.chat_bottom_txt);
			}	
			ivPopUp.setImageResource(R.drawable.chat_bottom_unfold);
			mShowPop = false;
		} else {
			showFunction();
			ivPopUp.setImageResource(R.drawable.chat_bottom_fold);
			if(mshowPpt){
				messageSendBtn.setVisibility(View.VISIBLE);
		        messageInput.setVisibility(View.VISIBLE);
		        sendPpt.setVisibility(View.GONE);
				mshowPpt = false;
				ivptt.setImageResource(R.drawable.chat_bottom_ptt);
			}
			mShowPop = true;

		}
	}
	
	/**
	 * Hides the keyboard, then fills the shared grid with the common-function menu in 4 columns.
	 * Each cell's size is derived from the screen width and the grid's layout height.
	 */
	private void showFunction()
	{	
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
		}
		
		emogv = null;
		emogv = (GridView) findViewById(R.id.gridViewemo);
		emogv.setVisibility(View.VISIBLE);
		emogv.setNumColumns(4);
		// Spacing follows the height set in the layout: at a height of 400 px, the top and bottom
		// padding is 400/8 − 5 = 45 and the vertical spacing is 400/11 = 36.
		int height = emogv.getLayoutParams().height;
		emogv.setPadding(8, height / 8 - 5, 8, height / 8 - 5);
		emogv.setVerticalSpacing(height / 11);
		emogv.setSelector(R.drawable.trans);
		// Column width is (screen width − 18) / 4, so a 1080 px wide screen gives 265 px per cell.
		emogv.setAdapter(new FunctionMenuAdapter(this,
				Constants.text_common_function,
				Constants.image_common_function, (getWindow()
						.getWindowManager().getDefaultDisplay().getWidth() - 18) / 4, height));
		emogv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cell order: 0 emoticons, 1 picture, 2 camera, 3 quick reply, 4 file, 5 business
				// card; any other position does nothing.
				switch (position) {
				case 0:
					sendEmotion();
					break;
	
				case 1:
					sendPicture();
					break;
	
				case 2:
					sendCamera();
					break;
	
				case 3:
					sendFastRelpy();
					break;
	
				case 4:
					sendFile();
					break;
	
				case 5:
					sendCard();
					break;
				default:
					break;
	
				}
	
			}
		});
	}
	/**
	 * Fills faceDescription and loads the 81 emoticon drawables by reflection into a 6-column
	 * grid, with this activity as the click listener.
	 */
	private void showEmotion() 
	{
		emogv = null;
		emogv = (GridView) findViewById(R.id.gridViewemo);
		emogv.setVisibility(View.VISIBLE); 
		emogv.setNumColumns(6);
		emogv.setPadding(0, 0, 0, 0);
		emogv.setVerticalSpacing(0);
		emogv.setSelector(R.drawable.chat_emo_item_selector);
		
		List<Integer> resIds = new ArrayList<Integer>();
		for (int i = 0; i < 81; i++) 
		{
			faceDescription[i] = "img:{innerface_" + (i + 1) + "}";
		}
		try 
		{
			for (int i = 1; i <= 81; i++) 
			{
				// getField throws for a missing imageface_N. The catch below only logs it, and the
				// grid is left without the new adapter.
				resIds.add(R.drawable.class.getField("imageface_" + i).getInt(null));
			}
			List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < resIds.size(); i++) 
			{
				Map<String, Object> cell = new HashMap<String, Object>();
				cell.put("ivFace", resIds.get(i));
				cells.add(cell);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, cells,
					R.layout.face_item, new String[] { "ivFace" },
					new int[] { R.id.ivFace });
			emogv.setAdapter(simpleAdapter);
			emogv.setOnItemClickListener(this);
		} 
		catch (Exception e) 
		{
			Log.e("exception_facelist_oncreate", e.getMessage());
		}
	}
	/**
	 * Besides hiding and releasing the grid, resets the function icon and mShowPop, so closing
	 * either panel also marks the function menu closed.
	 */
	private void goneEmogv(){
		emogv.setVisibility(View.GONE);
		emogv=null;
		ivPopUp.setImageResource(R.drawable.chat_bottom_unfold);
		mShowPop = false;
		
	}

	/**
	 * Closes the emoticon grid when it is open; otherwise it hides the keyboard and builds the
	 * emoticons. mShowEmo records the result.
	 */
	private void showEmo(boolean eShow) 
	{

		if (eShow) 
		{
			goneEmogv();
			mShowEmo = false;
		} 
		else 
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) 
			{
				imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
			}
			showEmotion();
			mShowEmo = true;
		}
	}
	

	/**
	 *   返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat first closes an open panel and re-enables the input; only when no
		// panel is showing does it close the screen. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) 
		{
			if (emogv != null && emogv.getVisibility() == View.VISIBLE) 
			{
				goneEmogv();
				messageInput.setEnabled(true);
				mShowEmo = false;
			}else{
				finish();
			}
		}
		return false;
	}

	/**查看聊天记录**/
	public void historyChat(View v) {
		// Opens the history screen with the contact's local part, the contact's name and the
		// user's own name.
		Intent intent = new Intent(MContext, HistoryChatRecordView.class);
		intent.putExtra("account", to.split("@")[0]);
		intent.putExtra("name", name);
		intent.putExtra("myname", myName);
		startActivity(intent);
	}
	
	/**发送表情**/
	public void sendEmotion() 
	{
		// Toggles the emoticon panel and schedules a refresh that scrolls to the bottom.
		showEmo(mShowEmo);
		refreshMessageThread();
	}
	
	/**发送图片**/
	public void sendPicture() 
	{
		// Opens the picture picker. onResume sends any paths found in ShowAllPhoto.paths while
		// ShowAllPhoto.isSend is set.
		Intent intent = new Intent(this,ImageFile.class);
		startActivity(intent);
	}
	
	/**发送相机**/
	public void sendCamera() 
	{
		// Starts the camera with request code 0, telling it to write to a new time-stamped file
		// under Values.getImageSavePath(). The path is kept in mImagePath_High for the result.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		mImagePath_High = Values.getImageSavePath() + "camera_" + TimeUtils.getCurrentTime() + ".jpg";
		File file = new File(mImagePath_High);
		// Creates the empty file first; an IOException is ignored and the camera is still started
		// with this path.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 0); 
	}
	
	/**发送语音**/
	public void sendVoice() 
	{
		
		
	}
	
	/**发送名片**/
	public void sendCard() 
	{
		
	}
	
	/**震动**/
	public void sendVibration() 
	{
		// Sends a window-shake marker as a chat on a worker thread and reports the result through
		// handler (2 sent, 3 failed). It needs network and refuses to shake the user's own chat.
		if (HttpUtils.isNetworkAvailable(MContext)) {
			if(to.equals(myJID)){
				Toast.makeText(MContext, "自己聊自己没意思，暂不开放！", Toast.LENGTH_SHORT).show();
			}else{
				new Thread() {
					public void run() {
						try {
							HessionFactoryService.getChatService().chat(
									HessionFactoryService.getClientkey(),
									to,
									"Quiver:{183FE082AA9F44D880E0EE1DBBD2F02F}",
									"微软雅黑",
									9,
									false,
									false,
									false,
									"000000",
									0);
							Message mes = handler.obtainMessage();
							mes.what = 2;
							handler.sendMessage(mes);
						} catch (ClientkeyFailedException e) {
							Message mes = handler.obtainMessage();
							mes.what = 3;
							handler.sendMessage(mes);
						} catch (Exception ste) {
							Message mes = handler.obtainMessage();
							mes.what = 3;
							handler.sendMessage(mes);
						}
					}
				}.start();
			}
			
		} else {
			Toast.makeText(this, "连接断开，发送不出去的！", Toast.LENGTH_SHORT).show();
		}
	}

	/**发送快速回复**/
	public void sendFastRelpy() 
	{
		
		// Builds a dialog listing the stored quick replies. Tapping one sends its content as a
		// text message.
		PublicConfigDBTools pcdt = new PublicConfigDBTools(MContext);
		final List<FastReplyEntity> fastReplyList = pcdt.getFastReplyEntity();
		final Dialog dialog = new Dialog(MContext, R.style.dialog);
		dialog.setContentView(R.layout.dialog_set_id3_list);
		dialog.setCanceledOnTouchOutside(true);
		RelativeLayout relativeLayout  = (RelativeLayout) dialog.findViewById(R.id.dialog_com);
		RelativeLayout relativeLayout1  = (RelativeLayout) dialog.findViewById(R.id.pop_title);
		TextView titleTxtv = (TextView) dialog.findViewById(R.id.titleText);
		titleTxtv.setText("快速回复");
		ListView list = (ListView) dialog.findViewById(R.id.itemListView);
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < fastReplyList.size(); i++) 
		{
			HashMap<String, String> hmItem = new HashMap<String, String>();
			hmItem.put("wisha", fastReplyList.get(i).getFast_reply_content());
			listData.add(hmItem);
		}
		SimpleAdapter sim = new SimpleAdapter(ChatMain_Activity.this, listData,
				R.layout.dialog_set_id3_item, new String[] { "wisha" },
				new int[] { R.id.dialog_item});
		list.setAdapter(sim);
		
		// The dialog height is the title bar plus the list height plus 6 px; lists of 8 or more
		// replies are measured with the other Utility helper. The width is 88% of the screen, so
		// 950 px on a 1080 px screen.
		if(fastReplyList.size()>=8){
			relativeLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(MContext) * 0.88), relativeLayout1.getLayoutParams().height+Utility.setListViewHeightBasedOnChildren1(list)+6));
		}else{
			relativeLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(MContext) * 0.88), relativeLayout1.getLayoutParams().height+Utility.setListViewHeightBasedOnChildren(list)+6));
			
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int which, long l) {
				// The dialog is dismissed before the reply is sent as type 0 text.
				dialog.dismiss();
				sendMessage(fastReplyList.get(which).getFast_reply_content(), 0);
			}
		});
		dialog.show();
	  }
	
	/**
	 * 	下载文件
	 */
	public void downloadFile(View view){
		// Handles a tap on a received file. State -1 (not yet received) starts a download. State 0
		// opens the file with the system viewer.
		final IMMessage ocsMessage = (IMMessage) view.getTag();
		if(ocsMessage.getState() == -1){
			// Marking state 1 and broadcasting first lets the list show progress before the worker
			// thread starts.
			ocsMessage.setState(1);// 1为下载中
			IMDbTools.updateMsg(MContext, ocsMessage);
			Intent intent = new Intent("ocs.updatemessage");
			intent.putExtra("ocsmessage.key", ocsMessage);
			sendBroadcast(intent);
			// The worker is named with a random UUID and registers itself in the inherited
			// threadNumber map while it runs. On success the state becomes 0 and the sender is
			// told; on failure it becomes 2. Either result is saved and broadcast.
			new HelpThread(""+UUID.randomUUID(), ocsMessage, ocsMessage.getOther1(), ocsMessage.getOther2()) {
				public void run() {
					threadNumber.put(getThreadName(), this);
					boolean isLoadFileSucceed = FileDownloadAction.loadFile(getPath(), ParaConfig.STORE_FILE, getOther());
					IMMessage ocsmsg = getMsg();
					if (isLoadFileSucceed) 
					{
						ocsmsg.setState(0);
						try {
							// The file name is the last "/" segment of the content's first line,
							// so "/sdcard/x/report.pdf\n2048" gives "report.pdf".
							String[] sp2 = ocsmsg.getContent().split("\n")[0].split("\\/");
							String fileName = sp2[sp2.length-1];
							HessionFactoryService.getChatService().chat(HessionFactoryService.getClientkey(), to, "用户 "+myName+" 手机端成功接收了文件"+fileName, "微软雅黑", 9, false, false, false, "000000", 2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					else 
					{
						ocsmsg.setState(2);
					}
					IMDbTools.updateMsg(MContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				}
			}.start();
		}
		
		// After the branch above the state is already 1, so a download that has just started is
		// not opened; only files received earlier, with state 0, open here.
		if(ocsMessage.getState() == 0){
			Intent intent=new Intent();   
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
	        intent.setAction(Intent.ACTION_VIEW);   
	        File f = new File(ocsMessage.getContent().split("\n")[0]);
	        String type = FileTools.getMIMEType(f);   
	        intent.setDataAndType(Uri.fromFile(f),type);   
	        try {   
	             startActivity(intent);
	        } catch (Exception e) {   
	        	Toast.makeText(MContext, "很抱歉，没有打开该文件的程序~", Toast.LENGTH_SHORT).show();   
	        }   
		}
	}
	
	
	/**
	 * Opens one of the user's own sent files with the system viewer once its state is 0.
	 */
	public void uploadFile(View view){
		final IMMessage ocsMessage = (IMMessage) view.getTag();
		if(ocsMessage.getState() == 0){
			Intent intent=new Intent();   
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
	        intent.setAction(Intent.ACTION_VIEW);   
	        File f = new File(ocsMessage.getContent().split("\n")[0]);
	        String type = FileTools.getMIMEType(f);   
	        intent.setDataAndType(Uri.fromFile(f),type);   
	        try {
	             startActivity(intent);
	        } catch (Exception e) {
	        	Toast.makeText(MContext, "很抱歉，没有打开该文件的程序~", Toast.LENGTH_SHORT).show();
	        }
		}
		
	}
	
	
	/***
	 * 下载文件，重新下载
	 **/
	public void reDownload(View view){
		// After confirmation, downloads a file again with the same state steps and worker as
		// downloadFile: 1 while loading, then 0 or 2.
		reocsMessage = (IMMessage) view.getTag();
		if(reocsMessage != null){
			
			file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
				@Override
				public void PositiveBtn() {
					file_dialog.dismiss();
					reocsMessage.setState(1);// 1为下载中
					IMDbTools.updateMsg(MContext, reocsMessage);
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", reocsMessage);
					sendBroadcast(intent);
					new HelpThread(""+UUID.randomUUID(), reocsMessage, reocsMessage.getOther1(), reocsMessage.getOther2()) {
						public void run() {
							threadNumber.put(getThreadName(), this);
							boolean isLoadFileSucceed = FileDownloadAction.loadFile(getPath(), ParaConfig.STORE_FILE, getOther());
							IMMessage ocsmsg = getMsg();
							if (isLoadFileSucceed) 
							{
								ocsmsg.setState(0);
								try {
									String[] sp2 = ocsmsg.getContent().split("\n")[0].split("\\/");
									String fileName = sp2[sp2.length-1];
									HessionFactoryService.getChatService().chat(HessionFactoryService.getClientkey(), to, "用户 "+myName+" 手机端成功接收了文件"+fileName, "微软雅黑", 9, false, false, false, "000000", 2);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} 
							else 
							{
								ocsmsg.setState(2);
							}
							IMDbTools.updateMsg(MContext, ocsmsg);
							threadNumber.remove(getThreadName());
							Intent intent = new Intent("ocs.updatemessage");
							intent.putExtra("ocsmessage.key", ocsmsg);
							sendBroadcast(intent);
						}
					}.start();
					
				}
				@Override
				public void negativeBtn() {
					file_dialog.dismiss();
				}
			}, "确定", "取消", "友情提示", "您确定要重新下载吗？");
		file_dialog.show();}
	}
	
	/***
	 * 重新发送文件
	 **/
	public void reUploadFile(View view){
		// After confirmation, marks the file message as sending (state 1), then sends two
		// broadcasts: "ocs.updatemessage" redraws the row and "ocs.sendmessage" carries the
		// message under "oti.sendmsg" to be sent again.
		reocsMessage = (IMMessage) view.getTag();
		if(reocsMessage != null){
			
			file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
				@Override
				public void PositiveBtn() {
					file_dialog.dismiss();
					reocsMessage.setState(1);
					IMDbTools.updateMsg(MContext, reocsMessage);
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", reocsMessage);  
					sendBroadcast(intent);
					
					Intent intent1 = new Intent("ocs.sendmessage");
					intent1.putExtra("oti.sendmsg", reocsMessage);
					sendBroadcast(intent1);
					
				}
				@Override
				public void negativeBtn() {
					file_dialog.dismiss();
				}
			}, "确定", "取消", "友情提示", "您确定要重新发送文件吗？");
		file_dialog.show();}
	}
	
	/***
	 * 重新发送图片
	 **/
	public void reUploadPic(View view){
		// Same confirm-and-resend broadcasts as reUploadFile, with the picture prompt.
		reocsMessage = (IMMessage) view.getTag();
		if(reocsMessage != null){
			
			file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
				@Override
				public void PositiveBtn() {
					file_dialog.dismiss();
					reocsMessage.setState(1);
					IMDbTools.updateMsg(MContext, reocsMessage);
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", reocsMessage);  
					sendBroadcast(intent);
					
					Intent intent1 = new Intent("ocs.sendmessage");
					intent1.putExtra("oti.sendmsg", reocsMessage);
					sendBroadcast(intent1);
					
				}
				@Override
				public void negativeBtn() {
					file_dialog.dismiss();
				}
			}, "确定", "取消", "友情提示", "您确定要重新发送图片吗？");
		file_dialog.show();}
	}
	
	/***
	 * 重新发送语音
	 **/
	public void reUploadPpt(View view){
		// Same confirm-and-resend broadcasts as reUploadFile, with the voice prompt.
		reocsMessage = (IMMessage) view.getTag();
		if(reocsMessage != null){
			
			file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
				@Override
				public void PositiveBtn() {
					file_dialog.dismiss();
					reocsMessage.setState(1);
					IMDbTools.updateMsg(MContext, reocsMessage);
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", reocsMessage);  
					sendBroadcast(intent);
					
					Intent intent1 = new Intent("ocs.sendmessage");
					intent1.putExtra("oti.sendmsg", reocsMessage);
					sendBroadcast(intent1);
					
				}
				@Override
				public void negativeBtn() {
					file_dialog.dismiss();
				}
			}, "确定", "取消", "友情提示", "您确定要重新发送语音吗？");
		file_dialog.show();}
	}
	
	/***
	 * 重发消息
	 **/
	public void reSendmsg(View view){
		// Same confirm-and-resend broadcasts as reUploadFile, for a text message.
		reocsMessage = (IMMessage) view.getTag();
		if(reocsMessage != null){
			
			file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
				@Override
				public void PositiveBtn() {
					file_dialog.dismiss();
					reocsMessage.setState(1);
					IMDbTools.updateMsg(MContext, reocsMessage);
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", reocsMessage);  
					sendBroadcast(intent);
					
					Intent intent1 = new Intent("ocs.sendmessage");
					intent1.putExtra("oti.sendmsg", reocsMessage);
					sendBroadcast(intent1);
					
				}
				@Override
				public void negativeBtn() {
					file_dialog.dismiss();
				}
			}, "确定", "取消", "友情提示", "您确定要重新发送吗？");
		file_dialog.show();}
	}
	
	/**发送文件**/
	public void sendFile() 
	{
		// Opens the file picker with request code 2. Its result returns with result code 2 and the
		// "filepath" extra.
		Intent intent = new Intent(this,FormFiles_Activity.class);
		startActivityForResult(intent, 2);
	}
	/**
	 * Routes results by request code. 0 is a camera photo and 1 a gallery pick, both passed to the
	 * photo editor. 2 is a chosen file. 3 and 8 are edited pictures to send. 6 reloads the user's
	 * own avatar. 7 is a location. 127 and 128 are business cards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 0:
				// The camera has already written to mImagePath_High, so only the path is passed on
				// to the editor, whose result comes back as request 3.
				if (resultCode == RESULT_OK) {
			        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			        {				            
			        	Intent intent = new Intent(this, PhotosEditActivity.class);
			        	intent.putExtra("mImagePath_High", mImagePath_High);
			        	startActivityForResult(intent,3);
			        	overridePendingTransition(R.anim.roll_up,R.anim.roll);
			        } 
			        else 
			        {
			        	Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
			        }		        
				}
				break;
				
			case 1:
				if (data != null) 
				{
					if ((resultCode == RESULT_OK) && (data != null)) 
					{
				        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				        {
				        	 Uri uri1 = data.getData();
				             String[] proj1 = { MediaStore.Images.Media.DATA };
				             // The gallery path is the DATA column of the first row; a missing
				             // cursor, an empty result or a null path each end in the "picture not
				             // found" toast.
				             Cursor cursor = managedQuery(uri1, proj1, null, null, null);
				             if (cursor != null) 
				             {
					             int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					             
				            	 if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				            		 mImagePath_High = cursor.getString(column_index);
				            		 System.out.println("imagePath3:"+mImagePath_High);
				            		 if (mImagePath_High != null) {
				            			Intent intent = new Intent(this, PhotosEditActivity.class);
							        	intent.putExtra("mImagePath_High", mImagePath_High);
							        	startActivityForResult(intent,3);
							        	overridePendingTransition(R.anim.roll_up,R.anim.roll);
				            		 } else {
				            			 Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
				            		 }
				            	 } else {
				            		 Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
				            	 }
				             } else {
				            	 Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
				             }
					    } else {
					    	Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
					    }
					} else {
						Toast.makeText(this, "获取错误", Toast.LENGTH_SHORT).show();
					}	
				}
				break;
				
			case 2:
				// The picker returns the custom result code 2 rather than RESULT_OK.
				if (resultCode == 2 && data != null) {
					String filepath = data.getStringExtra("filepath");
					/**如果有选择文件**/
					if (filepath.length() > 0) {
						System.out.println("发送文件的路径是：" + filepath);
						if (to.equals(myJID)) {
							Toast.makeText(this, "不能给自己发文件！！", Toast.LENGTH_SHORT).show();
						} else {
							file_dialog = DialogUtils.customDialog(this, new ChoiceListener() {
								@Override
								public void PositiveBtn() {
									file_dialog.dismiss();
									// As the toasts show, 1 means the size is unknown and −1 means
									// the file is over 10 MB. Any other value sends "path\nbytes"
									// as type 3, the layout the file rows split on "\n".
									if(FileTools.ifBeyondFileSize(filepath)==1){
										Toast.makeText(MContext, "文件未知大小", Toast.LENGTH_SHORT).show();
									}else if(FileTools.ifBeyondFileSize(filepath)==-1){
										Toast.makeText(MContext, "文件大于10M,不支持发送~", Toast.LENGTH_SHORT).show();
									}else{
										sendMessage(filepath+"\n"+FileTools.getFileSizeLong(filepath), 3);
									}
									
								}
								@Override
								public void negativeBtn() {
									file_dialog.dismiss();
								}
							}, "确定", "取消", "友情提示", "您确定要发送("+filepath+";"+FileTools.getFileSize(filepath)+")"+"吗？");
							file_dialog.show();
						}
					}
				}
				break;
			case 3:
				// The editor returns result code 3 with the final path. A non-empty path is sent
				// as a type 2 picture unless the chat is with the user's own account.
				if (resultCode == 3 && data != null) {
					String sendPicPath = data.getStringExtra("sendPicPath");
					
					/**如果有选择文件**/
					if (sendPicPath.length() > 0) {
						
						if (to.equals(myJID)) {
							Toast.makeText(this, "不能给自己发图片！！", Toast.LENGTH_SHORT).show();
						} else {
							sendMessage(sendPicPath, 2);
						}
					}
					  // One second later, vcard_handler what=2 refreshes the list and scrolls to
					  // the bottom.
					  new Thread(){   
	   	    				 public void run() {  
	   	    					 try {   
	   	    						Thread.sleep(1000);   
	   	 							Message mes = vcard_handler.obtainMessage();
	   	 							mes.what = 2;
	   	 							vcard_handler.sendMessage(mes);
	   	    					 } catch (InterruptedException e) {   
	   	    						 e.printStackTrace(); 	
	   	    					 }
	   	    				 }
	   	    			}.start(); 
					
				}
				break;
				
			case 6:
				// Request 6 returns from a screen that may have changed the user's avatar, so the
				// round version is reloaded into the cache. Errors are ignored and the old entry
				// is kept.
				Bitmap b = null;
				try {
					b = BitmapUtil.toRoundBitmap(Cache.restoreBitmap(myJID));
				} catch (Exception e) {
				}
				if (b != null) {
					cache.put(myJID, b);
				}
				break;
				
			case 7:
				if (resultCode == 7 && data != null) {
					// Latitude and longitude arrive as ints and default to −1 when missing.
					// StringTools formats them with the address into the text sent as type 7.
					String sendLocation =StringTools.getLocationStr(data.getIntExtra("lat", -1), data.getIntExtra("lon", -1),data.getStringExtra("addr"));
					sendMessage(sendLocation, 7);
					refreshMessageThread();
				}
				break;
				
			case 8:
				// The doodle screen returns result code 7 with "sendTuyaPicPath", which is sent as
				// a picture like request 3.
				if (resultCode == 7 && data != null) {
					String sendPicPath = data.getStringExtra("sendTuyaPicPath");
					/**如果有选择文件**/
					if (sendPicPath.length() > 0) {
						if (to.equals(myJID)) {
							Toast.makeText(this, "不能给自己发图片！！", Toast.LENGTH_SHORT).show();
						} else {
							sendMessage(sendPicPath, 2);
						}
					}
					  new Thread(){   
	   	    				 public void run() {  
	   	    					 try {   
	   	    						Thread.sleep(1000);   
	   	 							Message mes = vcard_handler.obtainMessage();
	   	 							mes.what = 2;
	   	 							vcard_handler.sendMessage(mes);
	   	    					 } catch (InterruptedException e) {   
	   	    						 e.printStackTrace(); 	
	   	    					 }
	   	    				 }
	   	    			}.start(); 
					
				}
				break;
				
			case 127:
				if (resultCode == 127 && data != null) {
					final String localMsg = data.getStringExtra("localBusinessCard");
					// A non-empty local business card is sent as plain text, followed by a refresh
					// after 500 ms.
					if (!TextUtils.isEmpty(localMsg) && !localMsg.equals("")) {
						sendMessage(localMsg, 0);
					}
					
					new Thread(){   
	   	    				 public void run() {  
	   	    					 try {   
	   	    						Thread.sleep(500);   
	   	 							Message mes = vcard_handler.obtainMessage();
	   	 							mes.what = 2;
	   	 							vcard_handler.sendMessage(mes);
	   	    					 } catch (InterruptedException e) {   
	   	    						 e.printStackTrace(); 
	   	    					 }
	   	    				 }
	   	    			}.start();
					
				}
				break;
				
			case 128:
				// A phone business card is only placed in the input box, so the user can edit it
				// before sending.
				if (resultCode == 128 && data != null) {
					String phoneMsg = data.getStringExtra("phoneBusinessCard");
					messageInput.setText(phoneMsg);
				}
				break;
				
			default:
				break;
		}
	}
	
	@Override
	protected void receiveNewMessage(IMMessage message) {
		
	}

	/**
	 * Refreshes and scrolls to the last row.
	 */
	@Override
	protected void refreshMessage1(List<IMMessage> messages) {
		adapter.refreshList(messages,mynp.getGender(), othernp.getGender());
	}
	
	/**
	 * Reloads the contact record first, so a changed gender is applied, then refreshes without
	 * scrolling.
	 */
	@Override
	protected void refreshMessage2(List<IMMessage> messages) {
		othernp = IMDbTools.getOnePersonInfo(MContext, to);
		adapter.refreshList2(messages,mynp.getGender(), othernp.getGender());
	}

	/**
	 * Posts vcard_handler what=2 from a new thread after 500 ms. The wait happens off the main
	 * thread, and the refresh that follows scrolls to the bottom.
	 */
	protected void refreshMessageThread() {
		new Thread(){   
			 public void run() {  
				 try {   
					Thread.sleep(500);   
					Message mes = vcard_handler.obtainMessage();
					mes.what = 2;
					vcard_handler.sendMessage(mes);
				 } catch (InterruptedException e) {   
					e.printStackTrace(); 	
				 }
			 }
		 }.start();
	}
	
	/**
	 * Reloads the user's own avatar, which may have changed on another screen, refreshes the list
	 * without scrolling and sends any pictures picked through the multi-photo screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Bitmap b = null;
		try {
			b = BitmapUtil.toRoundBitmap(Cache.restoreBitmap(myJID));
		} catch (Exception e) {
		}
		if (b != null) {
			cache.put(myJID, b);
		}
		
		othernp = IMDbTools.getOnePersonInfo(MContext, to);
		adapter.refreshList2(getMessages(), mynp.getGender(), othernp.getGender());
		
		// Each non-empty path is sent as a type 2 picture, then the shared list is cleared. For a
		// chat with the user's own account only a toast is shown, and the list stays for the next
		// resume.
		if (ShowAllPhoto.isSend == true && ShowAllPhoto.paths.size() > 0) {
			if (!to.equals(myJID)) 
			{
				for (String sendPicPath : ShowAllPhoto.paths) 
				{
					if (sendPicPath.length() > 0) 
					{
						sendMessage(sendPicPath, 2);
					}
				}
				ShowAllPhoto.isSend= false;
				ShowAllPhoto.paths.clear();
			} else {
				Toast.makeText(this, "不能给自己发图片！！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * Runs the same loading and view setup as onCreate for the new intent; initView builds a new
	 * adapter.
	 */
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		initDataPresence();
		initData();
		initView();
		initView2();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Recycles the two placeholder bitmaps and stops voice playback that is still running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(defaultBitmap != null){
			defaultBitmap.recycle();
		}
		
		if(defaultBitmap1!= null){
			defaultBitmap1.recycle();
		}
		
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
		}
	}
	
	/**
	 * Updates the presence label only when the change belongs to this chat's contact; a null
	 * status clears it.
	 */
	@Override
	protected void changePresenceReceive(String JID, String isAvailable) {
		if (JID.equals(to)) {
			if(isAvailable != null){
				mUserName1.setText("("+isAvailable+")");
			}else{
				mUserName1.setText("");
			}
		}
	}
	
	/**
	 * Serves thumbnail requests queued during a fling. It walks the queue from the newest request
	 * and loads those whose row is in view or one row beyond, stopping at the first one outside.
	 * Then it empties the whole queue.
	 */
	private void asyncLoading() {
	    int size = messages.size();
	    for (int i = size-1; i >= 0; i--) {
	        Message msg = (Message) messages.get(i);
	        // With firstItem 10 and bottmItem 16, rows 9 to 16 qualify, so a request for row 20
	        // stops the walk.
	        if (msg.arg1 >= firstItem-1 && msg.arg1 < bottmItem+1) {
	            Log.e("==========", "滑动结束，手动加载当前位置图片："+msg.arg1);
	            // The placeholder goes into the cache under the path first, so getView finds an
	            // entry and does not queue the same row again.
	            cache.put(msg.getData().getString("path")+"", defaultBitmap);
	            
				FILLINGexecutor.execute(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = Values.getImageThumbnail(((ImageView) msg.obj).getContentDescription()+"", 160, 120);
						if (bitmap != null) {
							cache.put(msg.getData().getString("path")+"", bitmap);
							// Once the thumbnail is cached, the original Message is reused and put
							// at the front of the queue, so handler case 5 sets the visible image
							// before other pending work.
							handler.sendMessageAtFrontOfQueue(msg);
						}
					}
				});
	        }else {
			    break;
			}
	    }
	    messages.clear();
	}

	
	/**
	 * Builds one row per IMMessage. Own messages go on the right and the contact's on the left,
	 * with a separate layout for pictures (type 2), files (3), voice (4) and everything else.
	 * Bitmaps come from the activity's shared cache, and worker threads refresh the rows through
	 * the activity's handler or facehandler.
	 */
	class	MessageListAdapter extends BaseAdapter {
		
		private Context cxt;
		private List<IMMessage> items;
		private ListView adapterList;
		private LayoutInflater inflater;
		private String myJID;
		private boolean myIsOnLine;
		private boolean otherIsOnLine;
		private Bitmap myBitmap1 = null;
		private Bitmap myBitmap2 = null;
		private float textSize = 0;
		/**
		 * Redraws the whole list after a worker thread stores the contact's avatar.
		 */
		private Handler facehandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						notifyDataSetChanged();
						break;
				}
			}
		};
		private int mygender;
		private int othergender;
		private DisplayImageOptions options;
		
		public MessageListAdapter(Context context, List<IMMessage> items,
				ListView adapterList, String myName, String myJID,
				boolean myIsOnLine, boolean otherIsOnLine, ListView listView) 
		{
			this.cxt = context;
			this.items = items;
			this.adapterList = adapterList;
			this.myJID = myJID;
			this.myIsOnLine = true;
			this.otherIsOnLine = otherIsOnLine;
			this.adapterList.setSelection(items.size() - 1);
			
		}

		/**
		 * Keeps the list, the JIDs and the genders, selects the last row, and builds the loader
		 * options used to download a missing contact avatar. myIsOnLine starts as true whatever is
		 * passed.
		 */
		public MessageListAdapter(Context context, List<IMMessage> items,
				ListView adapterList, String myName, String myJID,
				boolean myIsOnLine, boolean otherIsOnLine, ListView listView, int mygender, int othergender) 
		{
			this.cxt = context;
			this.items = items;
			this.adapterList = adapterList;
			this.myJID = myJID;
			this.myIsOnLine = true;
			this.otherIsOnLine = otherIsOnLine;
			this.mygender = mygender;
			this.othergender = othergender;
			// Selects the newest row; for an empty list the index is −1.
			this.adapterList.setSelection(items.size() - 1);
			
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.fplus_logo) // resource or drawable
			.showImageForEmptyUri(R.drawable.fplus_logo) // resource or drawable
			.showImageOnFail(R.drawable.fplus_logo) // resource or drawable
			.cacheInMemory(false) // default
			.cacheOnDisc(false) // default
			.considerExifParams(true)
			.build();
			
		}
		
		/**
		 * Replaces the data and genders, then selects the last row so the view ends on the newest
		 * message.
		 */
		public void refreshList(List<IMMessage> items,int mygender,int othergender) 
		{
			this.items = items;
			this.mygender = mygender;
			this.othergender = othergender;
			notifyDataSetChanged();
			this.adapterList.setSelection(items.size() - 1);
		}
		
		/**
		 * Same as refreshList but keeps the scroll position.
		 */
		public void refreshList2(List<IMMessage> items,int mygender,int othergender) 
		{
			this.items = items;
			this.mygender = mygender;
			this.othergender = othergender;
			notifyDataSetChanged();
		}
		
		
		
		/**
		 * Stores the new presence on the user's side when the JID is the user's own, otherwise on
		 * the contact's side, and redraws.
		 */
		public void refreshPresence(String JID, boolean isOnLine) {
			if (JID.equals(myJID)) {
				myIsOnLine = isOnLine;
				System.out.println(myIsOnLine);
			} else {
				otherIsOnLine = isOnLine;
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Replaces both presence flags and redraws.
		 */
		public void getPresence(boolean myIsOnLine ,boolean otherIsOnLine){
			this.myIsOnLine = myIsOnLine; 
			this.otherIsOnLine = otherIsOnLine;
			notifyDataSetChanged();
		}
		
		public void setTextSize(float value) {
			textSize = value;
		}
		
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView. Because of that, the
		 * voice-bubble width changes below always start from the layout's own size.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) { 
			inflater = (LayoutInflater) this.cxt
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View view1 = null;
			// A message counts as the user's own when its type is 1 or it has no sub-JID;
			// everything else is drawn as the contact's.
			if (items.get(position).getMsgType() == 1|| items.get(position).getFromSubJid() ==null) {
				if(items.get(position).getTransType() == 2){
					view1 = inflater.inflate(R.layout.chatitem_rpic, null);
					TextView dateView = (TextView) view1
							.findViewById(R.id.tv_sendtime);
					final ImageView ivPic = (ImageView) view1
							.findViewById(R.id.sendImagePreview);
					
					ProgressBar pb = (ProgressBar) view1.findViewById(R.id.pb_loading);
					ImageView loading_error = (ImageView) view1.findViewById(R.id.loading_error);
					loading_error.setTag(items.get(position));
					// State 1 shows a spinner, state 2 the error icon that is tagged with the
					// message, and any other state shows neither.
					if(items.get(position).getState() == 1){
						pb.setVisibility(View.VISIBLE);
						loading_error.setVisibility(View.GONE);
					}else if(items.get(position).getState() == 2){
						pb.setVisibility(View.GONE);
						loading_error.setVisibility(View.VISIBLE);
					}
					else{
						loading_error.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
					}
					// The content of a picture message is its file path. It is stored as the
					// content description so pictureViewer can open it.
					ivPic.setContentDescription(items.get(position).getContent());
					dateView.setText(TimeUtils.longConvertString1(items.get(position)
							.getTime()));
					
					// Thumbnails are cached by file path. A miss starts a 160x120 decode, or
					// queues a request while a fling is running, and shows the placeholder until
					// handler case 5 swaps it.
					Bitmap heart_bitmap1 = (Bitmap) cache.get(items.get(position).getContent());
					if (heart_bitmap1 == null) 
					{
						if (!isBusy) {
							executor.execute(new Runnable() {
								@Override
								public void run() {
									Bitmap bitmap = Values.getImageThumbnail(items.get(position).getContent(), 160, 120);
									if (bitmap != null) {
										System.out.println("图片缓存"+position);
										cache.put(items.get(position).getContent(), bitmap);
										Message message = handler.obtainMessage();
										message.obj = ivPic;
										message.arg1 = position;  
										Bundle bundle = new Bundle();
										bundle.putString("path", items.get(position).getContent());
										message.setData(bundle);
										message.what = 5;
										handler.sendMessage(message);
									}else{
										System.out.println("图片为空！");
									}
								}
							});
						}else {
							Message message = handler.obtainMessage();
							message.obj = ivPic;
							message.arg1 = position;  
							Bundle bundle = new Bundle();
							bundle.putString("path", items.get(position).getContent());
							message.setData(bundle);
							message.what = 5;
							messages.add(message);
						}
						ivPic.setImageBitmap(defaultBitmap);
					} else {
						ivPic.setImageBitmap(heart_bitmap1);
					}

				}else if(items.get(position).getTransType() == 3){
					view1 = inflater.inflate(R.layout.chatitem_rfile, null);
					TextView dateView = (TextView) view1
							.findViewById(R.id.tv_sendtime);
					dateView.setText(TimeUtils.longConvertString1(items.get(position)
							.getTime()));
					RelativeLayout rl = (RelativeLayout)view1.findViewById(R.id.wisha001);
					rl.setTag(items.get(position));
					TextView tv_chatcontent = (TextView) view1
							.findViewById(R.id.tv_chatcontent);
					TextView tv_chatcontent1 = (TextView) view1
							.findViewById(R.id.tv_chatcontent1);
					TextView tv_chatcontent2 = (TextView) view1
							.findViewById(R.id.tv_chatcontent2);
					ProgressBar pb = (ProgressBar) view1.findViewById(R.id.pb_loading);
					ImageView loading_error = (ImageView) view1.findViewById(R.id.loading_error);
					loading_error.setTag(items.get(position));
					if(items.get(position).getState() == 1){
						pb.setVisibility(View.VISIBLE);
						loading_error.setVisibility(View.GONE);
					}else if(items.get(position).getState() == 2){
						pb.setVisibility(View.GONE);
						loading_error.setVisibility(View.VISIBLE);
						tv_chatcontent2.setText("发送失败");
					}
					else{
						loading_error.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
						tv_chatcontent2.setText("已发送");
					}
					// File content is "path\nsize", so "/x/report.pdf\n2048" shows the name
					// "report.pdf".
					tv_chatcontent.setText("文件名："+StringTools.getFileName(items.get(position).getContent().split("\n")[0]));
					
					// A numeric size is formatted by FileTools; any other text is shown as it is.
					String fileLength = items.get(position).getContent().split("\n")[1];
					if(FileTools.isNumeric(fileLength)){
						fileLength = FileTools.formatFileSize(Long.parseLong(fileLength));
					}
					// For a name with a dot, the type label is the part after the last dot, so
					// "report.pdf" shows " pdf" followed by the size.
					if (StringTools.getFileName(items.get(position).getContent().split("\n")[0]).contains(".")) {
						tv_chatcontent1.setText(" "+ items.get(position).getContent().split("\n")[0].substring(items.get(position).getContent().split("\n")[0].lastIndexOf(".")+1) +" \t"+fileLength);
					}else{
						tv_chatcontent1.setText("  \t"+fileLength);
					}
				}
				else if(items.get(position).getTransType() == 4)
				{
					
					view1 = inflater.inflate(R.layout.chatitem_rppt, null);
					TextView dateView = (TextView) view1
							.findViewById(R.id.tv_sendtime);
					dateView.setText(TimeUtils.longConvertString1(items.get(position)
							.getTime()));
					RelativeLayout rl = (RelativeLayout)view1.findViewById(R.id.iiiii);
					
					ProgressBar pb = (ProgressBar) view1.findViewById(R.id.pb_loading);
					ImageView loading_error = (ImageView) view1.findViewById(R.id.loading_error);
					loading_error.setTag(items.get(position));	

					if(items.get(position).getState() == 1){
						pb.setVisibility(View.VISIBLE);
						loading_error.setVisibility(View.GONE);
					}else if(items.get(position).getState() == 2){
						pb.setVisibility(View.GONE);
						loading_error.setVisibility(View.VISIBLE);
					}
					else{
						loading_error.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
					}
					
					// The second line holds the seconds; anything above 30 counts as 31. The
					// bubble grows by 5 px per second, so 12 s adds 60 px and 45 s adds 155 px.
					int i = Integer.parseInt(items.get(position).getContent().split("\n")[1]);
					if(i>30){
						i=31;
					}
					
					rl.getLayoutParams().height = rl.getLayoutParams().height;
					rl.getLayoutParams().width = rl.getLayoutParams().width + i*5;
					
					// The first line is the audio path, which the playsound methods read from the
					// content description.
					rl.setContentDescription(items.get(position).getContent().split("\n")[0]);
					
					
					TextView tv_chatcontent1 = (TextView) view1
							.findViewById(R.id.img_sign_tv);
					tv_chatcontent1.setText(items.get(position).getContent().split("\n")[1]+"″");
					
				}else{
					view1 = inflater.inflate(R.layout.chatting_item_msg_text_right,null);
					ProgressBar pb = (ProgressBar) view1.findViewById(R.id.pb_loading);
					ImageView loading_error = (ImageView) view1.findViewById(R.id.loading_error);
					loading_error.setTag(items.get(position));
					if(items.get(position).getState() == 1){
						pb.setVisibility(View.VISIBLE);
						loading_error.setVisibility(View.GONE);
					}else if(items.get(position).getState() == 2){
						pb.setVisibility(View.GONE);
						loading_error.setVisibility(View.VISIBLE);
					}
					else{
						loading_error.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
					}
					TextView dateView = (TextView) view1
							.findViewById(R.id.tv_sendtime);
					final TextView msgView = (TextView) view1.findViewById(R.id.tv_chatcontent);
					msgView.setTag(items.get(position));
					dateView.setText(TimeUtils.longConvertString1(items.get(position).getTime()));
					// A business card has the form "Card:{nick,id}". For "Card:{abc,123}" the row
					// shows "@abc", and tapping it opens the user-info screen for "123".
					if (items.get(position).getContent().startsWith("Card:{") && items.get(position).getContent().endsWith("}") && items.get(position).getContent().contains(",")) {
						String msg = items.get(position).getContent();
						String nickName = msg.substring(msg.indexOf("{") + 1, msg.indexOf(","));
						final String id = msg.substring(msg.indexOf(",") + 1, msg.indexOf("}"));
						
						msgView.setText("@"+nickName);
						msgView.setAutoLinkMask(0);
						
						// 8 is Paint.UNDERLINE_TEXT_FLAG. setFlags replaces every flag, so
						// anti-aliasing is turned back on in the next line.
						msgView.getPaint().setFlags(8);
						msgView.getPaint().setAntiAlias(true);
						msgView.setTextColor(Color.BLUE);
						msgView.setTextSize(textSize);
						msgView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent mIntent=new Intent(MContext, UserInfoActivity.class);
								mIntent.putExtra("to", id);
								MContext.startActivity(mIntent);
								
							}
						});

					} else {
						// Plain text goes through StringTools.faceAndString, which displays
						// emoticon tokens in the message.
						msgView.setText(StringTools.faceAndString(cxt, items
								.get(position).getContent()));
						msgView.setTextSize(textSize);
					}
					
				}
				
				// The user's own avatar is cached under myJID. A miss decodes the round disk copy
				// on the executor, falling back to the logo, then handler case 6 sets it. Until
				// then the placeholder and an empty description are shown.
				final ImageView iv = (ImageView) view1.findViewById(R.id.iv_userhead);
				Bitmap heart_bitmap = (Bitmap) cache.get(myJID);
				if (heart_bitmap == null) 
				{
					executor.execute(new Runnable() 
					{
						@Override
						public void run() 
						{
							Bitmap bitmap;
							try 
							{
								bitmap = BitmapUtil.toRoundBitmap(Cache.restoreBitmap(myJID));
								System.out.println("圆形处理了");
							}
							catch (Exception e) 
							{
								// All three gender branches decode the same logo.
								if(mygender == 0){
									bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo);
								}else if(mygender == 1){
									bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo);
								}else{
									bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fplus_logo);
								}
								
							}
							if (bitmap != null) 
							{
								cache.put(myJID, bitmap);
	
								Message message = handler.obtainMessage();
								message.obj = iv;
								message.arg1 = position;
								message.what = 6;
								handler.sendMessage(message);
							}
						}
					});
					iv.setImageBitmap(defaultBitmap1);
					iv.setContentDescription("");
				} 
				else
				{
					iv.setImageBitmap(heart_bitmap);
					iv.setContentDescription(Values.getBitmapCachePath() + EncryptDecrypt.encrypt(myJID) + ".jpg");
				}


			} else { 

				// Contact rows mirror the own rows, with receive wording, an unread dot for voice,
				// and long-press forwarding for files.
				if(items.get(position).getTransType() == 2)
				{
					view1 = inflater.inflate(R.layout.chatitem_lpic, null);
					TextView dateView = (TextView) view1.findViewById(R.id.tv_sendtime);
					final ImageView ivPic = (ImageView)view1.findViewById(R.id.receiveImagePreview);
					dateView.setText(TimeUtils.longConvertString1(items.get(position).getTime()));
					ProgressBar pb = (ProgressBar) view1.findViewById(R.id.pb_loading);
					ImageView loading_error = (ImageView) view1.findViewById(R.id.loading_error);
					if(items.get(position).getState() == 1){
						pb.setVisibility(View.VISIBLE);
						loading_error.setVisibility(View.GONE);
					}else if(items.get(position).getState() == 2){
						pb.setVisibility(View.GONE);
						loading_error.setVisibility(View.VISIBLE);
					}
					else{
						loading_error.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
					}
					ivPic.setContentDescription(items.get(position).getContent());
					Bitmap heart_bitmap1 = (Bitmap) cache.get(items.get(position).getContent());
					if (heart_bitmap1 == null) 
					{
			            if (!isBusy) {
			                executor.execute(new Runnable() {
								
								@Override
								public void run() {
									Bitmap bitmap = Values.getImageThumbnail(items.get(position).getContent(), 160, 120);
									if (bitmap != null) {
										System.out.println("图片缓存"+position);
										cache.put(items.get(position).getContent(), bitmap);
										Message message = handler.obtainMessage();
										message.obj = ivPic;
										message.arg1 = position;  
										Bundle bundle = new Bundle();
										bundle.putString("path", items.get(position).getContent());
										message.setData(bundle);
										message.what = 5;
										handler.sendMessage(message);
									}else{
										System.out.println("图片为空！");
									}
								}
							});
			            }else {
							Message message = handler.obtainMessage();
							message.obj = ivPic;
							message.arg1 = position;  
							Bundle bundle = new Bundle();
							bundle.putString("path", items.get(position).getContent());
							message.setData(bundle);
							message.what = 5;
							messages.add(message);
						}
						ivPic.setImageBitmap(defaultBitmap);
					} 
					else
					{
						ivPic.setImageBitmap(heart_bitmap1);
					}
				} else if(items.get(position).getTransType() == 3){
					view1 = inflater.inflate(R.layout.chatitem_lfile, null);
					TextView dateView = (TextView) view1
							.findViewById(R.id.tv_sendtime);
					dateView.setText(TimeUtils.longConvertString1(items.get(position)
							.getTime()));
					RelativeLayout rl = (RelativeLayout)view1.findViewById(R.id.wisha001);
					rl.setTag(items.get(position));
					// A long press on a received file offers to forward it to the PC client. The
					// call runs in an AsyncTask, and a toast reports "1" as success and "0" as
					// failure.
					rl.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							String[] s= {"文件转发给PC端"};
							DialogUtils.customListDialog(MContext, "文件消息", s, new SingleChoiceListener() {
								@Override
								public void SingleSureBtn(AdapterView<?> adapterview, View view, int which, long l) {
									switch (which) {
									case 0:
										AsyncTask<String, String, String> at = new AsyncTask<String, String, String>() {

											@Override
											protected String doInBackground(
													String... params) {
												String msgString;
												try {
													// The size line must be numeric, otherwise nothing
													// is sent and the result is failure.
													String fileLength = items.get(position).getContent().split("\n")[1];
													if(!FileTools.isNumeric(fileLength)){
														msgString="0";
													}else{
														// The file key is the text after "=" in other1, so
														// "a=b" passes "b", together with other2 and the
														// size in bytes.
														HessionFactoryService.getChatService().receptionToPC(HessionFactoryService.getClientkey(),to,items.get(position).getOther1().split("=")[1], items.get(position).getOther2(), Long.parseLong(fileLength));
														msgString="1";
													}
													
												} catch (Exception e) {
													e.printStackTrace();
													msgString="0";
												}
												
												
												return msgString;
											}

											@Override
											protected void onPreExecute() {
												super.onPreExecute();
											}

											@Override
											protected void onPostExecute(String result) {
												if(result.equals("1")){
													Toast.makeText(MContext, "文件转发成功", Toast.LENGTH_SHORT).show();
												}else{
													Toast.makeText(MContext, "文件转发失败", Toast.LENGTH_SHORT).show();
												}
												super.onPostExecute(result);
											}

										};
										at.execute();
										
										break;

									default:
										break;
									}
									
								}
							}).show();
							
							// Returning false leaves the long press unconsumed, so the view's
							// click handling can still run when the finger lifts.
							return false;
						}
					});

					TextView tv_chatcontent = (TextView) view1
							.findViewById(R.id.tv_chatcontent);
					TextView tv_chatcontent1 = (TextView) view1
							.findViewById(R.id.tv_chatcontent1);
					TextView tv_chatcontent2 = (TextView) view1
							.findViewById(R.id.tv_chatcontent2);
					ProgressBar pb = (ProgressBar) view1.findViewById(R.id.pb_loading);
					ImageView loading_error = (ImageView) view1.findViewById(R.id.loading_error);
					loading_error.setTag(items.get(position));
					// Received files: 1 shows the spinner with no text, 2 "receive failed", −1
					// "not received", and any other state "received".
					if(items.get(position).getState() == 1){
						tv_chatcontent2.setText("");
						pb.setVisibility(View.VISIBLE);
						loading_error.setVisibility(View.GONE);
					}else if(items.get(position).getState() == 2){
						pb.setVisibility(View.GONE);
						loading_error.setVisibility(View.VISIBLE);
						tv_chatcontent2.setText("接收失败");
					}else if(items.get(position).getState() == -1){
						loading_error.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
						tv_chatcontent2.setText("未接收");
					}
					else{
						loading_error.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
						tv_chatcontent2.setText("已接收");
					}
					tv_chatcontent.setText("文件名："+StringTools.getFileName(items.get(position).getContent().split("\n")[0]));
					
					String fileLength = items.get(position).getContent().split("\n")[1];
					if(FileTools.isNumeric(fileLength)){
						fileLength = FileTools.formatFileSize(Long.parseLong(fileLength));
					}
					if (StringTools.getFileName(items.get(position).getContent().split("\n")[0]).contains(".")) {
						tv_chatcontent1.setText(" "+ items.get(position).getContent().split("\n")[0].substring(items.get(position).getContent().split("\n")[0].lastIndexOf(".")+1) +" \t"+fileLength);	
					}else{
						tv_chatcontent1.setText("  \t"+fileLength);
					}
					
					
				}
				else if(items.get(position).getTransType() == 4)
				{
					
					view1 = inflater.inflate(R.layout.chatitem_lppt, null);
					TextView dateView = (TextView) view1
							.findViewById(R.id.tv_sendtime);
					dateView.setText(TimeUtils.longConvertString1(items.get(position)
							.getTime()));
					RelativeLayout rl = (RelativeLayout)view1.findViewById(R.id.iiiii);
					
					// Child 2 of the voice bubble is the unread dot. The bubble's tag is the
					// message, which playsoundLeft reads to clear state 3.
					ImageView noread = (ImageView) rl.getChildAt(2);
					rl.setTag(items.get(position));
					
					ProgressBar pb = (ProgressBar) view1.findViewById(R.id.pb_loading);
					ImageView loading_error = (ImageView) view1.findViewById(R.id.loading_error);
					
					if(items.get(position).getState() == 1){
						pb.setVisibility(View.VISIBLE);
						loading_error.setVisibility(View.GONE);
						noread.setVisibility(View.GONE);
					}else if(items.get(position).getState() == 2){
						pb.setVisibility(View.GONE);
						loading_error.setVisibility(View.VISIBLE);
						noread.setVisibility(View.GONE);
					}else if(items.get(position).getState() == 3){
						pb.setVisibility(View.GONE);
						loading_error.setVisibility(View.GONE);
						noread.setVisibility(View.VISIBLE);
					}
					else{
						noread.setVisibility(View.GONE);
						loading_error.setVisibility(View.GONE);
						pb.setVisibility(View.GONE);
					}
	
					int i = Integer.parseInt(items.get(position).getContent().split("\n")[1]);
					if(i>30){
						i=31;
					}
					rl.getLayoutParams().height = rl.getLayoutParams().height;
					rl.getLayoutParams().width = rl.getLayoutParams().width + i*5;
					rl.setContentDescription(items.get(position).getContent().split("\n")[0]);
	
					TextView tv_chatcontent1 = (TextView) view1
							.findViewById(R.id.img_sign_tv);
					tv_chatcontent1.setText(items.get(position).getContent().split("\n")[1]+"″");
				}
				else{
					view1 = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
					TextView dateView = (TextView) view1
							.findViewById(R.id.tv_sendtime);
					final TextView msgView = (TextView) view1
							.findViewById(R.id.tv_chatcontent);
					dateView.setText(TimeUtils.longConvertString1(items.get(position)
							.getTime()));
					if (items.get(position).getContent().startsWith("Card:{") && items.get(position).getContent().endsWith("}") && items.get(position).getContent().contains(",")) {
						String msg = items.get(position).getContent();
						final String nickName = msg.substring(msg.indexOf("{") + 1, msg.indexOf(","));
						final String id = msg.substring(msg.indexOf(",") + 1, msg.indexOf("}"));
						
						msgView.setText("@"+nickName);
						msgView.setAutoLinkMask(0);
						msgView.getPaint().setFlags(8);
						msgView.getPaint().setAntiAlias(true);
						msgView.setTextColor(Color.BLUE);
						msgView.setTextSize(textSize);
						msgView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent mIntent=new Intent(MContext, UserInfoActivity.class);
								mIntent.putExtra("to", id);
								MContext.startActivity(mIntent);
								
							}
						});

					} else {
						msgView.setText(StringTools.faceAndString(cxt, items
								.get(position).getContent()));
						msgView.setTextSize(textSize);
					}
				}
				
				// The contact's avatar is cached under the message's sub-JID. A miss first tries
				// the round disk copy. If that fails, it downloads by the chat contact's JID and
				// saves it to disk under the sub-JID; the redraw from facehandler then restores it
				// from disk on the next getView.
				ImageView iv = (ImageView) view1.findViewById(R.id.iv_userhead);
				System.out.println("items.get(position).getFromSubJid():"+items.get(position).getFromSubJid()+"to:"+to);
				Bitmap heart_bitmap = (Bitmap) cache.get(items.get(position).getFromSubJid());
					
				if (heart_bitmap == null) {
					System.out.println("加载缓存图片");
					executor.execute(new Runnable() {
						@Override
						public void run() {
							Bitmap bitmap = null;
							try {
								bitmap = BitmapUtil.toRoundBitmap(Cache.restoreBitmap(items.get(position).getFromSubJid()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bitmap != null) {
								cache.put(items.get(position).getFromSubJid(), bitmap);
								Message message = facehandler.obtainMessage();
								message.what = 1;
								facehandler.sendMessage(message);
								
							} else {
								System.out.println("图片为空");
								try {
									Bitmap usericon = ImageLoader.getInstance().loadImageSync(FConstantsUrl.memberPhoto + to.split("@")[0] +"/"+to.split("@")[0]+ ".jpg", options);
									if(usericon != null) {
										Cache.save(items.get(position).getFromSubJid(), usericon);
										Message message = facehandler.obtainMessage();
										message.what = 1;
										facehandler.sendMessage(message);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}
						
					});
					iv.setImageResource(R.drawable.fplus_logo);
				} else {
					System.out.println("缓存图片已存在");
					iv.setImageBitmap(heart_bitmap);
				}
			}
			
			// Every row carries its IMMessage as its tag.
			view1.setTag(items.get(position));
			return view1;
		}
	}
	
	@Override
	protected void playVoice() {
		
	}
	
	/**
	 * Called when the peer cancels voice. If the voice dialog is showing, it is dismissed and the
	 * related player is stopped and released.
	 */
	@Override
	protected void cancelVoice() {
		System.out.println("对方取消执行的！");
		if(voice_dialog != null){
			voice_dialog.dismiss();
			voice_dialog = null;
            if (mediaPlayer != null) {
            	mediaPlayer.stop();
            	mediaPlayer.release();
            	mediaPlayer=null;
            }
		}
	}
}
