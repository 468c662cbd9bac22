/*
 * Shows one published post with its author header, images and comment list, and lets the user like
 * it, unlike it or comment on it. onCreate reads the intent extras and starts a background fetch
 * in initData, then builds the views and listeners. The fetch parses the JSON reply into
 * mCondition and commentList and posts code 1 to mHandler, which fills the header, builds the
 * like/comment popup and sets the list adapter on the UI thread. Posting a comment, liking and
 * unliking each run a remote call on a new thread and report back through codes 2, 3 and 4. Codes
 * 4096 and 4097 close the loading dialog and show an error.
 */
package com.fenvavex.friendcircledemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import com.fenvavex.friendcircledemo.R;
import com.fenvavex.friendcircledemo.adapter.MyGridAdapter;
import com.fenvavex.friendcircledemo.adapter.PeopleDynamicConditionAdapter;
import com.fenvavex.friendcircledemo.bean.FxComment;
import com.fenvavex.friendcircledemo.bean.FxDetailDynamicCondition;
import com.fenvavex.friendcircledemo.utils.BitmapUtil;
import com.fenvavex.friendcircledemo.utils.DialogUtil;
import com.fenvavex.friendcircledemo.utils.HttpClientV1;
import com.fenvavex.friendcircledemo.utils.NetUtil;
import com.fenvavex.friendcircledemo.utils.ToastUtil;
import com.fenvavex.friendcircledemo.utils.Util;
import com.fenvavex.friendcircledemo.widget.ActionItem;
import com.fenvavex.friendcircledemo.widget.FaceRelativeLayout;
import com.fenvavex.friendcircledemo.widget.TitlePopup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.PersonalDatumActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明:    动态的详情页
 */
@SuppressLint({"InflateParams", "SimpleDateFormat", "HandlerLeak"})
public class PeopleDynamicConditionActivity extends Activity implements TitlePopup.OnItemOnClickListener, OnClickListener, OnFocusChangeListener {
    private ImageView backbtn;
    private View view;
    private ImageButton discussButton;
    private ListView discussListview;
    private View headView;
    private ImageView userImg;
    private GridView imgGridView;
    private TextView praiseNum,vip_item,age_item;
    private TextView publishContent;
    private TextView commentNum;
    private TextView browseNum;
    private TextView publishTime;
    private TextView user_name;
    private TitlePopup titlePopup;
    // Comments of the post. initData appends to this list in place. getAgainData replaces it with
    // a fresh list on success. Code 1 hands whichever list is current to a new adapter.
    private ArrayList<FxComment> commentList = new ArrayList<FxComment>();
    // Parsed post, rebuilt at the start of every fetch on a worker thread. It is read by the
    // handler and by the like/unlike threads, which also change its praise count.
    private FxDetailDynamicCondition mCondition;
    private PeopleDynamicConditionAdapter mAdapter;
    // Post id taken from the intent extras; every remote call about this post uses it as its key.
    private String conditionId;
    private String publishPersonId, publishPersonName;
    private FaceRelativeLayout mLayout;
    private InputMethodManager manager;
    // Emoji chooser panel. onClick and onFocusChange show or hide it by changing its visibility.
    private LinearLayout mlLayout;
    private EditText mMsgInput;
    @SuppressLint("HandlerLeak")
	private Button mMsgSend;
    // Used once per comment during a fetch to look up the commenter's name and face image.
    HttpClientV1 clientV1;
	// Created in initEvent. It is dismissed from the fetch thread after a successful parse, or by
	// handler codes 4096 and 4097.
	private Dialog treeLoadingDialog;
	RelativeLayout isSex;
	
