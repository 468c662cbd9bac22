/*
 * Runs a group chat screen: it shows the conversation in a ListView through the inner
 * MessageListAdapter and lets the user send text, emoji, hold-to-talk MP3 clips, camera or gallery
 * pictures, files, quick replies and card text, all through sendMessage with a type code (0 text,
 * 2 picture, 3 file, 4 voice). onCreate starts a background refresh of the group data, then wires
 * the views through initView, initView2 and initListener. Worker threads hand view updates to the
 * main thread by posting numbered Messages to vcard_handler, handler, mRecordHandler or
 * mRecordLightHandler. Message state codes (-1 not received, 1 in progress, 0 done, 2 failed, 3
 * unread voice) drive the row badges and the download, resend and playback actions, which save
 * changes with IMDbTools and broadcast "ocs.updatemessage". Picture thumbnails load on executors
 * while the list is idle and are queued in messages during a fling, to be loaded by asyncLoading
 * once scrolling settles.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.text.Spanned;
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

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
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
import com.talvefen.fplus.storage.Cache;
import com.talvefen.fplus.storage.Values;
import com.talvefen.fplus.view.set.HistoryChatRecordView;
import com.talvefen.simple.audiorecorder.Mp3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatGroupMainActivity extends AbstractChatGroupMainActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = ChatGroupMainActivity.class.getSimpleName();

    /**
     * Placeholder drawn in picture rows while their thumbnail is missing, and also written into
     * the cache by asyncLoading as a marker; decoded at 200x200 in initView and recycled in
     * onDestroy.
     */
    private Bitmap defaultBitmap;
    /**
     * Placeholder for the user's own avatar in outgoing rows until the round avatar is in the
     * memory cache; decoded at 100x100 in initView and recycled in onDestroy.
     */
    private Bitmap defaultBitmap1;
    private PopupWindow popupWindow;
    private Button messageSendBtn = null;
    private Button sendPpt = null;
    private ImageView mBtnBack = null;
    private EditText messageInput = null;
    private MessageListAdapter adapter = null;
    /**
     * True while the bottom grid shows the function menu opened from ivPopUp; showPopup reads it
     * to choose between opening and closing, and goneEmogv clears it.
     */
    private boolean mShowPop = false;
    /**
     * True while the bottom grid shows the emoji page; showEmo uses it to decide whether a tap
     * opens or closes that page.
     */
    private boolean mShowEmo = false;
    private boolean mMore = false;
    /**
     * True while the bottom bar is in hold-to-talk mode, with sendPpt shown in place of the text
     * input and send button; showppt toggles on it.
     */
    private boolean mshowPpt = false;
    private View add_more_view = null;
    private ListView mListView;
    private ImageView ivPopUp = null;
    private ImageView ivptt = null;
    /**
     * Codes inserted into the text for each face: entry i holds "img:{innerface_(i+1)}".
     * showEmotion fills all 81 entries before it registers onItemClick, which reads them.
     */
    private String[] faceDescription = new String[81];

    /**
     * Bottom grid shared by the function menu and the emoji page. goneEmogv sets it to null when
     * hidden, so the input listeners and onKeyDown check for null before reading its visibility.
     */
    private GridView emogv = null;

    /**
     * Static, so the last path stays set across instances; request 0 passes it to
     * PhotosEditActivity, and request 1 overwrites it with the gallery path first.
     */
    public static String mImagePath_High = null; // 用于存储拍照的文件地址
    /**
     * Each confirm dialog replaces it, and the button callbacks dismiss whatever dialog it holds
     * when they run.
     */
    private Dialog file_dialog = null; // 上传下载文件的对话框
    private RelativeLayout rl = null;

    /**
     * Recording state: RECORD_NO idle, RECORD_ING while the talk button is held, RECORD_ED after
     * stopping. The timer thread loops only while it is RECORD_ING, and every handler step checks
     * it first.
     */
    private int mRecord_State = 0;
    private static final int RECORD_NO = 0;
    private static final int RECORD_ING = 1;
    private static final int RECORD_ED = 2;
    /**
     * Limits in seconds: a clip is stopped and sent on its own at MAX_TIME, and on release one of
     * MIN_TIME or less is dropped.
     */
    private static final int MAX_TIME = 60;
    private static final int MIN_TIME = 2;
    /**
     * Elapsed recording seconds, raised by 0.2 every 200 ms on the timer thread and read on the
     * main thread for the clock labels and for the length written into the voice message.
     */
    private float mRecord_Time;
    private double mRecord_Volume;
    /**
     * Target file of the current clip, built on each press from the transfer save path and the
     * current time; it becomes the first line of the voice message.
     */
    private String mRecordPath;
    private int mPlayCurrentPosition;
    private boolean mPlayState;
    private MediaPlayer mMediaPlayer;
    /**
     * Pixel sizes for 4.5dp and 65dp worked out in onCreate from the display density; at density
     * 2.0 they come to 9 and 130.
     */
    private int mMINVolume;
    private int mMAXVolume;
    /**
     * Message whose resend or re-download is being confirmed. reDownload and the reUpload/reSend
     * methods all assign it, and the dialog callbacks read it when the user confirms, so they act
     * on the most recently tapped row.
     */
    private IMMessage reocsMessage = null;

    private RelativeLayout mRecordLayout;
    private ImageView mRecordLight_1;
    private ImageView mRecordLight_2;
    private ImageView mRecordLight_3;
    private Animation mRecordLight_1_Animation;
    private Animation mRecordLight_2_Animation;
    private Animation mRecordLight_3_Animation;
    private TextView mRecordTime;
    private Dialog loadingDialog = null;
    private ImageButton right_btn = null;
    /**
     * Recorder for the current clip; a new one is made on each press, for that press's
     * mRecordPath.
     */
    private Mp3Recorder mp3Recorder = null;

    private TextView mUserName;

    /**
     * Group records filled by getGroupId's background step; onPostExecute reads only the first
     * entry.
     */
    private List<FxGroup> list;

    /**
     * 主要消息处理
     */
    private Handler vcard_handler = new Handler() {
        // what 1: the server returned no group, so its local messages and recent-chat entry are
        // deleted and the screen closes. what 2: reload the messages and scroll to the last row;
        // many actions post this after a short delay.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Toast.makeText(MContext, "该群组不存在了", Toast.LENGTH_SHORT).show();

                // Messages are stored under the fifth '-'-separated part of groupID, e.g.
                // "a-b-c-d-e" gives "e"; an ID with fewer than five parts throws
                // ArrayIndexOutOfBoundsException here.
                IMDbTools.deleteAllMsg(MContext, groupID.split("-")[4]);
                IMDbTools.deleteRecentEntity(MContext, groupID);
                finish();
                break;
            case 2:
                // refreshList also moves the selection to the last item, so each delayed what=2
                // post ends with the newest message in view.
                adapter.refreshList(getMessages());
                break;
            }
        }
    };

    /**
     * Main-thread side of the recording timer. what 0 arrives from the timer thread at MAX_TIME;
     * the first one sets RECORD_ED, so the RECORD_ING check turns any later repeats into no-ops.
     * what 1 updates the two clock labels.
     */
    Handler mRecordHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0: {
                if (mRecord_State == RECORD_ING) {

                    stopRecordLightAnimation();
                    mRecord_State = RECORD_ED;
                    try {
                        mp3Recorder.stopRecording();
                        mRecord_Volume = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 播放录音完毕提示音
                    MediaPlayer
                            .create(MContext,
                                    com.talvefen.fplus.R.raw.ptt_startrecord)
                            .start();
                    mRecordLayout.setVisibility(View.GONE);

                    // Voice content is the file path and the whole seconds on two lines, e.g. a
                    // clip stopped at 60.0 s gives path + "\n60". The adapter splits this back on
                    // "\n" to size the bubble.
                    ChatGroupMainActivity.this.sendMessage(
                            mRecordPath + "\n" + (int) mRecord_Time,
                            4);
                }
                break;
            }
            case 1: {
                // Clock text: 7.4 s gives "00:07", 42.8 s gives "00:42", and 60 or more shows
                // "01:00". The second label shows just the truncated seconds followed by the
                // seconds mark.
                int mt = (int) mRecord_Time;
                if (mt < 10 && mt >= 0) {
                    tv1.setText("00:0" + (int) mRecord_Time);
                } else if (mt >= 10 && mt < 60) {
                    tv1.setText("00:" + (int) mRecord_Time);
                } else {
                    tv1.setText("01:00");
                }
                mRecordTime.setText((int) mRecord_Time + "″");
                break;
            }
            }
        }
    };

    /**
     * Drives the three microphone lights. what 0, 1 and 2 each show one light and start its
     * animation, but only while still recording, so starts posted with a delay do nothing after
     * release. what 3 clears every light whose animation was created.
     */
    private Handler mRecordLightHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0: {
                if (mRecord_State == RECORD_ING) {
                    mRecordLight_1.setVisibility(View.VISIBLE);
                    mRecordLight_1_Animation = AnimationUtils.loadAnimation(
                            MContext, R.anim.voice_anim);
                    mRecordLight_1.setAnimation(mRecordLight_1_Animation);
                    mRecordLight_1_Animation.startNow();
                }
                break;
            }
            case 1: {
                if (mRecord_State == RECORD_ING) {
                    mRecordLight_2.setVisibility(View.VISIBLE);
                    mRecordLight_2_Animation = AnimationUtils.loadAnimation(
                            MContext, R.anim.voice_anim);
                    mRecordLight_2.setAnimation(mRecordLight_2_Animation);
                    mRecordLight_2_Animation.startNow();
                }
                break;
            }
            case 2: {
                if (mRecord_State == RECORD_ING) {
                    mRecordLight_3.setVisibility(View.VISIBLE);
                    mRecordLight_3_Animation = AnimationUtils.loadAnimation(
                            MContext, R.anim.voice_anim);
                    mRecordLight_3.setAnimation(mRecordLight_3_Animation);
                    mRecordLight_3_Animation.startNow();
                }
                break;
            }
            case 3: {
                // The null checks skip lights whose delayed start never ran. For example, a
                // release before 1 s leaves lights 2 and 3 without an animation object.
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
            }
            }
        }
    };

    /**
     * Main-thread updates for worker threads: what 2 and 3 report the result of the shake send.
     * what 5 puts a cached thumbnail into the ImageView carried in obj. what 6 puts the cached own
     * avatar into obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                Toast.makeText(MContext, "您发送了一个窗口抖动", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 3:
                Toast.makeText(MContext, "窗口抖动发送失败", Toast.LENGTH_SHORT)
                        .show();
                break;
            // The "path" bundle value is the same string used as the cache key when getView or
            // asyncLoading stored the thumbnail.
            case 5:
                ((ImageView) msg.obj).setImageBitmap(cache.get(msg.getData()
                        .getString("path") + ""));
                break;
            // Besides the image, the own-avatar view gets the cache file path, built from the
            // encrypted JID, as its content description.
            case 6:
                ((ImageView) msg.obj).setImageBitmap(cache.get(myJID));
                ((ImageView) msg.obj).setContentDescription(Values
                        .getBitmapCachePath()
                        + EncryptDecrypt.encrypt(myJID) + ".jpg");
                break;
            }
        }
    };
    private TextView tv1;

    /**
     * The keyboard starts hidden. The group refresh starts on its own thread before any view is
     * built. initView finds sendPpt before it calls initListener. initView2 supplies the recording
     * views that the listener needs when it handles a touch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chat_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 调节按住说话时最小分贝和最大分贝
        mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4.5f, this.getResources().getDisplayMetrics());
        mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                65f, this.getResources().getDisplayMetrics());

        // Publishes this instance in a static field of ChatGroupInfoActivity; it keeps pointing
        // here until something assigns another value.
        ChatGroupInfoActivity.activity = this;
        getNewInfo();
        getGroupId();
        initView();
        initView2();
        initListener();
    }

    /**
     * Reruns the refresh and the view setup when the activity is reused. Unlike onCreate it skips
     * getGroupId, so groupID1 and groupName are not fetched again here.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        getNewInfo();
        initView();
        initView2();
        initListener();
    }

    /**
     * Does all its work on a new thread, and only when a network is available. It fetches the
     * group from the server, then either inserts or updates the local copy and the recent-chat
     * name, or posts what=1 to vcard_handler when the server returns null. Server errors are only
     * logged.
     */
    private void getNewInfo() {
        new Thread() {
            @Override
            public void run() {
                Log.d(TAG, "获得新的群组信息~");
                if (HttpUtils.isNetworkAvailable(MContext)) {
                    // 从服务器获取群组的信息
                    try {
                        NGroup ng = HessionFactoryService
                                .getGroupService()
                                .getGroup(HessionFactoryService.getClientkey(),
                                        groupID);

                        if (ng != null) {
                            boolean isGroup = IMDbTools.isGroupExist(
                                    MContext, groupID);
                            if (isGroup) {
                                IMDbTools.updateOneGroupInfo(MContext, ng);
                            } else {
                                IMDbTools.saveOneGroupInfo(MContext, ng);
                            }
                            IMDbTools.updateRecentEntityName(MContext,
                                    ng.getGroupId(), ng.getDisplayName(), 0);
                        }
                        else {
                            Message mes = vcard_handler.obtainMessage();
                            mes.what = 1;
                            vcard_handler.sendMessage(mes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /** 获取群组头像图片 */
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.fplus_logo)
                            .showImageForEmptyUri(R.drawable.fplus_logo)
                            .showImageOnFail(R.drawable.fplus_logo)
                            .cacheInMemory(false).cacheOnDisc(false) // 是否绑定本地
                            .considerExifParams(true)// 根据图片的exif信息自动调整方向
                            .build();
                    try {
                        // loadImageSync blocks, and that is allowed here because this is not the
                        // main thread. groupID1 is read when this line runs, and getGroupId
                        // assigns it later from onPostExecute, so it may still hold an earlier
                        // value. A loaded image is saved to Cache under that ID.
                        Bitmap userBitmap = ImageLoader.getInstance()
                                .loadImageSync(
                                        FConstantsUrl.BASIC_URL_IMAGE
                                                + "/upload/groups/" + groupID1
                                                + ".jpg", options);

                        if (userBitmap != null) {
                            Cache.save(groupID1, userBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }
    /**
     * Resolves groupID1 and groupName from groupID through the Fx service. doInBackground returns
     * "1" after a full parse, and "0" when "result" is false or anything throws, so onPostExecute
     * reads list only after a successful parse. Without a client key it only shows a toast.
     */
    private void getGroupId() {
        if (HessionFactoryService.getClientkey() != null) {

            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {

                    try {

                        String json = HessionFactoryService
                                .getFxService()
                                .getGroupInfoByGroupUid(
                                        groupID);
                        System.out.println(json);
                        Gson gson = new Gson();
                        // A missing or non-boolean "result" throws here, which lands in the catch
                        // and yields "0".
                        JSONObject jo_v = new JSONObject(json);
                        boolean result = (Boolean) jo_v.get("result");
                        JSONArray resultData = (JSONArray) jo_v
                                .get("resultData");
                        if (result) {
                            list = new ArrayList<FxGroup>();
                            JsonParser parser = new JsonParser();
                            // The org.json array is turned back into text and parsed again with
                            // Gson's JsonParser, so that Gson can map each element onto FxGroup.
                            JsonElement el = parser.parse(resultData
                                    .toString());
                            JsonArray jsonArray = null;
                            if (el.isJsonArray()) {
                                jsonArray = el.getAsJsonArray();
                            }
                            Iterator<JsonElement> it = jsonArray.iterator();
                            while (it.hasNext()) {
                                JsonElement e = (JsonElement) it.next();
                                FxGroup field = gson.fromJson(e,
                                        FxGroup.class);
                                System.out.println("field.getGroupUid():"+field.getCreatePersonId());
                                list.add(field);
                            }
                            return "1";
                        } else {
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
                protected void onPostExecute(String result) {

                    super.onPostExecute(result);
                    if (result.equals("1")) {
                    	// Runs on the main thread, so the title label can be set directly; any
                    	// entries after the first are ignored.
                    	groupID1 = list.get(0)
                                .getGroupId();
                    	groupName = list.get(0)
                                .getGroupName();
                        mUserName.setText(groupName);

                    }

                }

            }.execute();

                
        } else {
            Toast.makeText(this, "请用户注册！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 初始化控件及绑定按钮事件
     */
    public void initView() {
        // The background index comes from the app's "groupchat_background" setting, default 0;
        // onResume applies it again, so a change made on another screen shows up on return.
        rl = (RelativeLayout) findViewById(R.id.rl_bg);
        rl.setBackgroundResource(Constants.chat_background_image[((MainApplication) getApplicationContext())
                .getOcsConfig().getInt("groupchat_background", 0)]);
        // 列表控件定义并绑定适配器
        mListView = (ListView) findViewById(R.id.listview);
        ivPopUp = (ImageView) findViewById(R.id.ivPopUp);
        ivPopUp.setOnClickListener(this);

        ivptt = (ImageView) findViewById(R.id.ivptt);
        ivptt.setOnClickListener(this);

        // The adapter receives the own name, JID and gender, which it needs for the outgoing rows'
        // avatar.
        adapter = new MessageListAdapter(MContext, getMessages(), mListView,
                myName, myJID, mynp.getGender());// 初始化适配器
        // Text size is chosen by the index that setSPU stores for the text-size model.
        adapter.setTextSize(Constants.textSizes[setSPU.getTextSizeModel()]);
        mListView.setAdapter(adapter);
        mListView.setSelector(new ColorDrawable(0x0000000)); // 设置listview点击无底色
        mListView.setOnScrollListener(mScrollListener);

        // Reloads once more after setAdapter, so the list opens scrolled to the last message.
        adapter.refreshList(getMessages());

        mUserName = (TextView) findViewById(R.id.UserName);
        mUserName.setText(groupName);
        // 输入消息事件
        messageInput = (EditText) findViewById(R.id.formclient_text);
        // Tapping the input closes an open emoji or function grid and, 200 ms later, posts what=2
        // so the list reloads and scrolls to its last row.
        messageInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((emogv != null) && (emogv.getVisibility() == View.VISIBLE)) {
                    goneEmogv();
                    mShowEmo = false;
                }
                new Thread() {
                    public void run() {
                        try {
                            sleep(200);
                            Message mes = vcard_handler.obtainMessage();
                            mes.what = 2;
                            vcard_handler.sendMessage(mes);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        });
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((emogv != null) && (emogv.getVisibility() == View.VISIBLE)) {
                    goneEmogv();
                    mShowEmo = false;
                }
                new Thread() {
                    public void run() {
                        try {
                            sleep(200);
                            Message mes = vcard_handler.obtainMessage();
                            mes.what = 2;
                            vcard_handler.sendMessage(mes);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                // Returning false leaves the touch to the EditText itself, so focus and the
                // keyboard still work after the grid is closed.
                return false;
            }
        });
        messageSendBtn = (Button) findViewById(R.id.formclient_btsend);
        messageSendBtn.setOnClickListener(this);
        sendPpt = (Button) findViewById(R.id.send_ppt);
        // Runs right after sendPpt is found. onCreate calls initListener again, which only
        // replaces the same listener.
        initListener();
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        right_btn = (ImageButton) findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);

        // 表情绑定
        emogv = (GridView) findViewById(R.id.gridViewemo);

        // Both placeholders are decoded again on each initView call, which includes every
        // onNewIntent.
        defaultBitmap = ImageTools.decodeSampledBitmapFromFile(getResources(),
                200, 200, R.drawable.defaultpic);
        defaultBitmap1 = ImageTools.decodeSampledBitmapFromFile(getResources(),
                100, 100, R.drawable.default_headr);
    }

    public void initView2() {
        mRecordLayout = (RelativeLayout) findViewById(R.id.voice_record_layout);
        mRecordLight_1 = (ImageView) findViewById(R.id.voice_recordinglight_1);
        mRecordLight_2 = (ImageView) findViewById(R.id.voice_recordinglight_2);
        mRecordLight_3 = (ImageView) findViewById(R.id.voice_recordinglight_3);
        mRecordTime = (TextView) findViewById(R.id.voice_record_time);
        tv1 = (TextView) findViewById(R.id.text1);
    }

    /**
     * Hold-to-talk. ACTION_DOWN starts an MP3 recording and a timer thread. ACTION_UP stops the
     * recording and then either drops a clip of MIN_TIME seconds or less or sends it as a type 4
     * message. Recording needs mounted external storage.
     */
    public void initListener() {
        sendPpt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    /** 检测是否存在SD卡 */
                    if (Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState())) {
                        mRecordLayout.setVisibility(View.VISIBLE);
                        tv1.setText("00:00");

                        // A second ACTION_DOWN while already recording is ignored, so one clip has
                        // only one recorder and one timer thread.
                        if (mRecord_State != RECORD_ING) {
                            startRecordLightAnimation();// 播放动画
                            mRecord_State = RECORD_ING;
                            // 录音
                            mRecordPath = Values.getTransPptSavePath()
                                    + "send_" + TimeUtils.getCurrentTime()
                                    + ".mp3";
                            mp3Recorder = new Mp3Recorder(mRecordPath);// 创建录音文件
                            try {
                                mp3Recorder.startRecording();// 启动录音
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the recorder fails to start, the state and the overlay go
                                // back to idle, and the break skips the timer thread.
                                mRecord_State = RECORD_NO;
                                stopRecordLightAnimation();
                                mRecordLayout.setVisibility(View.GONE);
                                break;
                            }

                            // Ticks every 200 ms, adding 0.2 s and posting what=1 for the labels.
                            // Once MAX_TIME is reached it posts what=0 on every pass without
                            // sleeping, until the handler sets RECORD_ED and the loop ends.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mRecord_Time = 0;
                                    while (mRecord_State == RECORD_ING) {
                                        if (mRecord_Time >= MAX_TIME) {
                                            mRecordHandler.sendEmptyMessage(0);
                                        } else {
                                            try {
                                                Thread.sleep(200);
                                                mRecord_Time += 0.2;
                                                if (mRecord_State == RECORD_ING) {
                                                    mRecord_Volume = 200;
                                                    mRecordHandler
                                                            .sendEmptyMessage(1);
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    } else {
                        Toast.makeText(MContext, "您的存储卡已拔出，语音功能不可用！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Acts only while still recording, so a release after the automatic stop at
                    // MAX_TIME does not send the clip a second time.
                    if (mRecord_State == RECORD_ING) {
                        stopRecordLightAnimation();
                        mRecord_State = RECORD_ED;
                        try {
                            mp3Recorder.stopRecording();
                            mRecord_Volume = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A release after 1.8 s (9 ticks) is dropped and the labels reset. One
                        // after 2.4 s is sent with length 2, because the cast truncates.
                        if (mRecord_Time <= MIN_TIME) {
                            mRecordLayout.setVisibility(View.GONE);

                            Toast.makeText(MContext, "录音时间过短", Toast.LENGTH_SHORT)
                                    .show();
                            mRecord_State = RECORD_NO;
                            mRecord_Time = 0;
                            mRecordTime.setText("0″");
                            tv1.setText("00:00");

                        } else {

                            MediaPlayer
                                    .create(MContext,
                                            com.talvefen.fplus.R.raw.ptt_startrecord)
                                    .start();
                            mRecordLayout.setVisibility(View.GONE);
                            sendMessage(
                                    mRecordPath + "\n" + (int) mRecord_Time,
                                    4);

                        }
                    }
                    break;
                }
                }
                // Returning false lets the button carry on with its own touch handling.
                return false;
            }
        });
    }

    /*
     * 开启话筒动画效果
     */
    private void startRecordLightAnimation() {
        // The lights come on one per second: at 0, 1000 and 2000 ms after the press.
        mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
        mRecordLightHandler.sendEmptyMessageDelayed(1, 1000);
        mRecordLightHandler.sendEmptyMessageDelayed(2, 2000);
    }

    /*
     * 停止话筒动画
     */
    private void stopRecordLightAnimation() {
        // Light starts that are still pending run later but do nothing, because the callers move
        // the state away from RECORD_ING right after calling this.
        mRecordLightHandler.sendEmptyMessage(3);
    }

    /**
     * Dispatch for the back, group-info, function-panel, send and voice-mode buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        // 右上角菜单
        case R.id.right_btn: {
            Intent intent = new Intent(MContext, GroupDatumActivity.class);
            intent.putExtra("groupId", groupID1);
            intent.putExtra("groupName", groupName);
            intent.putExtra("groupType", 1);
            startActivity(intent);
            break;
        }
        // 下方按钮
        case R.id.ivPopUp:
            // Opens or closes the function grid according to mShowPop, then refreshes the list 200
            // ms later so the last message stays in view.
            showPopup(mShowPop);

            new Thread() {
                public void run() {
                    try {
                        sleep(200);
                        Message mes = vcard_handler.obtainMessage();
                        mes.what = 2;
                        vcard_handler.sendMessage(mes);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            break;
        case R.id.formclient_btsend: {
            String message = messageInput.getText().toString();
            // Text that is empty or only whitespace is refused. Accepted text goes out as type 0,
            // the input is cleared, and the list refreshes 500 ms later through
            // refreshMessageThread.
            if (message == null || "".equals(message)
                    || message.trim().length() == 0) {
                Toast.makeText(MContext, "不能为空", Toast.LENGTH_SHORT).show();
            } else {
                sendMessage(message, 0);
                messageInput.setText("");

                refreshMessageThread();
            }
            break;
        }
        case R.id.ivptt:

            showppt(mshowPpt);

            break;
        default:
            break;
        }
    }

    /**
     * Emoji grid tap. Position p uses the drawable imageface_(p+1), found by reflection; (p+1) %
     * 82 leaves every position 0..80 unchanged, so 0 gives imageface_1 and 80 gives imageface_81.
     * The face code is inserted at the cursor with the bitmap spanned over it, so the input shows
     * the picture while its text holds the code. Any failure leaves the input as it was.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View viewClicked,
            int position, long id) {
        // 在光标处插入表情
        try {
            int resourceId = Integer
                    .parseInt((R.drawable.class
                            .getDeclaredField("imageface_"
                                    + (((position + 1) % (faceDescription.length + 1))))).get(null).toString());
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
                    resourceId);
            // Scaled to a 25dp square, e.g. 50 px at density 2.0.
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1,
                    (int) (25 * ScreenUtils.getScreenDensity(MContext)),
                    (int) (25 * ScreenUtils.getScreenDensity(MContext)), true);
            ImageSpan imageSpan = new ImageSpan(this, bitmap);
            SpannableString spannableString = new SpannableString(
                    faceDescription[position]);
            spannableString.setSpan(imageSpan, 0,
                    faceDescription[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageInput
                    .getText()
                    .insert(messageInput.getSelectionStart(), spannableString);
        } catch (Exception e) {
            messageInput.append("");
        }
    }

    /**
     * 打开群组资料界面
     * 
     * @param view
     */
    public void btnmainright(View view) {
        // Same intent as the right_btn case in onClick: the group datum screen with groupID1,
        // groupName and groupType 1.
        Intent intent;
        intent = new Intent(MContext, GroupDatumActivity.class);
        intent.putExtra("groupId", groupID1);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupType", 1);
        startActivity(intent);
    }

    /**
     * Opens the image file whose path the row stored in the ImageView's content description; for
     * picture rows that is the message content. If no viewer app starts, it only shows a toast.
     */
    public void pictureViewer(View v) {
        ImageView iv = ((ImageView) v);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File openFile = new File(iv.getContentDescription().toString());
        String type = FileTools.getMIMEType(openFile);
        intent.setDataAndType(Uri.fromFile(openFile), type);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(MContext, "图片显示异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles playback of one of the user's own voice clips. A single MediaPlayer field serves all
     * rows. When mPlayState is clear, a new player plays the path kept in the row's content
     * description on the stream type from setSPU; when it is set, the tap stops the current clip
     * instead of starting this one. Child 0 of the row is the speaker icon: it animates during
     * playback and resets on completion or error.
     */
    public void playsoundRight(View view) {
        final RelativeLayout rl = (RelativeLayout) view;
        final ImageView iv = (ImageView) rl.getChildAt(0);
        iv.setImageResource(R.anim.playsoundright);
        final AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
        anim.start();
        if (mPlayState == false) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(setSPU.getVoiceModel());
            try {
                mMediaPlayer.setDataSource(rl.getContentDescription() + "");
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mPlayState = true;

                mMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mMediaPlayer.stop();
                                mPlayState = false;
                                mPlayCurrentPosition = 1;
                                iv.setImageResource(R.drawable.record_me_normal);
                            }
                        });
            } catch (Exception e) {
                mPlayState = false;
                mMediaPlayer.stop();
                mPlayCurrentPosition = 0;
                iv.setImageResource(R.drawable.record_me_normal);
            }
        } else {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mPlayState = false;
                    mMediaPlayer.stop();
                    mPlayCurrentPosition = 1;
                    iv.setImageResource(R.drawable.record_me_normal);
                } else {
                    mPlayState = false;
                    mPlayCurrentPosition = 0;
                }
            }
        }

    }

    /**
     * Same playback toggle for received clips. Before playing, an unread clip (state 3) has its
     * dot (child 2) hidden and is saved with state 0, so it stays read after the list reloads.
     */
    public void playsoundLeft(View view) {
        final RelativeLayout rl = (RelativeLayout) view;
        final IMMessage ocsMessage = (IMMessage) view.getTag();
        final ImageView iv = (ImageView) rl.getChildAt(0);
        iv.setImageResource(R.anim.playsoundleft);
        final AnimationDrawable anim = (AnimationDrawable) iv.getDrawable();
        anim.start();

        if (ocsMessage.getState() == 3) {
            ImageView noread = (ImageView) rl.getChildAt(2);
            noread.setVisibility(View.GONE);
            ocsMessage.setState(0);
            IMDbTools.updateMsg(MContext, ocsMessage);
        }

        if (mPlayState == false) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(setSPU.getVoiceModel());
            try {
                mMediaPlayer.setDataSource(rl.getContentDescription() + "");
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mPlayState = true;

                mMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mMediaPlayer.stop();
                                mPlayState = false;
                                iv.setImageResource(R.drawable.record_other_normal);
                            }
                        });
            } catch (Exception e) {
                mPlayState = false;
                mMediaPlayer.stop();
                iv.setImageResource(R.drawable.record_other_normal);
            }
        } else {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mPlayState = false;
                    mMediaPlayer.stop();
                    iv.setImageResource(R.drawable.record_other_normal);
                } else {
                    mPlayState = false; // 其他:成功链接暂停
                }
            }
        }

    }

    /**
     * Avatar tap in incoming rows. The content description holds the sender JID, and the part
     * before '@' goes into both "to" and "name", e.g. "u1@host" gives "u1". An empty description
     * opens nothing.
     */
    public void userInfo(View v) {
        ImageView iv = ((ImageView) v);

        if (iv.getContentDescription().toString().length() > 0) {
            Intent intent = new Intent(MContext, PersonalDatumActivity1.class);
            intent.putExtra("to", iv.getContentDescription().toString()
                    .split("@")[0]);
            intent.putExtra("name", iv.getContentDescription().toString()
                    .split("@")[0]);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    /**
     * Opens the user's own profile with type 1 and the part of myJID before '@', e.g. "me@host"
     * gives "me".
     */
    public void myInfo(View v) {
        Intent intent = new Intent(MContext, PersonalDatumActivity.class);
        intent.putExtra("to", myJID.split("@")[0]);
        intent.putExtra("name", myName);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Shows a one-entry menu; choosing entry 0 puts the text of the tapped TextView on the
     * clipboard through the older android.text ClipboardManager.
     */
    public void clipboardManagerPut(final View v) { // 复制文本事件
        String[] s = { "复制" };
        Dialog d = DialogUtils.customListDialog(MContext, "文字消息", s,
                new SingleChoiceListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void SingleSureBtn(AdapterView<?> adapterview,
                            View view, int which, long l) {
                        switch (which) {
                        case 0: {
                            TextView tv = (TextView) v;
                            ClipboardManager clipboard;
                            clipboard = (ClipboardManager) ChatGroupMainActivity.this
                                    .getSystemService(CLIPBOARD_SERVICE);
                            clipboard.setText(tv.getText().toString());
                            break;
                        }
                        default:
                            break;
                        }
                    }
                });

        d.show();
    }

    /**
     * 显示或隐藏更多面板
     * 
     * @param bShow
     */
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
     * 弹出设置功能菜单
     */
    private void showFunction() {
        // 打开自己的功能菜单
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed before the function grid takes the bottom of the screen.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        }
        // Finds the grid again and turns it into the function menu: 4 columns, vertical padding of
        // height/8 - 5 and spacing of height/11. A 400 px grid gets 45 px padding and 36 px
        // spacing, and each cell is (screen width - 18) / 4 wide, which is 265 px on a 1080 px
        // screen.
        emogv = null;
        emogv = (GridView) findViewById(R.id.gridViewemo);
        emogv.setVisibility(View.VISIBLE);
        emogv.setNumColumns(4);
        int height = emogv.getLayoutParams().height;
        emogv.setPadding(8, height / 8 - 5, 8, height / 8 - 5);
        emogv.setVerticalSpacing(height / 11);
        emogv.setSelector(R.drawable.trans);

        emogv.setAdapter(new FunctionMenuAdapter(this,
                Constants.text_group_function, Constants.image_group_function,
                (getWindow().getWindowManager().getDefaultDisplay().getWidth() - 18) / 4,
                height));
        emogv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    int position, long id) {
                // Cell positions map to the actions below, so their order must match the labels
                // and icons passed to FunctionMenuAdapter.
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

    // 发送名片
    public void sendCard() {
    }

    /**
     * Turns the grid into the emoji page: 6 columns and no padding. It fills the face codes first,
     * then gathers imageface_1..imageface_81 by reflection. If any field is missing, the error is
     * logged and the grid keeps the adapter and click listener it had before.
     */
    private void showEmotion() {
        // 打开表情面板
        emogv = null;
        emogv = (GridView) findViewById(R.id.gridViewemo);
        emogv.setVisibility(View.VISIBLE);
        emogv.setNumColumns(6);
        emogv.setPadding(0, 0, 0, 0);
        emogv.setVerticalSpacing(0);
        emogv.setSelector(R.drawable.chat_emo_item_selector);
        // 添加表情的图片资源
        List<Integer> resIds = new ArrayList<Integer>();
        int i = 0;
        // The codes are 1-based: entry 0 is "img:{innerface_1}" and entry 80 is
        // "img:{innerface_81}".
        while (i < 81) {
            faceDescription[i] = "img:{innerface_" + (i + 1) + "}";
            i++;
        }
        try {
            for (i = 1; i <= 81; i++) {
                resIds.add((Integer) R.drawable.class.getField(
                        "imageface_" + i).getInt(null));
            }
            List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
            for (i = 0; i < resIds.size(); i++) {
                Map<String, Object> cell = new HashMap<String, Object>();
                cell.put("ivFace", resIds.get(i));
                cells.add(cell);
            }

            SimpleAdapter simpleAdapter = new SimpleAdapter(this, cells,
                    R.layout.face_item, new String[] { "ivFace" },
                    new int[] { R.id.ivFace });

            emogv.setAdapter(simpleAdapter);
            emogv.setOnItemClickListener(this);
        } catch (Exception e) {
            Log.e("exception_facelist_oncreate", e.getMessage());

        }

    }

    /**
     * Hides the grid and drops the reference; emogv must be non-null when this is called. The next
     * showFunction or showEmotion looks the grid up again.
     */
    private void goneEmogv() {
        emogv.setVisibility(View.GONE);
        emogv = null;
        ivPopUp.setImageResource(R.drawable.chat_bottom_unfold);
        mShowPop = false;
    }

    /**
     * true goes back to the text input. false enters hold-to-talk mode, closing the keyboard and
     * any open grid. mshowPpt and the ivptt icon follow the new mode.
     */
    private void showppt(boolean bShow) {
        if (bShow) {
            // 切换到输入框
            messageSendBtn.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.VISIBLE);
            sendPpt.setVisibility(View.GONE);
            ivptt.setImageResource(R.drawable.chat_bottom_ptt);
            mshowPpt = false;

        } else {
            // 打开讲话窗
            messageSendBtn.setVisibility(View.GONE);
            messageInput.setVisibility(View.GONE);
            sendPpt.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            }
            if (mShowPop) {
                goneEmogv();
                ivPopUp.setImageResource(R.drawable.chat_bottom_unfold);
                mShowPop = false;
            }

            ivptt.setImageResource(R.drawable.chat_bottom_txt);
            mshowPpt = true;

        }

    }

    /**
     * true closes the grid. false opens the function menu and, if hold-to-talk mode was on, brings
     * back the text input and clears mshowPpt.
     */
    private void showPopup(boolean bShow) {
        if (bShow) {
            goneEmogv();
            if (mshowPpt) {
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
            if (mshowPpt) {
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
     * true closes the emoji page. false closes the keyboard and opens it.
     */
    private void showEmo(boolean eShow) {
        if (eShow) {
            goneEmogv();
            mShowEmo = false;
        } else {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            }
            showEmotion();
            mShowEmo = true;
        }
    }

    /**
     * 监听返回按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the grid open only closes the grid and re-enables the input; otherwise the
        // screen finishes. getRepeatCount() == 0 ignores the auto-repeat while the key is held.
        // Every key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((emogv == null) || (emogv.getVisibility() != View.VISIBLE)) {
                finish();
            } else {
                goneEmogv();
                messageInput.setEnabled(true);
                mShowEmo = false;
            }
        }

        return false;
    }

    /**
     * 查看历史记录
     * 
     * @param v
     */
    public void historyChat(View v) {
        // The history screen is keyed by the same fifth '-'-separated part of groupID that the
        // message store uses.
        Intent intent = new Intent(MContext, HistoryChatRecordView.class);
        intent.putExtra("account", groupID.split("-")[4]);
        intent.putExtra("name", myName);
        intent.putExtra("myname", myName);
        startActivity(intent);
    }

    /**
     * Passes the full groupID, not groupID1.
     */
    public void groupInfo(View v) {
        Intent intent = new Intent(MContext, ChatGroupInfoActivity.class);
        intent.putExtra("groupID", groupID);
        startActivity(intent);
    }

    /**
     * 发送表情事件
     */
    public void sendEmotion() {
        // Toggles the emoji page, then refreshes the list 200 ms later to keep the newest message
        // in view.
        showEmo(mShowEmo);
        new Thread() {
            public void run() {
                try {
                    sleep(200);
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
     * 发送图片事件
     */
    public void sendPicture() {
        // Started without a request code, so nothing comes back through onActivityResult; onResume
        // sends any pictures flagged in ShowAllPhoto.
        Intent intent = new Intent(this, ImageFile.class);
        startActivity(intent);
    }

    /**
     * 使用相机事件
     */
    public void sendCamera() {
        // 调用拍照事件
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes to a file named after the current time under the image save path. The
        // file is created first, and creation errors are ignored. The result arrives as request 0.
        mImagePath_High = Values.getImageSavePath()
                + "camera_"
                + TimeUtils.getCurrentTime()
                + ".jpg";
        File file = new File(mImagePath_High);
        // 文件不存在时先创建
        if (file.exists() == false) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 0);
    }

    /**
     * 发送抖动事件
     */
    public void sendVibration() {

        // Sends the fixed shake command to the group as a chat, with font, size and colour
        // arguments, on a new thread. handler what 2 confirms success, and what 3 reports any
        // failure, including a rejected client key.
        if (HttpUtils.isNetworkAvailable(MContext)) {
            new Thread() {
                @Override
                public void run() {
                    try {

                        HessionFactoryService
                                .getChatService()
                                .groupChat(
                                        HessionFactoryService.getClientkey(),
                                        groupID,
                                        "Quiver:{183FE082AA9F44D880E0EE1DBBD2F02F}",
                                        "微软雅黑", 9, false, false, false,
                                        "000000", 0);

                        Message mes = handler.obtainMessage();
                        mes.what = 2;
                        handler.sendMessage(mes);

                    } catch (ClientkeyFailedException e) {

                        Message mes = handler.obtainMessage();
                        mes.what = 3;
                        handler.sendMessage(mes);

                    } catch (Exception e) {
                        Message mes = handler.obtainMessage();
                        mes.what = 3;
                        handler.sendMessage(mes);
                    }
                }
            }.start();
        } else {
            Toast.makeText(this, "连接断开，发送不出去的！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送快速回复事件
     */
    public void sendFastRelpy() {
        // Lists the stored quick replies in a dialog 88% of the screen wide, e.g. 950 px on a 1080
        // px screen. Tapping one closes the dialog and sends its text as type 0.
        final PublicConfigDBTools pcdt = new PublicConfigDBTools(MContext);
        final List<FastReplyEntity> fastReplyList = pcdt.getFastReplyEntity();
        final Dialog dialog = new Dialog(MContext, R.style.dialog);
        dialog.setContentView(R.layout.dialog_set_id3_list);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout layout = (RelativeLayout) dialog
                .findViewById(R.id.dialog_com);
        RelativeLayout llayout = (RelativeLayout) dialog
                .findViewById(R.id.pop_title);
        TextView titleTxtv = (TextView) dialog.findViewById(R.id.titleText);
        titleTxtv.setText("快速回复");
        ListView list = (ListView) dialog.findViewById(R.id.itemListView);
        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        int i2 = 0;
        while (i2 < fastReplyList.size()) {
            HashMap<String, String> hmItem = new HashMap<String, String>();
            hmItem.put("replyText", fastReplyList.get(i2).getFast_reply_content());

            listData.add(hmItem);
            ++i2;
        }
        SimpleAdapter sim = new SimpleAdapter(this, listData,
                R.layout.dialog_set_id3_item, new String[] { "replyText" },
                new int[] { R.id.dialog_item });
        list.setAdapter(sim);

        // The dialog height is the title bar height plus the list height plus 6 px; with eight or
        // more entries the list height comes from the "1" variant of the helper.
        if (fastReplyList.size() >= 8) {
            layout.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                    (int) ((double) ScreenUtils.getScreenWidth(MContext) * 0.88), llayout
                            .getLayoutParams().height
                            + Utility.setListViewHeightBasedOnChildren1(list)
                            + 6));
        } else {
            layout.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                    (int) ((double) ScreenUtils.getScreenWidth(MContext) * 0.88), llayout
                            .getLayoutParams().height
                            + Utility.setListViewHeightBasedOnChildren(list)
                            + 6));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view,
                    int which, long l) {
                dialog.dismiss();
                sendMessage(fastReplyList.get(which).getFast_reply_content(),
                        0);
            }
        });

        dialog.show();
    }

    /**
     * 下载文件按钮事件
     * 
     * @param view
     */
    public void downloadFile(View view) {
        // File row tap. A file not yet received (state -1) is marked in progress (1), saved and
        // broadcast, then fetched on a HelpThread registered in threadNumber under a random name.
        // When the fetch ends, the thread saves state 0 or 2 and broadcasts again. Because the
        // first branch sets state 1, the open branch below never runs in the same call.
        final IMMessage ocsMessage = (IMMessage) view.getTag();
        if (ocsMessage.getState() == -1) {
            ocsMessage.setState(1);
            IMDbTools.updateMsg(MContext, ocsMessage);
            Intent intent = new Intent("ocs.updatemessage");
            intent.putExtra("ocsmessage.key",
                    ocsMessage);
            sendBroadcast(intent);
            new HelpThread(UUID.randomUUID() + "", ocsMessage,
                    ocsMessage.getOther1(), ocsMessage.getOther2())
            {
                public void run() {
                    threadNumber.put(this.getThreadName(), this);
                    boolean isLoadFileSucceed = FileDownloadAction.loadFile(
                            this.getPath(), ParaConfig.STORE_FILE,
                            this.getOther());
                    // 下载完成后把状态改过来，要么是已下载，要么是下载失败
                    IMMessage ocsmsg = this.getMsg();
                    if (isLoadFileSucceed) {
                        ocsmsg.setState(0); // 已下载
                    } else {
                        ocsmsg.setState(2); // 下载失败
                    }
                    IMDbTools.updateMsg(MContext, ocsmsg);
                    threadNumber.remove(this.getThreadName());
                    Intent intent = new Intent("ocs.updatemessage");
                    intent.putExtra("ocsmessage.key",
                            ocsmsg);
                    sendBroadcast(intent);
                }
            }.start();
        }
        // A received file is opened from the path on the first line of the content, with the MIME
        // type from FileTools; a toast shows when no app handles it.
        if (ocsMessage.getState() == 0) {// 下载完成的文件，去打开
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File openFile = new File(ocsMessage.getContent().split("\n")[0]);
            String type = FileTools.getMIMEType(openFile);
            intent.setDataAndType(Uri.fromFile(openFile), type);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(MContext, "很抱歉，没有打开该文件的程序~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 上传文件列表表也按钮事件
     * 
     * @param view
     */
    public void uploadFile(View view) {
        final IMMessage ocsMessage = (IMMessage) view.getTag();
        // Sent file rows open only in state 0; the path is the first line of the content.
        if (ocsMessage.getState() == 0) {// 上传完成的文件，去打开
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File openFile = new File(ocsMessage.getContent().split("\n")[0]);
            String type = FileTools.getMIMEType(openFile);
            intent.setDataAndType(Uri.fromFile(openFile), type);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(MContext, "很抱歉，没有打开该文件的程序~", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * After confirmation it fetches the file again exactly as downloadFile does, whatever state
     * the message had.
     */
    public void reDownload(final View view) {
        reocsMessage = (IMMessage) view.getTag();
        if (reocsMessage != null) {
            file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
                @Override
                public void negativeBtn() {
                    file_dialog.dismiss();
                }

                @Override
                public void PositiveBtn() {
                    file_dialog.dismiss();
                    // The in-progress state is saved and broadcast before the thread starts, so
                    // the row shows the spinner while the fetch runs.
                    reocsMessage.setState(1);
                    IMDbTools.updateMsg(MContext, reocsMessage);
                    Intent intent = new Intent("ocs.updatemessage");
                    intent.putExtra("ocsmessage.key",
                            reocsMessage);
                    sendBroadcast(intent);
                    new HelpThread(UUID.randomUUID() + "", reocsMessage,
                            reocsMessage.getOther1(), reocsMessage.getOther2())
                    {
                        public void run() {
                            threadNumber.put(this.getThreadName(), this);
                            boolean isLoadFileSucceed = FileDownloadAction
                                    .loadFile(this.getPath(),
                                            ParaConfig.STORE_FILE, this.getOther());
                            // 下载完成后把状态改过来，要么是已下载，要么是下载失败
                            IMMessage ocsmsg = this.getMsg();
                            if (isLoadFileSucceed) {
                                ocsmsg.setState(0); // 已下载
                            } else {
                                ocsmsg.setState(2); // 下载失败
                            }
                            IMDbTools.updateMsg(MContext, ocsmsg);
                            threadNumber.remove(this.getThreadName());
                            Intent intent = new Intent("ocs.updatemessage");
                            intent.putExtra("ocsmessage.key",
                                    ocsmsg);
                            sendBroadcast(intent);
                        }
                    }.start();
                }
            }, "确定", "取消", "友情提示", "您确定要重新下载吗？");
            file_dialog.show();
        }
    }

    /**
     * After confirmation it marks the message in progress, saves and broadcasts that, then
     * broadcasts "ocs.sendmessage" with the message under "oti.sendmsg" for its receiver to send.
     */
    public void reUploadFile(View view) {
        reocsMessage = (IMMessage) view.getTag();
        if (reocsMessage != null) {
            file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
                @Override
                public void negativeBtn() {
                    file_dialog.dismiss();
                }

                @Override
                public void PositiveBtn() {
                    file_dialog.dismiss();
                    reocsMessage.setState(1);
                    IMDbTools.updateMsg(MContext, reocsMessage);
                    Intent intent = new Intent("ocs.updatemessage");
                    intent.putExtra("ocsmessage.key",
                            reocsMessage);
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("ocs.sendmessage");
                    intent1.putExtra("oti.sendmsg",
                            reocsMessage);
                    sendBroadcast(intent1);
                }
            }, "确定", "取消", "友情提示", "您确定要重新发送文件吗？");
            file_dialog.show();
        }
    }

    /**
     * Same confirm-and-rebroadcast flow as reUploadFile, for picture messages.
     */
    public void reUploadPic(View view) {
        reocsMessage = (IMMessage) view.getTag();
        if (reocsMessage != null) {
            file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
                @Override
                public void negativeBtn() {
                    file_dialog.dismiss();
                }

                @Override
                public void PositiveBtn() {
                    file_dialog.dismiss();
                    reocsMessage.setState(1);
                    IMDbTools.updateMsg(MContext, reocsMessage);
                    Intent intent = new Intent("ocs.updatemessage");
                    intent.putExtra("ocsmessage.key",
                            reocsMessage);
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("ocs.sendmessage");
                    intent1.putExtra("oti.sendmsg",
                            reocsMessage);
                    sendBroadcast(intent1);
                }
            }, "确定", "取消", "友情提示", "您确定要重新发送图片吗？");
            file_dialog.show();
        }
    }

    /**
     * Same confirm-and-rebroadcast flow as reUploadFile, for voice messages.
     */
    public void reUploadPpt(View view) {
        reocsMessage = (IMMessage) view.getTag();
        if (reocsMessage != null) {
            file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
                @Override
                public void negativeBtn() {
                    file_dialog.dismiss();
                }

                @Override
                public void PositiveBtn() {
                    file_dialog.dismiss();
                    reocsMessage.setState(1);
                    IMDbTools.updateMsg(MContext, reocsMessage);
                    Intent intent = new Intent("ocs.updatemessage");
                    intent.putExtra("ocsmessage.key",
                            reocsMessage);
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("ocs.sendmessage");
                    intent1.putExtra("oti.sendmsg",
                            reocsMessage);
                    sendBroadcast(intent1);
                }
            }, "确定", "取消", "友情提示", "您确定要重新发送语音吗？");
            file_dialog.show();
        }
    }

    /**
     * Same confirm-and-rebroadcast flow as reUploadFile, for text messages.
     */
    public void reSendmsg(View view) {
        reocsMessage = (IMMessage) view.getTag();
        if (reocsMessage != null) {
            file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
                @Override
                public void negativeBtn() {
                    file_dialog.dismiss();
                }

                @Override
                public void PositiveBtn() {
                    file_dialog.dismiss();
                    reocsMessage.setState(1);
                    IMDbTools.updateMsg(MContext, reocsMessage);
                    Intent intent = new Intent("ocs.updatemessage");
                    intent.putExtra("ocsmessage.key",
                            reocsMessage);
                    sendBroadcast(intent);
                    Intent intent2 = new Intent("ocs.sendmessage");
                    intent2.putExtra("oti.sendmsg",
                            reocsMessage);
                    sendBroadcast(intent2);
                }
            }, "确定", "取消", "友情提示", "您确定要重新发送吗？");
            file_dialog.show();
        }
    }

    /**
     * 发送文件事件
     */
    public void sendFile() {
        // The file picker must answer with result code 2 and a "filepath" extra; onActivityResult
        // checks both.
        Intent intent = new Intent(MContext, FormFiles_Activity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Requests 0 and 1 check RESULT_OK. Requests 2, 3, 127 and 128 expect the other screen to
     * answer with the same number as the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // A captured photo goes to PhotosEditActivity, whose result returns as request 3.
        case 0: { // 拍照返回
            if (resultCode == RESULT_OK) {
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(MContext, PhotosEditActivity.class);
                // 启动处理图片界面传递原图路径
                intent.putExtra("mImagePath_High", mImagePath_High);
                startActivityForResult(intent, 3);
                overridePendingTransition(R.anim.roll_up, R.anim.roll);
            }
            break;
        }
        // Gallery pick. The chosen Uri is resolved to a file path through the MediaStore DATA
        // column, and each empty or missing step ends with a toast instead of a send.
        case 1: { // 从相册选择图片
            if (data != null) {
                if (resultCode == RESULT_OK && data != null) {
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    if (cursor == null) {
                        Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 获得用户选择的图片路径所在列的索引值
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    if (cursor.getCount() <= 0) {
                        Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!cursor.moveToFirst()) {
                        Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 最后根据索引值获取图片路径

                    mImagePath_High = cursor.getString(column_index);
                    // The resolved path takes the same route as a camera photo, through the editor
                    // and request 3.
                    if (mImagePath_High != null) {
                        Intent intent = new Intent(MContext,
                                PhotosEditActivity.class);
                        intent.putExtra("mImagePath_High", mImagePath_High);
                        startActivityForResult(intent, 3);
                        overridePendingTransition(R.anim.roll_up, R.anim.roll);
                    } else {
                        Toast.makeText(this, "图片未找到", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "获取错误", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }

        // The chosen file is sent only after a confirm dialog that shows its path and size.
        case 2: { // 选择上传的文件
            if (resultCode == 2 && data != null) {
                final String filepath = data.getStringExtra("filepath");
                if (filepath.length() > 0) {
                    // 发送选择的文件
                    file_dialog = DialogUtils.customDialog(MContext, new ChoiceListener() {
                        @Override
                        public void negativeBtn() {
                            file_dialog.dismiss();
                        }

                        @Override
                        public void PositiveBtn() {
                            file_dialog.dismiss();

                            // ifBeyondFileSize returns 1 for an unknown size and -1 for an
                            // over-limit file (10M per the toast). Any other value sends the path,
                            // "\n" and FileTools.getFileSize(path) as type 3.
                            if (FileTools.ifBeyondFileSize(filepath) == 1) {
                                Toast.makeText(MContext, "文件未知大小",
                                        Toast.LENGTH_SHORT).show();
                            } else if (FileTools.ifBeyondFileSize(filepath) == (-1)) {
                                Toast.makeText(MContext, "文件大于10M,不支持发送~",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                sendMessage(
                                        filepath + "\n"
                                                + FileTools.getFileSize(filepath),
                                        3);
                            }

                        }
                    }, "确定", "取消", "友情提示", "您确定要发送(" + filepath + ";"
                            + FileTools.getFileSize(filepath) + ")吗？");
                    file_dialog.show();
                }
            }
            break;
        }// 返回图片位置
        // The editor returns the picture to send under "sendPicPath". An empty path is not sent,
        // but the list still refreshes 300 ms later.
        case 3: {
            if (resultCode == 3 && data != null) {
                String sendPicPath = data.getStringExtra("sendPicPath");
                if (sendPicPath.length() > 0) {
                    sendMessage(sendPicPath, 2);
                }
                new Thread() {
                    public void run() {
                        try {
                            sleep(300);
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
        }
        /** 更换头像 */
        case 6: {
            // The profile photo may have changed, so the own round avatar is reloaded into the
            // memory cache. On failure the old cache entry stays.
            Bitmap b = null;
            try {
                b = BitmapUtil.toRoundBitmap(Cache.restoreBitmap(myJID));
            } catch (Exception e) {
            }
            if (b != null) {
                cache.put(myJID, b);
            }
            break;
        }
        // Card text comes back with result code 127 and is sent as plain text (type 0), followed
        // by a refresh after 500 ms.
        case 127: {// 返回名片
            if (resultCode == 127 && data != null) {
                String localMsg = data.getStringExtra("localBusinessCard");
                if (!TextUtils.isEmpty(localMsg) && !localMsg.equals("")) {

                    sendMessage(localMsg, 0);

                }
                new Thread() {
                    public void run() {
                        try {
                            sleep(500);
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

        }

        // Phone card text is put into the input for the user to send, not sent directly.
        case 128: {// 返回手机名片
            if (resultCode == 128 && data != null) {
                String phoneMsg = data.getStringExtra("phoneBusinessCard");
                messageInput.setText(phoneMsg);
            }
            break;

        }
        }
    }

    @Override
    protected void receiveNewMessage(IMMessage message) {

    }

    /**
     * This refresh scrolls to the last row.
     */
    @Override
    protected void refreshMessage1(List<IMMessage> messages) {
        adapter.refreshList(messages);
    }

    /**
     * This refresh keeps the current scroll position.
     */
    @Override
    protected void refreshMessage2(List<IMMessage> messages) {
        adapter.refreshList1(messages);
    }

    // 刷新消息-子线程
    protected void refreshMessageThread() {
        // Posts what=2 after 500 ms, so the list reloads and scrolls once the message just sent
        // can be read back.
        new Thread() {
            public void run() {
                try {
                    sleep(500);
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
     * Builds a row for each message on every getView call. The layout follows the direction and
     * transType: rows with msgType other than 1 and a sender JID are incoming; the others are
     * outgoing or notices (type 5). Within each side, 2 is a picture, 3 a file, 4 voice and
     * anything else text. Each row carries its IMMessage as tag for the click handlers, and
     * thumbnails go through the outer cache, executor, isBusy and messages.
     */
    class MessageListAdapter extends BaseAdapter {
        private ListView adapterList;
        private LayoutInflater inflater;
        private float textSize = 0;
        private Context cxt;
        private int mygender;
        /**
         * Own JID, the cache key for the avatar in outgoing rows.
         */
        private String myJID;
        private List<IMMessage> items;

        /**
         * Replaces the data without moving the scroll position.
         */
        public void refreshList1(List<IMMessage> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Replaces the data and the own gender used for the avatar fallback.
         */
        public void refreshList2(List<IMMessage> items, int mygender,
                int othergender) {
            this.items = items;
            this.mygender = mygender;
            notifyDataSetChanged();
        }

        /**
         * Replaces the data and jumps to the last row.
         */
        public void refreshList(List<IMMessage> items) {
            this.items = items;
            notifyDataSetChanged();
            adapterList.setSelection(items.size() - 1);
        }

        public void setTextSize(float value) {
            textSize = value;
        }

        /**
         * This form leaves mygender at its default of 0.
         */
        public MessageListAdapter(Context context, List<IMMessage> items,
                ListView adapterList, String myName, String myJID) {
            this.cxt = context;
            this.items = items;
            this.adapterList = adapterList;
            this.myJID = myJID;
        }

        public MessageListAdapter(Context context, List<IMMessage> items,
                ListView adapterList, String myName, String myJID, int mygender) {
            this.cxt = context;
            this.items = items;
            this.adapterList = adapterList;
            this.myJID = myJID;
            this.mygender = mygender;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and convertView is not reused, so every binding below
            // starts from the layout defaults.
            inflater = (LayoutInflater) cxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            // Incoming rows need a sender JID; a message without one is drawn on the outgoing
            // side.
            if (items.get(position).getMsgType() != 1
                    && items.get(position).getFromSubJid() != null) {
                if (items.get(position).getTransType() == 2) {// 接受图片
                    view = inflater.inflate(R.layout.chatitem_lpic, null);
                    TextView dateView = (TextView) view
                            .findViewById(R.id.tv_sendtime);
                    final ImageView ivPic = (ImageView) view
                            .findViewById(R.id.receiveImagePreview);
                    dateView.setText(TimeUtils.longConvertString1(items
                            .get(position).getTime()));
                    ProgressBar pb = (ProgressBar) view
                            .findViewById(R.id.pb_sending);
                    ImageView loading_error = (ImageView) view
                            .findViewById(R.id.loading_error);
                    // Badge by state: 1 shows the spinner, 2 shows the error icon, and any other
                    // state shows neither.
                    if (items.get(position).getState() == 1) {
                        pb.setVisibility(View.VISIBLE);
                        loading_error.setVisibility(View.GONE);
                    } else if (items.get(position).getState() == 2) {
                        pb.setVisibility(View.GONE);
                        loading_error.setVisibility(View.VISIBLE);
                    } else {
                        loading_error.setVisibility(View.GONE);
                        pb.setVisibility(View.GONE);
                    }
                    // The content of a picture message is the image path. It is stored as the
                    // description for pictureViewer and used as the thumbnail cache key.
                    ivPic.setContentDescription(items.get(position)
                            .getContent());
                    Bitmap heart_bitmap = cache.get(items.get(position)
                            .getContent());
                    if (heart_bitmap == null) {
                        // While not flinging, a 160x120 thumbnail is built on executor, cached
                        // under the path and applied through handler what 5. During a fling the
                        // same Message is queued in messages for asyncLoading instead. The
                        // placeholder shows until then.
                        if (!isBusy) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = Values.getImageThumbnail(
                                            items.get(position).getContent(),
                                            160, 120);
                                    if (bitmap != null) {
                                        cache.put(items.get(position)
                                                .getContent(), bitmap);
                                        Message message = handler
                                                .obtainMessage();
                                        message.obj = ivPic;
                                        message.arg1 = position;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("path", items.get(
                                                position).getContent());
                                        message.setData(bundle);
                                        message.what = 5;
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                        } else {
                            Message message = handler.obtainMessage();
                            message.obj = ivPic;
                            message.arg1 = position;
                            Bundle bundle = new Bundle();
                            bundle.putString("path", items.get(position)
                                    .getContent());
                            message.setData(bundle);
                            message.what = 5;
                            messages.add(message);
                        }
                        ivPic.setImageBitmap(defaultBitmap);
                    } else {
                        ivPic.setImageBitmap(heart_bitmap);
                    }

                    TextView tv_username = (TextView) view
                            .findViewById(R.id.tv_username);
                    // The sender name comes from the local person table; a null display name falls
                    // back to the raw JID.
                    String name = IMDbTools.getOnePersonInfo(cxt,
                            items.get(position).getFromSubJid()).getDisplayName();
                    if (name == null) {
                        tv_username.setText(items.get(position).getFromSubJid());
                    } else {
                        tv_username.setText(name);
                    }

                } else if (items.get(position).getTransType() == 3) {// 接受文件
                    view = inflater.inflate(R.layout.chatitem_lfile, null);
                    TextView dateView = (TextView) view
                            .findViewById(R.id.tv_sendtime);
                    dateView.setText(TimeUtils.longConvertString1(items
                            .get(position).getTime()));
                    RelativeLayout rl = (RelativeLayout) view
                            .findViewById(R.id.wisha001);
                    // The tag lets downloadFile and reDownload find the message from the tapped
                    // view.
                    rl.setTag(items.get(position));
                    TextView tv_chatcontent = (TextView) view
                            .findViewById(R.id.tv_chatcontent);
                    TextView tv_chatcontent1 = (TextView) view
                            .findViewById(R.id.tv_chatcontent1);
                    TextView tv_chatcontent2 = (TextView) view
                            .findViewById(R.id.tv_chatcontent2);
                    ProgressBar pb = (ProgressBar) view
                            .findViewById(R.id.pb_sending);
                    ImageView loading_error = (ImageView) view
                            .findViewById(R.id.loading_error);
                    loading_error.setTag(items.get(position));
                    // State 1 shows the spinner with an empty status, 2 the error icon with
                    // "receive failed", -1 "not received", and any other state "received".
                    if (items.get(position).getState() == 1) {
                        tv_chatcontent2.setText("");
                        pb.setVisibility(View.VISIBLE);
                        loading_error.setVisibility(View.GONE);
                    } else if (items.get(position).getState() == 2) {
                        pb.setVisibility(View.GONE);
                        loading_error.setVisibility(View.VISIBLE);
                        tv_chatcontent2.setText("接收失败");
                    } else if (items.get(position).getState() == -1) {
                        loading_error.setVisibility(View.GONE);
                        pb.setVisibility(View.GONE);
                        tv_chatcontent2.setText("未接收");
                    } else {
                        loading_error.setVisibility(View.GONE);
                        pb.setVisibility(View.GONE);
                        tv_chatcontent2.setText("已接收");
                    }
                    // The content is the path, a newline and the size. The extension is taken
                    // after the last '.' of the whole path, so "/sd/report.pdf\n1.2 MB" shows "
                    // pdf \t1.2 MB"; a name with no '.' shows only the size.
                    tv_chatcontent.setText("文件名："
                            + StringTools.getFileName(items.get(position)
                                    .getContent().split("\n")[0]));
                    if (StringTools.getFileName(
                            items.get(position).getContent().split("\n")[0])
                            .contains(".")) {
                        tv_chatcontent1.setText(" "
                                + items.get(position)
                                        .getContent()
                                        .split("\n")[0]
                                        .substring(items.get(position)
                                                .getContent().split("\n")[0]
                                                .lastIndexOf(".") + 1) + " \t"
                                + items.get(position).getContent().split("\n")[1]);
                    } else {
                        tv_chatcontent1.setText("  \t"
                                + items.get(position).getContent().split("\n")[1]);
                    }
                    TextView tv_username = (TextView) view
                            .findViewById(R.id.tv_username);
                    String name = IMDbTools.getOnePersonInfo(cxt,
                            items.get(position).getFromSubJid()).getDisplayName();
                    if (name == null) {
                        tv_username.setText(items.get(position).getFromSubJid());
                    } else {
                        tv_username.setText(name);
                    }

                } else if (items.get(position).getTransType() == 4) {// 接收语音
                    view = inflater.inflate(R.layout.chatitem_lppt, null);
                    TextView dateView = (TextView) view
                            .findViewById(R.id.tv_sendtime);
                    dateView.setText(TimeUtils.longConvertString1(items
                            .get(position).getTime()));
                    RelativeLayout rl = (RelativeLayout) view
                            .findViewById(R.id.iiiii);
                    // Child 2 is the unread dot; playsoundLeft hides the same child when the clip
                    // is played.
                    final ImageView noread = (ImageView) rl.getChildAt(2);
                    rl.setTag(items.get(position));
                    ProgressBar pb = (ProgressBar) view
                            .findViewById(R.id.pb_sending);
                    ImageView loading_error = (ImageView) view
                            .findViewById(R.id.loading_error);
                    if (items.get(position).getState() == 1) {
                        pb.setVisibility(View.VISIBLE);
                        loading_error.setVisibility(View.GONE);
                        noread.setVisibility(View.GONE);
                    } else if (items.get(position).getState() == 2) {
                        pb.setVisibility(View.GONE);
                        loading_error.setVisibility(View.VISIBLE);
                        noread.setVisibility(View.GONE);
                    } else if (items.get(position).getState() == 3) {
                        pb.setVisibility(View.GONE);
                        loading_error.setVisibility(View.GONE);
                        noread.setVisibility(View.VISIBLE);
                    } else {
                        noread.setVisibility(View.GONE);
                        loading_error.setVisibility(View.GONE);
                        pb.setVisibility(View.GONE);
                    }
                    // The second line is the length in whole seconds. The bubble grows 5 px per
                    // second, capped at 31 steps, so 12 s adds 60 px and 45 s adds 155 px.
                    int i = Integer.parseInt(items.get(position).getContent()
                            .split("\n")[1]);
                    if (i > 30) {
                        i = 31;
                    }
                    rl.getLayoutParams().height = rl.getLayoutParams().height;
                    rl.getLayoutParams().width = rl.getLayoutParams().width
                            + i * 5;
                    // The path is kept in the description, where playsoundLeft reads it as the
                    // data source.
                    rl.setContentDescription(items.get(position).getContent()
                            .split("\n")[0]);
                    TextView tv_chatcontent1 = (TextView) view
                            .findViewById(R.id.img_sign_tv);
                    tv_chatcontent1.setText(items.get(position).getContent()
                            .split("\n")[1]
                            + "″");
                    TextView tv_username = (TextView) view
                            .findViewById(R.id.tv_username);
                    String name = IMDbTools.getOnePersonInfo(cxt,
                            items.get(position).getFromSubJid()).getDisplayName();
                    if (name == null) {
                        tv_username.setText(items.get(position).getFromSubJid());
                    } else {
                        tv_username.setText(name);
                    }

                } else {// 接受文字
                    view = inflater.inflate(R.layout.chatting_item_msg_text_left,
                            null);
                    TextView dateView = (TextView) view
                            .findViewById(R.id.tv_sendtime);
                    TextView msgView = (TextView) view
                            .findViewById(R.id.tv_chatcontent);
                    dateView.setText(TimeUtils.longConvertString1(items
                            .get(position).getTime()));
                    // 名片
                    if (items.get(position).getContent()
                            .startsWith("Card:{")
                            && items.get(position).getContent().endsWith("}")
                            && items.get(position).getContent().contains(",")) {
                        String msg = items.get(position).getContent();
                        // Card text has the form "Card:{nick,id}". The nick is the text between
                        // '{' and the first ',', and the id is the text between that ',' and the
                        // first '}'. "Card:{nick,42}" shows "@nick" and opens the user screen with
                        // "42". Text without a ',' is not taken for a card.
                        final String nickName = msg.substring(msg.indexOf("{") + 1,
                                msg.indexOf(","));
                        final String id = msg.substring(msg.indexOf(",") + 1,
                                msg.indexOf("}"));
                        msgView.setText("@" + nickName);
                        // Card text is drawn blue and underlined with auto-linking off, and a tap
                        // opens UserInfoActivity with the id.
                        msgView.setAutoLinkMask(0);
                        msgView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        msgView.getPaint().setAntiAlias(true);
                        msgView.setTextColor(Color.BLUE);
                        msgView.setTextSize(textSize);
                        msgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(MContext,
                                        UserInfoActivity.class);
                                mIntent.putExtra("to", id);
                                MContext.startActivity(mIntent);
                            }
                        });
                    } else {
                        // Other text goes through StringTools.faceAndString at the chat text size.
                        msgView.setText(StringTools.faceAndString(cxt, items
                                .get(position).getContent()));
                        msgView.setTextSize(textSize);
                    }
                    TextView tv_username = (TextView) view
                            .findViewById(R.id.tv_username);
                    String name = IMDbTools.getOnePersonInfo(cxt,
                            items.get(position).getFromSubJid()).getDisplayName();
                    if (name == null) {
                        tv_username.setText(items.get(position).getFromSubJid());
                    } else {
                        tv_username.setText(name);
                    }

                }
                // Incoming avatar: the JID is saved as the description for userInfo. The image
                // comes through ImageLoader from memberPhoto + user + "/" + user + ".jpg", e.g.
                // "u1@host" gives memberPhoto + "u1/u1.jpg", drawn round with caching off.
                ImageView iv = (ImageView) view
                        .findViewById(R.id.iv_userhead);
                iv.setContentDescription(items.get(position).getFromSubJid());
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.fplus_logo)
                        .showImageForEmptyUri(2130837831)
                        .showImageOnFail(2130837831)
                        .displayer(new CircleBitmapDisplayer())
                        .cacheInMemory(false)
                        .cacheOnDisc(false) // 是否绑定本地
                        .considerExifParams(true)// 根据图片的exif信息自动调整方向
                        .build();
                ImageLoader.getInstance().displayImage(
                        FConstantsUrl.memberPhoto
                                + items.get(position).getFromSubJid().split("@")[0]
                                + "/"
                                + items.get(position).getFromSubJid().split("@")[0]
                                + ".jpg", iv, defaultOptions);
            } else {
                // Notices show only the content text, with no avatar or badge.
                if (items.get(position).getTransType() == 5) {// 提示
                    view = inflater.inflate(R.layout.chatitem_notify, null);
                    TextView dateView = (TextView) view
                            .findViewById(R.id.tv_notify);
                    dateView.setText(items.get(position).getContent());
                } else {
                    // Outgoing pictures use the same thumbnail path as incoming ones: load now
                    // when idle, queue while flinging.
                    if (items.get(position).getTransType() == 2) {// 发送图片
                        view = inflater.inflate(R.layout.chatitem_rpic, null);
                        TextView dateView = (TextView) view
                                .findViewById(R.id.tv_sendtime);
                        final ImageView ivPic = (ImageView) view
                                .findViewById(R.id.sendImagePreview);
                        ProgressBar pb = (ProgressBar) view
                                .findViewById(R.id.pb_sending);
                        ImageView loading_error = (ImageView) view
                                .findViewById(R.id.loading_error);
                        loading_error.setTag(items.get(position));
                        if (items.get(position).getState() == 1) {
                            pb.setVisibility(View.VISIBLE);
                            loading_error.setVisibility(View.GONE);
                        } else if (items.get(position).getState() == 2) {
                            pb.setVisibility(View.GONE);
                            loading_error.setVisibility(View.VISIBLE);
                        } else {
                            loading_error.setVisibility(View.GONE);
                            pb.setVisibility(View.GONE);
                        }
                        ivPic.setContentDescription(items.get(position)
                                .getContent());
                        dateView.setText(TimeUtils.longConvertString1(items
                                .get(position).getTime()));
                        Bitmap heart_bitmap = cache.get(items.get(position)
                                .getContent());
                        if (heart_bitmap == null) {
                            if (!isBusy) {
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = Values.getImageThumbnail(
                                                items.get(position).getContent(),
                                                160, 120);
                                        if (bitmap != null) {
                                            cache.put(items.get(position)
                                                    .getContent(), bitmap);
                                            Message message = handler
                                                    .obtainMessage();
                                            message.obj = ivPic;
                                            message.arg1 = position;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("path", items.get(
                                                    position).getContent());
                                            message.setData(bundle);
                                            message.what = 5;
                                            handler.sendMessage(message);
                                        }
                                    }
                                });
                            } else {
                                Message message = handler.obtainMessage();
                                message.obj = ivPic;
                                message.arg1 = position;
                                Bundle bundle = new Bundle();
                                bundle.putString("path", items.get(position)
                                        .getContent());
                                message.setData(bundle);
                                message.what = 5;
                                messages.add(message);
                            }
                            ivPic.setImageBitmap(defaultBitmap);
                        } else {
                            ivPic.setImageBitmap(heart_bitmap);
                        }
                    } else if (items.get(position).getTransType() == 3) {// 发送文件
                        // Outgoing file rows carry the message as tag for uploadFile and
                        // reUploadFile.
                        view = inflater.inflate(R.layout.chatitem_rfile, null);
                        TextView dateView = (TextView) view
                                .findViewById(R.id.tv_sendtime);
                        dateView.setText(TimeUtils.longConvertString1(items
                                .get(position).getTime()));
                        RelativeLayout rl = (RelativeLayout) view
                                .findViewById(R.id.wisha001);
                        rl.setTag(items.get(position));
                        TextView tv_chatcontent = (TextView) view
                                .findViewById(R.id.tv_chatcontent);
                        TextView tv_chatcontent1 = (TextView) view
                                .findViewById(R.id.tv_chatcontent1);
                        TextView tv_chatcontent2 = (TextView) view
                                .findViewById(R.id.tv_chatcontent2);
                        ProgressBar pb = (ProgressBar) view
                                .findViewById(R.id.pb_sending);
                        ImageView loading_error = (ImageView) view
                                .findViewById(R.id.loading_error);
                        loading_error.setTag(items.get(position));
                        // State 1 leaves the status text at the layout default; 2 shows "send
                        // failed"; any other state shows "sent".
                        if (items.get(position).getState() == 1) {
                            pb.setVisibility(View.VISIBLE);
                            loading_error.setVisibility(View.GONE);
                        } else if (items.get(position).getState() == 2) {
                            pb.setVisibility(View.GONE);
                            loading_error.setVisibility(View.VISIBLE);
                            tv_chatcontent2.setText("发送失败");
                        } else {
                            loading_error.setVisibility(View.GONE);
                            pb.setVisibility(View.GONE);
                            tv_chatcontent2.setText("已发送");
                        }
                        tv_chatcontent.setText("文件名："
                                + StringTools.getFileName(items.get(position)
                                        .getContent().split("\n")[0]));
                        if (StringTools.getFileName(
                                items.get(position).getContent().split("\n")[0])
                                .contains(".")) {
                            tv_chatcontent1.setText(" "
                                    + items.get(position)
                                            .getContent()
                                            .split("\n")[0]
                                            .substring(items.get(position)
                                                    .getContent().split("\n")[0]
                                                    .lastIndexOf(".") + 1)
                                    + " \t"
                                    + items.get(position).getContent().split("\n")[1]);
                        } else {
                            tv_chatcontent1.setText("  \t"
                                    + items.get(position).getContent().split("\n")[1]);
                        }
                    } else if (items.get(position).getTransType() == 4) {// 发送语音
                        // Outgoing voice bubbles use the same width rule, and their path in the
                        // description is read by playsoundRight.
                        view = inflater.inflate(R.layout.chatitem_rppt, null);
                        TextView dateView = (TextView) view
                                .findViewById(R.id.tv_sendtime);
                        dateView.setText(TimeUtils.longConvertString1(items
                                .get(position).getTime()));
                        RelativeLayout rl = (RelativeLayout) view
                                .findViewById(R.id.iiiii);
                        ProgressBar pb = (ProgressBar) view
                                .findViewById(R.id.pb_sending);
                        ImageView loading_error = (ImageView) view
                                .findViewById(R.id.loading_error);
                        loading_error.setTag(items.get(position));
                        if (items.get(position).getState() == 1) {
                            pb.setVisibility(View.VISIBLE);
                            loading_error.setVisibility(View.GONE);
                        } else if (items.get(position).getState() == 2) {
                            pb.setVisibility(View.GONE);
                            loading_error.setVisibility(View.VISIBLE);
                        } else {
                            loading_error.setVisibility(View.GONE);
                            pb.setVisibility(View.GONE);
                        }
                        int i = Integer.parseInt(items.get(position).getContent()
                                .split("\n")[1]);
                        if (i > 30) {
                            i = 31;
                        }
                        rl.getLayoutParams().height = rl.getLayoutParams().height;
                        rl.getLayoutParams().width = rl.getLayoutParams().width
                                + i * 5;
                        rl.setContentDescription(items.get(position).getContent()
                                .split("\n")[0]);
                        TextView tv_chatcontent1 = (TextView) view
                                .findViewById(R.id.img_sign_tv);
                        tv_chatcontent1.setText(items.get(position).getContent()
                                .split("\n")[1]
                                + "″");
                    } else {// 发送文字
                        view = inflater.inflate(
                                R.layout.chatting_item_msg_text_right, null);
                        ProgressBar pb = (ProgressBar) view
                                .findViewById(R.id.pb_sending);
                        ImageView loading_error = (ImageView) view
                                .findViewById(R.id.loading_error);
                        loading_error.setTag(items.get(position));
                        if (items.get(position).getState() == 1) {
                            pb.setVisibility(View.VISIBLE);
                            loading_error.setVisibility(View.GONE);
                        } else if (items.get(position).getState() == 2) {
                            pb.setVisibility(View.GONE);
                            loading_error.setVisibility(View.VISIBLE);
                        } else {
                            loading_error.setVisibility(View.GONE);
                            pb.setVisibility(View.GONE);
                        }
                        TextView dateView = (TextView) view
                                .findViewById(R.id.tv_sendtime);
                        TextView msgView = (TextView) view
                                .findViewById(R.id.tv_chatcontent);
                        dateView.setText(TimeUtils.longConvertString1(items
                                .get(position).getTime()));
                        // 名片
                        if (items.get(position).getContent()
                                .startsWith("Card:{")
                                && items.get(position).getContent().endsWith("}")
                                && items.get(position).getContent().contains(",")) {
                            // Same "Card:{nick,id}" parsing and styling as the incoming text row.
                            String msg = items.get(position).getContent();
                            final String nickName = msg.substring(
                                    msg.indexOf("{") + 1, msg.indexOf(","));
                            final String id = msg.substring(msg.indexOf(",") + 1,
                                    msg.indexOf("}"));
                            msgView.setText("@" + nickName);
                            msgView.setAutoLinkMask(0);
                            msgView.getPaint()
                                    .setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            msgView.getPaint().setAntiAlias(true);
                            msgView.setTextColor(Color.BLUE);
                            msgView.setTextSize(textSize);
                            msgView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(MContext,
                                            UserInfoActivity.class);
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
                    // Own avatar from the memory cache under myJID. If it is missing, the executor
                    // restores the saved round bitmap, or decodes the logo if that throws, caches
                    // the result and posts what 6; meanwhile the row shows defaultBitmap1 with an
                    // empty description.
                    final ImageView iv = (ImageView) view
                            .findViewById(R.id.iv_userhead);
                    Bitmap heart_bitmap = cache.get(myJID);
                    if (heart_bitmap == null) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = null;
                                try {
                                    bitmap = BitmapUtil.toRoundBitmap(Cache
                                            .restoreBitmap(myJID));
                                } catch (Exception e) {
                                    if (mygender == 0) {
                                        bitmap = BitmapFactory.decodeResource(
                                                getResources(),
                                                R.drawable.fplus_logo);
                                    } else if (mygender == 1) {
                                        bitmap = BitmapFactory.decodeResource(
                                                getResources(),
                                                R.drawable.fplus_logo);
                                    } else {
                                        bitmap = BitmapFactory.decodeResource(
                                                getResources(),
                                                R.drawable.fplus_logo);
                                    }
                                }
                                if (bitmap != null) {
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
                    } else {
                        iv.setImageBitmap(heart_bitmap);
                        iv.setContentDescription(Values.getBitmapCachePath()
                                + EncryptDecrypt.encrypt(myJID) + ".jpg");
                    }
                }
            }
            // Every row, notices included, carries its message as the view tag.
            view.setTag(items.get(position));
            return view;
        }
    }

    /**
     * Reloads the own avatar, refreshes the list without scrolling and applies the background
     * setting again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        {
            Bitmap b = null;
            try {
                b = BitmapUtil.toRoundBitmap(Cache.restoreBitmap(myJID));
            } catch (Exception e) {
            }
            if (b != null) {
                cache.put(myJID, b);
            }
            adapter.refreshList1(getMessages());
            rl.setBackgroundResource(Constants.chat_background_image[((MainApplication) getApplicationContext())
                    .getOcsConfig().getInt("groupchat_background", 0)]);
            // Pictures picked in ShowAllPhoto are sent one by one as type 2. The static flag and
            // list are then reset so the next resume does not send them again.
            if (ShowAllPhoto.isSend && ShowAllPhoto.paths.size() > 0) {
                for (String sendPicPath : ShowAllPhoto.paths) {
                    if (sendPicPath.length() > 0) {
                        sendMessage(sendPicPath,
                                2);
                    }
                }
                ShowAllPhoto.isSend = false;
                ShowAllPhoto.paths.clear();
                return;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Recycles both placeholder bitmaps and stops a clip that is still playing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (defaultBitmap != null) {
            defaultBitmap.recycle();
        }
        if (defaultBitmap1 != null) {
            defaultBitmap1.recycle();
        }
        // 关闭掉后台播放
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Runs when scrolling settles. It walks the queued thumbnail requests from newest to oldest
     * and loads those whose row lies from firstItem - 1 up to bottmItem. The first request outside
     * that range stops the walk, and the whole queue is then cleared, so skipped requests are
     * dropped until getView queues them again. With firstItem 10 and 6 visible rows, bottmItem is
     * 16, so rows 9 to 16 load.
     */
    private void asyncLoading() {
        // 利用线程池加异步加载图片
        final int size = messages.size();
        for (int i = size - 1; i >= 0; i--) {
            final Message msg = messages.get(i);
            if (msg.arg1 >= firstItem - 1 && msg.arg1 < bottmItem + 1) {
                // The placeholder is cached first, so getView finds an entry for the path and does
                // not queue it again while the load runs.
                cache.put(msg.getData().getString("path") + "", defaultBitmap);
                FILLINGexecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The path is read back from the ImageView's description. The finished
                        // Message goes to the front of the handler queue, so the thumbnail is
                        // applied before other pending messages.
                        Bitmap bitmap = Values.getImageThumbnail(((ImageView) msg.obj).getContentDescription()+"", 160, 120);
                        if (bitmap != null) {
                            cache.put(msg.getData().getString("path") + "", bitmap);
                            handler.sendMessageAtFrontOfQueue(msg);
                        }
                    }
                });
            } else {
                break;
            }
        }
        // Requests left after the break are discarded here along with the loaded ones.
        messages.clear();
    }

    // 滚动条改变
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Idle and touch-scroll both clear isBusy and flush the queue; only a fling sets
            // isBusy, which makes getView queue thumbnails instead of loading them.
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                isBusy = false;
                asyncLoading();
                break;
            }
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                isBusy = true;
                break;
            }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // bottmItem is one past the last visible row, e.g. a first row of 10 with 6 visible
            // gives 16.
            ChatGroupMainActivity.this.firstItem = firstVisibleItem;
            ChatGroupMainActivity.this.bottmItem = firstItem + visibleItemCount;
        }
    };

    /**
     * Only the group-dissolved notice is handled: it shows the text and closes the screen. Any
     * other notice is ignored.
     */
    @Override
    protected void msgNotify(String notify) {
        // 群聊被解散
        if (notify.equals("群聊被解散")) {
            // 错误消息提示
            Toast.makeText(ChatGroupMainActivity.this.MContext, notify,
                    Toast.LENGTH_SHORT).show();
            ChatGroupMainActivity.this.finish();
        }
    }

}