	// The order matters. initData starts the network thread first. initView must run before
	// initEvent, because initEvent attaches listeners to views that initView and initHeadView look
	// up (mMsgInput, mMsgSend, discussButton). Android requires requestWindowFeature to come
	// before setContentView.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed when the screen opens, even though the comment input box
		// is on the screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(com.talvefen.fplus.R.layout.activity_people_dynamic_condition);
		initData();
		initView();
		initEvent();
	}

	@SuppressLint("SimpleDateFormat")
	private void initEvent() {
		// Shown only after initData has already started the fetch thread, so the worker can reach
		// its dismiss call while this dialog is being set up.
		treeLoadingDialog = DialogUtil.showLoadingDialog2(this, "获取中...");
		// titlePopup is created only inside mHandler (codes 1, 3 and 4), so this click needs one
		// of those codes to have run. Taps on the popup's items come back to onItemClick.
		discussButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
			}
		});
		// The face icon and input clicks go to this activity's onClick, and input focus changes go
		// to onFocusChange; both paths close the emoji panel.
		findViewById(com.talvefen.fplus.R.id.id_chat_imageface).setOnClickListener(this);
		mMsgInput.setOnFocusChangeListener(this);
		mMsgInput.setOnClickListener(this);
		
		mMsgSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read on the UI thread and captured as final so the worker thread can
				// send it.
				final String msg = mMsgInput.getText().toString();
				// Empty input only shows a toast; no request is made.
				if (TextUtils.isEmpty(msg)) {
					ToastUtil.showShort(getApplicationContext(), "您还没有进行评论呢!");
					return;
				}
				if (!NetUtil.isNetConnected(getApplicationContext())) {
					ToastUtil.showShort(PeopleDynamicConditionActivity.this,"当前无网络连接！");
					return;
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Sends the comment with the post id, this client's key and the post
							// author's id as the commented person, plus the text. Success posts
							// code 2, which clears the input, refetches the post and raises the
							// shown comment count.
							HessionFactoryService.getFxService()
									.publishComment(null, conditionId,
											HessionFactoryService.getClientkey(),
											mCondition.getPublishPersonId(),
											msg, null, 0L);
							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							// On failure no message is posted, so the typed text stays in the
							// input box.
							e.printStackTrace();
							ToastUtil.showShort(PeopleDynamicConditionActivity.this, "发送失败！！！");
						}
					}
				}).start();
			}
		});
	}

	// Reads the three intent extras, resolves the current user's code, then fetches and parses the
	// post on a new thread.
	private void initData() {
		conditionId = getIntent().getStringExtra("conditionId");
		publishPersonId = getIntent().getStringExtra("publishPersonId");
		publishPersonName = getIntent().getStringExtra("publishPersonName");
		clientV1 = new HttpClientV1();
		// The current user's account is read from the "SaveUser" preferences.
		SharePreferenceUtil sputil = new SharePreferenceUtil(getApplicationContext(), "SaveUser");//获取当前用户账号
		try {
			// The stored account is decrypted with a fixed key. If decryption throws, the raw
			// stored value is used, so userCode is set on both paths. The avatar click compares it
			// with the publisher id.
			userCode = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e1) {
			userCode = sputil.getAccount();
		}
		// Network calls and JSON parsing happen off the UI thread. The results land in fields and
		// are passed to the UI only through mHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					/*
					 * 通过动态conditionId获取动态，返回JSON格式
					 *   result  true成功 resultExplain 操作描述 resultData 动态及评论数据
					 */
					String result = HessionFactoryService.getFxService().getDynamicConditionById2(conditionId);
					System.out.println(result);
					mCondition = new FxDetailDynamicCondition();
					JSONObject json = new JSONObject(result);
					// Only the string "true" in "result" counts as success. Anything else posts
					// code 4096 with "resultExplain" and returns early, leaving the handler to
					// close the dialog.
					if (json.getString("result").equals("true")) {
						JSONArray datas = new JSONArray(json.getString("resultData"));
						// Each resultData element holds "comments" and "condition" as strings that
						// are parsed again as JSON. With several elements, comments accumulate and
						// mCondition's fields end up holding the last element's values.
						for (int i = 0; i < datas.length(); i++) {
							JSONObject temp = (JSONObject) datas.get(i);
							String commentsArray = temp.getString("comments");
							String condition= temp.getString("condition");
							
							JSONArray comments = new JSONArray(commentsArray);
							for (int j = 0; j < comments.length(); j++) {
								JSONObject tempComment = (JSONObject) comments.get(j);
								FxComment fxComment = new FxComment();
								fxComment.setCommentContent(tempComment.getString("commentContent"));
								fxComment.setByCommentPersonId(tempComment.getString("byCommentPersonId"));
								fxComment.setConditionId(tempComment.getString("conditionId"));
								fxComment.setCommentPersonId(tempComment.getString("commentPersonId"));
								// One extra lookup per comment, made in sequence on this thread. A
								// post with 20 comments makes 20 more calls before code 1 is sent.
								String faceOrName=clientV1.getPersonFaceOrName(tempComment.getString("commentPersonId"));
								System.out.println("faceOrName:"+faceOrName);
								// A null or empty lookup leaves the name unset and the icon URL
								// "". Otherwise the name comes from "name", and the icon is
								// BASIC_URL_IMAGE plus "faceimg", or "" when faceimg is empty.
								if(faceOrName!=null&&!faceOrName.equals("")){
									JSONObject faceOrNameJson=new JSONObject(faceOrName);
									fxComment.setCommentPersonName(faceOrNameJson.getString("name"));
									if(!faceOrNameJson.getString("faceimg").equals("")){
										fxComment.setCommentPersonIconUrl(FConstantsUrl.BASIC_URL_IMAGE + faceOrNameJson.getString("faceimg"));
									}else{
										fxComment.setCommentPersonIconUrl("");
									}
								}else{
									fxComment.setCommentPersonIconUrl("");
								}
								fxComment.setCommentTime(tempComment.getLong("commentTime"));
								fxComment.setCommentId(tempComment.getString("commentId"));
								commentList.add(fxComment);
							}
							JSONObject data = new JSONObject(condition);
							mCondition.setConditionId(data.getString("conditionId"));
							// optString gives "" when the key is missing. The later getString of
							// the same key throws in that case, which ends in code 4097.
							mCondition.setBrowseNum(data.optString("browseNum"));
							mCondition.setPublishPersonId(data.getString("publishPersonId"));
							mCondition.setPublishContent(data.getString("publishContent"));
							mCondition.setPublishTime(data.getLong("publishTime"));
							mCondition.setPublishPersonName(data.getString("personName"));
							mCondition.setIsVip(data.getString("isVip"));
							mCondition.setPersonIcon(data.getString("personIcon"));
							mCondition.setPersonAge(data.getString("personAge"));
							mCondition.setPersonSex(data.getString("personSex"));
							// adjunctId is a comma-separated list of file ids. Only ids starting
							// with "bmiddle" become download URLs, stored in an array half the
							// size of the list. Example: "a,bmiddle1,b,bmiddle2" splits into 4
							// ids, giving an array of 2 with both slots filled. An empty string
							// splits into one part, so the array has size 0 and code 1 hides the
							// grid.
							String[] images = data.getString("adjunctId").split(",");
							String[] bmiddle = new String[images.length / 2];
							int bigImagesNum = 0;
							for (String string : images) {
								if (string.startsWith("bmiddle")) {
									bmiddle[bigImagesNum] = FConstantsUrl.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
									bigImagesNum++;
								}
							}
							mCondition.setAdjunctId(bmiddle);
							mCondition.setPraiseCount(data.getString("praiseCount"));
							mCondition.setCommentCount(data.getString("comMentNum"));
							mCondition.setPraisePersonId(data.getString("praisePersonId"));
							mCondition.setBrowseNum(data.getString("browseNum"));
							
							// A second remote call asks whether this client has liked the post. A
							// "result" of "true" sets the praise flag, which decides the popup's
							// first label.
							String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), data.getString("conditionId"));
							JSONObject jsonPraise = new JSONObject(str);
							String praiseResult = jsonPraise.getString("result");
							if (praiseResult.equals("true")) {
								mCondition.setPraise(true);
							} else {
								mCondition.setPraise(false);
							}
						}
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(4096, json.getString("resultExplain")));
						return;
					}
					// Code 1 is posted only after every element has been parsed. The dialog is
					// dismissed from this worker thread right after.
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
					DialogUtil.dismissDialog(treeLoadingDialog);
				} catch (Exception e) {
					// Any parse error, missing key or remote failure ends here, and code 4097
					// closes the dialog and shows "获取数据失败！".
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(4097));
				}
			}
		}).start();
	}
	
	// Repeats the fetch from initData after a comment is posted. On success it starts a new
	// commentList so existing comments are not added twice. It reads browseNum only once, with
	// getString. Its code 1 then rebuilds the header and the adapter.
	private void getAgainData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					/*
					 * 通过动态conditionId获取动态，返回JSON格式
					 *   result  true成功 resultExplain 操作描述 resultData 动态及评论数据
					 */
					String result = HessionFactoryService.getFxService().getDynamicConditionById2(conditionId);
					System.out.println(result);
					mCondition = new FxDetailDynamicCondition();
					JSONObject json = new JSONObject(result);
					if (json.getString("result").equals("true")) {
						// The list is replaced only after the reply reports success. On failure
						// the previous list stays in the field.
						commentList = new ArrayList<FxComment>();
						JSONArray datas = new JSONArray(json.getString("resultData"));
						for (int i = 0; i < datas.length(); i++) {
							JSONObject temp = (JSONObject) datas.get(i);
							String commentsArray = temp.getString("comments");
							String condition= temp.getString("condition");
							
							JSONArray comments = new JSONArray(commentsArray);
							for (int j = 0; j < comments.length(); j++) {
								JSONObject tempComment = (JSONObject) comments.get(j);
								FxComment fxComment = new FxComment();
								fxComment.setCommentContent(tempComment.getString("commentContent"));
								fxComment.setByCommentPersonId(tempComment.getString("byCommentPersonId"));
								fxComment.setConditionId(tempComment.getString("conditionId"));
								fxComment.setCommentPersonId(tempComment.getString("commentPersonId"));
								String faceOrName=clientV1.getPersonFaceOrName(tempComment.getString("commentPersonId"));
								System.out.println("faceOrName:"+faceOrName);
								if(faceOrName!=null&&!faceOrName.equals("")){
									JSONObject faceOrNameJson=new JSONObject(faceOrName);
									fxComment.setCommentPersonName(faceOrNameJson.getString("name"));
									if(!faceOrNameJson.getString("faceimg").equals("")){
										fxComment.setCommentPersonIconUrl(FConstantsUrl.BASIC_URL_IMAGE + faceOrNameJson.getString("faceimg"));
									}else{
										fxComment.setCommentPersonIconUrl("");
									}
								}else{
									fxComment.setCommentPersonIconUrl("");
								}
								fxComment.setCommentTime(tempComment.getLong("commentTime"));
								fxComment.setCommentId(tempComment.getString("commentId"));
								commentList.add(fxComment);
							}
							JSONObject data = new JSONObject(condition);
							mCondition.setConditionId(data.getString("conditionId"));
							mCondition.setPublishPersonId(data.getString("publishPersonId"));
							mCondition.setPublishContent(data.getString("publishContent"));
							mCondition.setPublishTime(data.getLong("publishTime"));
							mCondition.setPublishPersonName(data.getString("personName"));
							mCondition.setIsVip(data.getString("isVip"));
							mCondition.setPersonIcon(data.getString("personIcon"));
							mCondition.setPersonAge(data.getString("personAge"));
							mCondition.setPersonSex(data.getString("personSex"));
							String[] images = data.getString("adjunctId").split(",");
							String[] bmiddle = new String[images.length / 2];
							int bigImagesNum = 0;
							for (String string : images) {
								if (string.startsWith("bmiddle")) {
									bmiddle[bigImagesNum] = FConstantsUrl.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
									bigImagesNum++;
								}
							}
							mCondition.setAdjunctId(bmiddle);
							mCondition.setPraiseCount(data.getString("praiseCount"));
							mCondition.setCommentCount(data.getString("comMentNum"));
							mCondition.setPraisePersonId(data.getString("praisePersonId"));
							mCondition.setBrowseNum(data.getString("browseNum"));
							String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), data.getString("conditionId"));
							JSONObject jsonPraise = new JSONObject(str);
							String praiseResult = jsonPraise.getString("result");
							if (praiseResult.equals("true")) {
								mCondition.setPraise(true);
							} else {
								mCondition.setPraise(false);
							}
						}
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(4096, json.getString("resultExplain")));
						return;
					}
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessage(msg);
					DialogUtil.dismissDialog(treeLoadingDialog);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(4097));
				}
			}
		}).start();
	}
	// Set in initData from the stored account and compared with the publisher id when the avatar
	// is tapped.
	String userCode;
	// Looks up the page views. initHeadView is called only after discussListview is found, because
	// it adds the header to that list. The title uses the publisher name from the intent, so it
	// shows before any data arrives.
	private void initView() {
		((TextView) findViewById(R.id.title)).setText(publishPersonName+"的动态");
		discussListview = (ListView) findViewById(com.talvefen.fplus.R.id.discuss_listview);
		discussListview.setVerticalScrollBarEnabled(false);
		initHeadView(this);
		
		mLayout = (FaceRelativeLayout) findViewById(com.talvefen.fplus.R.id.FaceRelativeLayout);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mlLayout = (LinearLayout) findViewById(com.talvefen.fplus.R.id.ll_facechoose);
		
		mMsgInput = (EditText) findViewById(com.talvefen.fplus.R.id.id_chat_msg);
		mMsgSend = (Button) findViewById(com.talvefen.fplus.R.id.id_chat_send);
		// Points to the same layout id as mlLayout.
		view = findViewById(com.talvefen.fplus.R.id.ll_facechoose);
		
		backbtn = (ImageView) findViewById(com.talvefen.fplus.R.id.activity_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Inflates the post header without a parent and keeps references to its widgets for code 1 to
	// fill. A rounded default icon and the intent's publisher name show until the fetch completes.
	// The header is added to the list before any adapter is set.
	private void initHeadView(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.people_dynamic_condition_header, null, false);
		discussButton = (ImageButton) headView.findViewById(R.id.discuss_button);
		userImg = (ImageView) headView.findViewById(R.id.user_img);
		Bitmap mBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.user_icon);
 		mBitmap=BitmapUtil.toRoundBitmap(mBitmap);
 		userImg.setImageBitmap(mBitmap);
		isSex = (RelativeLayout) headView.findViewById(R.id.isSex);
		age_item  = (TextView) headView.findViewById(R.id.age_item);
		vip_item  = (TextView) headView.findViewById(R.id.vip_item);
		praiseNum = (TextView) headView.findViewById(com.talvefen.fplus.R.id.praise_num);
		publishContent = (TextView) headView.findViewById(com.talvefen.fplus.R.id.publish_content);
		commentNum = (TextView) headView.findViewById(com.talvefen.fplus.R.id.comment_num);
		browseNum = (TextView) headView.findViewById(R.id.browse);
		publishTime = (TextView) headView.findViewById(R.id.publish_time);
		imgGridView = (GridView) headView.findViewById(R.id.gridView);
		user_name = (TextView) headView.findViewById(R.id.user_name);
		user_name.setText(publishPersonName);
		discussListview.addHeaderView(headView);

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final String[] imgdatas;
			switch (msg.what) {
			case 1:
				// The popup's first label follows the praise state: "取消赞" when already liked, "点赞"
				// otherwise. onItemClick matches these exact strings, so a label and its check
				// must change together.
				if (mCondition.isPraise()) {
					titlePopup = new TitlePopup(PeopleDynamicConditionActivity.this, Util.dip2px(PeopleDynamicConditionActivity.this, 200), Util.dip2px(PeopleDynamicConditionActivity.this, 40));
					titlePopup.addAction(new ActionItem(PeopleDynamicConditionActivity.this, "取消赞", R.drawable.circle_praise));
					titlePopup.addAction(new ActionItem(PeopleDynamicConditionActivity.this, "评论", R.drawable.circle_comment));
					titlePopup.setItemOnClickListener(PeopleDynamicConditionActivity.this);
				} else {
					titlePopup = new TitlePopup(PeopleDynamicConditionActivity.this, Util.dip2px(PeopleDynamicConditionActivity.this, 200), Util.dip2px(PeopleDynamicConditionActivity.this, 40));
					titlePopup.addAction(new ActionItem(PeopleDynamicConditionActivity.this, "点赞", R.drawable.circle_praise));
					titlePopup.addAction(new ActionItem(PeopleDynamicConditionActivity.this, "评论", R.drawable.circle_comment));
					titlePopup.setItemOnClickListener(PeopleDynamicConditionActivity.this);
				}
				
				imgdatas = mCondition.getAdjunctId();
				// A null or empty image array hides the grid. Tapping an image opens the pager
				// with the same array and the tapped position.
				if (imgdatas != null && imgdatas.length > 0) {
					imgGridView.setVisibility(View.VISIBLE);
					MyGridAdapter gridAdapter = new MyGridAdapter(imgdatas, PeopleDynamicConditionActivity.this);
					imgGridView.setAdapter(gridAdapter);
					imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							imageBrower(position, imgdatas);
						}
					});
				} else {
					imgGridView.setVisibility(View.GONE);
				}
				
				publishContent.setText(mCondition.getPublishContent());
				
				praiseNum.setText(mCondition.getPraiseCount());
				commentNum.setText(mCondition.getCommentCount());
				System.out.println("mCondition.getBrowseNum()"+mCondition.getBrowseNum());
				browseNum.setText(mCondition.getBrowseNum()+"浏览");
				
				// A missing or empty age, or the literal string "null", is shown as "0".
				if(mCondition.getPersonAge()!=null&&mCondition.getPersonAge().length()>0&&!mCondition.getPersonAge().equals("null")){
					age_item.setText(mCondition.getPersonAge());
				}else{
					age_item.setText("0");
				}
				
				// isVip "0" or "" hides the VIP badge; any other value shows it.
				if (mCondition.getIsVip().equals("0")||mCondition.getIsVip().equals("")) {
					vip_item.setVisibility(View.GONE);
				} else {
					vip_item.setVisibility(View.VISIBLE);
				}
				
				// Sex "0" selects the female background; any other value selects the male one.
				if (mCondition.getPersonSex().equals("0")) {
					//显示女
					isSex.setBackgroundResource(R.drawable.nv);
				} else {
					//显示男
					isSex.setBackgroundResource(R.drawable.nan);
				}
				
				// Shows user_icon for an empty URI or a failed load, draws the image as a circle,
				// and caches it in memory and on disk.
				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_icon) // resource or
				// drawable
				.showImageOnFail(R.drawable.user_icon) // resource or drawable
				.displayer(new CircleBitmapDisplayer()).cacheInMemory(true).cacheOnDisc(true).build();
				// An icon path longer than 2 characters is loaded from BASIC_URL_IMAGE plus the
				// path. A shorter or null path, such as "ab", shows the fixed logo.
				if(mCondition.getPersonIcon()!=null&&mCondition.getPersonIcon().length()>2){
					ImageLoader.getInstance().displayImage(FConstantsUrl.BASIC_URL_IMAGE+mCondition.getPersonIcon(), userImg, defaultOptions);
				}else{
					userImg.setImageResource(R.drawable.fplus_logo);
				}
				userImg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// When the publisher is someone else, PersonalDatumActivity1 opens with
						// type 0; for the user's own post, PersonalDatumActivity opens with type
						// 1. Both receive "to" and "name".
						if (!mCondition.getPublishPersonId().equals(userCode)) {
							Intent intent = new Intent(PeopleDynamicConditionActivity.this , PersonalDatumActivity1.class);
							intent.putExtra("to", mCondition.getPublishPersonId());
							intent.putExtra("name", mCondition.getPublishPersonName());
							intent.putExtra("type", 0);
							startActivity(intent);
						} else {
							Intent mIntent = new Intent(PeopleDynamicConditionActivity.this , PersonalDatumActivity.class);
							mIntent.putExtra("to", mCondition.getPublishPersonId());
							mIntent.putExtra("name", mCondition.getPublishPersonName());
							mIntent.putExtra("type", 1);
							startActivity(mIntent);
						}
					}
				});
				// 格式化时间
				publishTime.setText(TimeUtils.format(mCondition.getPublishTime() + ""));
				// A new adapter is built on every code 1, and this is how refetched comments reach
				// the list.
				mAdapter = new PeopleDynamicConditionAdapter(commentList, PeopleDynamicConditionActivity.this);
				discussListview.setAdapter(mAdapter);
				break;

			case 2:
				// Clears the input, starts a refetch, and closes the emoji panel and the keyboard.
				mMsgInput.setText("");
				//发表成功后刷新数据
				getAgainData();
				mLayout.hideFaceView();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(mMsgInput.getWindowToken(), 0);
				}
				// Raises the shown count right away. For example, "5" becomes "6"; the refetch's
				// code 1 later sets it again from the server. A non-numeric count makes parseInt
				// throw here.
				String str = mCondition.getCommentCount();
				int num = Integer.parseInt(str) + 1;
				mCondition.setCommentCount(num + "");
				commentNum.setText(mCondition.getCommentCount());
				
				// Sets the static flag on DynamicConditionActivity to true after a successful
				// comment.
				DynamicConditionActivity.backFlag = true;
				break;
				
			case 3:
				// The like succeeded and the count was already raised on the worker thread. The
				// popup is rebuilt so its first item now reads "取消赞".
				titlePopup = new TitlePopup(PeopleDynamicConditionActivity.this, Util.dip2px(PeopleDynamicConditionActivity.this, 200), Util.dip2px(PeopleDynamicConditionActivity.this, 40));
				titlePopup.addAction(new ActionItem(PeopleDynamicConditionActivity.this, "取消赞", R.drawable.circle_praise));
				titlePopup.addAction(new ActionItem(PeopleDynamicConditionActivity.this, "评论", R.drawable.circle_comment));
				titlePopup.setItemOnClickListener(PeopleDynamicConditionActivity.this);
				
				praiseNum.setText(mCondition.getPraiseCount());
				break;

			case 4:
				// Mirror of code 3 after an unlike: the popup offers "点赞" again and the lowered
				// count is shown.
				titlePopup = new TitlePopup(PeopleDynamicConditionActivity.this, Util.dip2px(PeopleDynamicConditionActivity.this, 200), Util.dip2px(PeopleDynamicConditionActivity.this, 40));
				titlePopup.addAction(new ActionItem(PeopleDynamicConditionActivity.this, "点赞", R.drawable.circle_praise));
				titlePopup.addAction(new ActionItem(PeopleDynamicConditionActivity.this, "评论", R.drawable.circle_comment));
				titlePopup.setItemOnClickListener(PeopleDynamicConditionActivity.this);
				
				praiseNum.setText(mCondition.getPraiseCount());
				break;	
			case 4096:
				// The server reported failure; msg.obj carries its "resultExplain" text.
				DialogUtil.dismissDialog(treeLoadingDialog);
				Toast.makeText(PeopleDynamicConditionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 4097:
				DialogUtil.dismissDialog(treeLoadingDialog);
				Toast.makeText(PeopleDynamicConditionActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// Opens PDCImagePagerActivity with the full URL array under "image_urls" and the tapped index
	// under "image_index".
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(PeopleDynamicConditionActivity.this, PDCImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	// Acts only when the window's soft input mode is not exactly SOFT_INPUT_STATE_HIDDEN and some
	// view has focus. It closes the keyboard for that view's window.
	private void hideKeyboard() {
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onItemClick(ActionItem item, int position) {
		String title = item.getmTitle().toString();
		if (title.equals("点赞")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HessionFactoryService.getFxService().clickPraise(mCondition.getConditionId(), HessionFactoryService.getClientkey(), "1");
						String str = mCondition.getPraiseCount();
						int num = Integer.parseInt(str) + 1;
						mCondition.setPraiseCount(num + "");
						mHandler.sendEmptyMessage(3);
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PeopleDynamicConditionActivity.this, "点赞失败！", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start(); 
		} else if (title.equals("取消赞")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HessionFactoryService.getFxService().clickPraise(mCondition.getConditionId(), HessionFactoryService.getClientkey(), "0");
						String str = mCondition.getPraiseCount();
						int num = Integer.parseInt(str) - 1;
						mCondition.setPraiseCount(num + "");
						mHandler.sendEmptyMessage(4);
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PeopleDynamicConditionActivity.this, "取消赞失败！", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.talvefen.fplus.R.id.id_chat_imageface:
			hideKeyboard();
			if (mlLayout.getVisibility() == View.VISIBLE) {
				mlLayout.setVisibility(View.GONE);
			} else {
				mlLayout.setVisibility(View.VISIBLE);
			}
			break;
		case com.talvefen.fplus.R.id.id_chat_msg:
			if (mlLayout.getVisibility() == View.VISIBLE) {
				mlLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (mlLayout.getVisibility() == View.VISIBLE) {
			mlLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		DynamicConditionActivity.backFlag = false;
		super.onBackPressed();
	}
	
}
