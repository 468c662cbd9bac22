/*
 * Hosts a four-page ViewPager with four tab headers and one shared action button whose label and
 * action follow the current page. The pages are hot groups, recommended people, a feed of posted
 * updates and the recent-conversation list. onCreate builds the pages with initView3, initView1,
 * initView2 and initView4, in that order, and each appends its view to views; that order fixes the
 * page indexes 0 to 3 used by cPosition, the tab listeners and the pager. Network loads run in
 * AsyncTasks. Their doInBackground fills shared fields (empList, hfList, dyDatas, minTime) and
 * their onPostExecute passes the results to the list adapters on the UI thread. The recent-chat
 * page is read from IMDbTools and re-read on resume and on the base-class message callbacks, and a
 * stored "menssge_sign" value drives the new-message dot on the fourth tab.
 */
package com.talvefen.fplus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.im.napi.NOrgUnit;
import cn.com.fenvavex.polabear.im.napi.NPerson;
import cn.com.fenvavex.polabear.web.fx.result.Result;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvavex.friendcircledemo.activity.DynamicConditionActivity;
import com.fenvavex.friendcircledemo.activity.PublishedDynamicConditionActivity;
import com.fenvavex.friendcircledemo.adapter.DynamicConditionAdapter;
import com.fenvavex.friendcircledemo.bean.FxDynamicCondition;
import com.fenvavex.friendcircledemo.utils.DialogUtil;
import com.fenvavex.friendcircledemo.utils.HttpClientV1;
import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.AContacter_Activity;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.database.OCSConfig;
import com.talvefen.fplus.activity.inteface.SingleChoiceListener;
import com.talvefen.fplus.activity.request.RequestActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.ChatGroupMainActivity;
import com.talvefen.fplus.activity.workgroup.CreateGroupActivity;
import com.talvefen.fplus.activity.workgroup.GroupDatumActivity;
import com.talvefen.fplus.activity.workgroup.SearchMemberActivity;
import com.talvefen.fplus.adapter.ContactAdapter;
import com.talvefen.fplus.adapter.RecentChatAdapter;
import com.talvefen.fplus.adapter.WorkFriendAdapter;
import com.talvefen.fplus.adapter.WorkGroupAdapter;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.ScreenUtils;
import com.talvefen.fplus.common.Utility;
import com.talvefen.fplus.entity.HotFriendEntity;
import com.talvefen.fplus.entity.HotGroupEntity;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.entity.RecentChatEntity;
import com.talvefen.fplus.entity.User;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.msg.bubblenews.BubbleNewsActivity;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MContext, myJID, createChat2 and the overridden message callbacks are not declared here, so they
 * come from AContacter_Activity.
 */
public class MainChat_Activity extends AContacter_Activity {

    public static int selectPosition;
    private static final String TAG = MainChat_Activity.class.getSimpleName();
    private PullToRefreshListView mPullRefreshListView;
    private PullToRefreshListView mPullRefreshListView1;
    private PullToRefreshListView mPullRefreshListView2;
    /**
     * Holds the four tab header views in page order, so onPageSelected can move the selected state
     * by index.
     */
    private List<View> views2 = new ArrayList<View>();
    /**
     * People shown on page 1. GetPersonTask and GetPersonTask1 replace it and GetPersonTask2
     * appends to it; its size is the start offset for the next page.
     */
    private List<HotFriendEntity> hfList;
    /**
     * Groups shown on page 0. GetHotGroupTask replaces it and GetHotGroupTask1 appends to it,
     * using its size as the start offset.
     */
    private List<HotGroupEntity> empList;
    private TextView mTab1;
    private TextView mTab2;
    private TextView mTab3;
    private RelativeLayout mTab4 = null;
    private ViewPager mTabPager;
    private ImageView new_message_sign = null;

    /**
     * Page views in the order the initView methods add them; the PagerAdapter indexes straight
     * into this list.
     */
    private ArrayList<View> views = new ArrayList<View>();

    private ListView mGroupListView = null;                 //工作组的所有用户列表组件
    private ListView mRecentChatListView = null;            //最近会话列表组件
    private RecentChatAdapter rcAdapter = null;
    private GridView gridview = null;
    private ContactAdapter riAdapter = null;
    private LayoutInflater mLi = null;
    private View view1 = null;
    private Dialog contactLoadingDialog = null;
    private Dialog treeLoadingDialog = null;
    private Dialog contacterLoadingDialog = null;

    private String ver = ""+ UUID.randomUUID();
    private WorkGroupAdapter wgadapter = null;
    private WorkFriendAdapter wfadapter = null;
    private EditText editText1 = null;
    /**
     * Loaded from the database in initView4; the recent-chat click handler copies each entry's
     * availability from here.
     */
    public static List<RecentChatEntity> chat_list = new ArrayList<RecentChatEntity>();
    private List<User> newPersons = new ArrayList<User>();
    public static List<NGroup> nGroup_list = new ArrayList<NGroup>();
    private Dialog loadingDialog;
    private RefreshableView refreshableView = null;
    private LinearLayout layoutIndex;
    public static boolean backFlag = false;
    /**
     * Feed mode for GetDataTask1: true starts a fresh list (pull-down or after publishing), false
     * appends to a copy of the current items.
     */
    private boolean flag = false;
    private TextView group_function;
    /**
     * Index of the current page (0 to 3), set by onPageSelected and by tab clicks; group_function1
     * picks its action from it.
     */
    private int cPosition = 0;

    private NOrgUnit[] cildnorgUnit;
    private NPerson[] nPerson;
    private int height;
    private ListView listView;
    private TextView overlay;
    private ListView personList;
    private int position1;
    private TextView publicTv;
    private String[] sections;
    private HashMap<String, Integer> selector;
    private TextView tv_show;

    private Handler mhandler;
    private ArrayList<FxDynamicCondition> dyDatas = new ArrayList<FxDynamicCondition>();
    private FxDynamicCondition mCondition;
    private DynamicConditionAdapter mAdapter;
    /**
     * Page number passed to getDynamicCondition2 with a page size of 10; it is reset to zero
     * before each full feed reload.
     */
    private static int uploadDataNum = 0;

    /**
     * Created on the UI thread, so messages sent from background tasks run on the main thread.
     * 4096 carries the server's resultExplain and 4097 follows an exception; both only close
     * treeLoadingDialog, and the text in obj is not shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case 4096:
                    DialogUtil.dismissDialog(treeLoadingDialog);
                    break;
                case 4097:
                    DialogUtil.dismissDialog(treeLoadingDialog);
                    break;
            }
        }

    };

    /**
     * Message 1 routes to refreshList on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshList();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_tab);
        // Keeps the soft keyboard hidden when the screen opens, even though pages 0 and 1 contain
        // search fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        System.out.println("MainChat_Activty-onCreate！");
        group_function = (TextView) this.findViewById(R.id.group_function);
        mTabPager = (ViewPager) findViewById(R.id.view_pager);

        // Swiping and tab taps both end here, so the button label, tab highlight and new-message
        // dot stay in step with the visible page.
        mTabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {    //页面选择响应函数
                // Page 3 is the recent-chat list: showing it hides the dot and stores 0, so
                // onResume does not show the dot again.
                if (position == 3) {
                    if (new_message_sign.getVisibility() != View.GONE) {
                        new_message_sign.setVisibility(View.GONE);
                    }
                    new OCSConfig(getApplicationContext()).setValue("menssge_sign", 0);
                }
                // The labels read create, preferred and publish for pages 0 to 2, and page 3 has
                // no button action.
                cPosition = position;
                if (cPosition == 0) {
                    group_function.setText("创建");
                } else if (cPosition == 1) {
                    group_function.setText("优选");
                } else if (cPosition == 2) {
                    group_function.setText("发布");
                } else if (cPosition == 3) {
                    group_function.setText("");
                }

                // oldPosition starts at 0, so the first page change clears the highlight on the
                // first tab.
                views2.get(position).setSelected(true);
                views2.get(oldPosition).setSelected(false);
                oldPosition = position;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mTab1 = (TextView) findViewById(R.id.tab_chat1);
        mTab2 = (TextView) findViewById(R.id.tab_chat2);
        mTab3 = (TextView) findViewById(R.id.tab_chat3);
        mTab4 = (RelativeLayout) findViewById(R.id.tab_chat4);
        new_message_sign = (ImageView) findViewById(R.id.new_message_sign);
        // Each listener's index is the page index its tab opens.
        mTab1.setOnClickListener(new MyOnClickListener(0));
        mTab2.setOnClickListener(new MyOnClickListener(1));
        mTab3.setOnClickListener(new MyOnClickListener(2));
        mTab4.setOnClickListener(new MyOnClickListener(3));

        mLi = LayoutInflater.from(this);

        // The call order sets the page order: groups at 0, people at 1, feed at 2, recent chats at
        // 3, matching the tab order below.
        initView3();
        initView1();
        initView2();
        initView4();

        // Same order as the pages, so views2.get(i) is the header for page i.
        views2.add(findViewById(R.id.tab_chat1));
        views2.add(findViewById(R.id.tab_chat2));
        views2.add(findViewById(R.id.tab_chat3));
        views2.add(findViewById(R.id.tab_chat4));

        // Serves the pre-inflated page views: instantiateItem adds the view and returns it as the
        // page key, destroyItem removes it, so isViewFromObject is an identity check.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            //获取当前窗体界面數
            @Override
            public int getCount() {
                return views.size();
            }

            //断是否由对象生成界面
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            //是从ViewGroup中移出当前View
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            //返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }

        };
        mTabPager.setAdapter(mPagerAdapter);

        // The "switch" extra "3" opens on recent chats. Moving to page 3 is a page change, so
        // onPageSelected highlights tab 4 and clears the dot. Staying on page 0 is not a change,
        // so the first tab is highlighted here by hand.
        if ((getIntent().getStringExtra("switch") != null) && (getIntent().getStringExtra("switch").equals("3")))
            mTabPager.setCurrentItem(3);
        else {
            mTabPager.setCurrentItem(0);
            mTab1.setSelected(true);
        }

    }

    private int groupType = 0;    // 0 - 创建群  2 - 创建讨论组
    /**
     * Action for the shared button, chosen by cPosition. Page 0 asks for a group name, but only
     * when a client key exists. Page 1 opens the gender filter. Page 2 opens the publish screen
     * for result with request code 1, which onActivityResult handles. Page 3 does nothing.
     */
    public void group_function1(View view) {
        if (cPosition == 0) {
            if (HessionFactoryService.getClientkey() != null) {
                showPopupWindow1("设置群组名称", 0, "正在创建群组. . .");
            } else {
                Toast.makeText(MContext, "请用户注册！", Toast.LENGTH_SHORT).show();
            }
        } else if (cPosition == 1) {
            sex();
        } else if (cPosition == 2) {
            if (HessionFactoryService.getClientkey() != null) {
                Intent mIntent = new Intent(MContext, PublishedDynamicConditionActivity.class);
                startActivityForResult(mIntent, 1);
            } else {
                Toast.makeText(MContext, "请用户注册！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Offers four rows: all, men only, women only, cancel. Rows 0 to 2 store a screen-sex value of
     * -1, 1 or 0 in the "SaveUser" preferences and reload the people list with GetPersonTask1,
     * which reads that value back.
     */
    public void sex() {
        final Dialog dialog = new Dialog(MContext, R.style.dialog);
        dialog.setContentView(R.layout.dialog_set_id3_list1);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_com);
        RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.pop_title);
        TextView view1 = (TextView) dialog.findViewById(R.id.titleText);
        ListView list = (ListView) dialog.findViewById(R.id.itemListView);

        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> hmItem = new HashMap<String, String>();
        hmItem.put("wisha", "看全部");
        listData.add(hmItem);
        HashMap<String, String> hmItem1 = new HashMap<String, String>();
        hmItem1.put("wisha", "只看男");
        listData.add(hmItem1);
        HashMap<String, String> hmItem2 = new HashMap<String, String>();
        hmItem2.put("wisha", "只看女");
        listData.add(hmItem2);
        HashMap<String, String> hmItem3 = new HashMap<String, String>();
        hmItem3.put("wisha", "取消");
        listData.add(hmItem3);

        SimpleAdapter sim = new SimpleAdapter(this, listData, R.layout.dialog_set_id3_item, new String[]{"wisha"},
                new int[]{R.id.dialog_item});

        list.setAdapter(sim);

        // The dialog is 88% of the screen width, and its height is the title height plus the
        // list's measured height plus 6. On a 1080-pixel-wide screen the width is (int) 950.4 =
        // 950.
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(MContext) * 0.88),
                relativeLayout1.getLayoutParams().height + Utility.setListViewHeightBasedOnChildren(list) + 6));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int which, long id) {

                // The dialog is dismissed before the switch, so the cancel row (index 3), which
                // has no case, just closes it.
                dialog.dismiss();
                SharePreferenceUtil info_spu = new SharePreferenceUtil(MContext, "SaveUser");

                // The choice is saved before the reload because GetPersonTask1 reads the filter
                // from preferences rather than taking it as an argument.
                switch (which) {
                    case 0:
                        info_spu.setScreenSex(-1);
                        new GetPersonTask1().execute();
                        break;
                    case 1:
                        info_spu.setScreenSex(1);
                        new GetPersonTask1().execute();
                        break;
                    case 2:
                        info_spu.setScreenSex(0);
                        new GetPersonTask1().execute();
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds page 1, the recommended-people list, with a search field that opens
     * SearchPersonActivity.
     */
    private void initView1() {

        view1 = mLi.inflate(R.layout.chat_main_list, null);
        editText1 = (EditText) view1.findViewById(R.id.editText1);

        editText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MContext, SearchPersonActivity.class);
                startActivity(intent);
            }
        });


        mPullRefreshListView2 = (PullToRefreshListView) view1.findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down, which reloads from the start with GetPersonTask1, and pull-up,
        // which loads the next page with GetPersonTask2. The proxy call with (false, true) sets
        // the labels on the bottom loader only.
        mPullRefreshListView2.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView2.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView2.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView2.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        mPullRefreshListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetPersonTask1().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetPersonTask2().execute();
            }
        });

        mPullRefreshListView2.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

            }
        });
        // The first load builds wfadapter. GetPersonTask1 and GetPersonTask2 only refresh an
        // existing adapter, so a pull before this load finishes does not change the list.
        new GetPersonTask().execute();
        views.add(view1);

    }

    ListView actualListView;

    /**
     * Builds page 2, the feed of posted updates, paged by number and a publish-time cursor.
     */
    private void initView2() {

        View view2 = mLi.inflate(R.layout.activity_dynamic_condition, null);

        mPullRefreshListView = (PullToRefreshListView) view2.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down restarts from the newest items: fresh list, cursor set to now, page
                // number 0.
                flag = true;
                minTime = System.currentTimeMillis();
                uploadDataNum = 0;
                new GetDataTask1().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull-up keeps the existing items and asks for items older than minTime, which
                // the last load set to its oldest publish time.
                flag = false;
                new GetDataTask1().execute();
            }
        });
        // The inner ListView; MyTask2 sets the first feed adapter directly on it.
        actualListView = mPullRefreshListView.getRefreshableView();
        // The first feed load; it creates mAdapter, which the later GetDataTask1 runs refresh.
        new MyTask2().execute();
        views.add(view2);

    }

    /**
     * Builds page 0, the hot-group list, with a create button and a search field that opens
     * SearchMemberActivity.
     */
    private void initView3() {

        View view3 = mLi.inflate(R.layout.workgroup_main_list, null);

        mPullRefreshListView1 = (PullToRefreshListView) view3.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView1.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView1.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView1.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView1.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        mPullRefreshListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Type 1 is the pull-down mode: no loading dialog, and only the existing adapter
                // is refreshed.
                new GetHotGroupTask(1).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends the next batch, starting after the groups already loaded.
                new GetHotGroupTask1().execute();
            }
        });

        mPullRefreshListView1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

            }
        });
        Button bb = (Button) view3.findViewById(R.id.find);
        bb.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same group-name dialog as the shared button on page 0, but without
                // that button's client-key check.
                showPopupWindow1("设置群组名称", 0, "正在创建群组. . .");
            }
        });
        EditText et = (EditText) view3.findViewById(R.id.editText1);
        et.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchintent = new Intent();
                searchintent.setClass(MContext, SearchMemberActivity.class);
                startActivity(searchintent);
            }
        });
        // Type 0 is the first load: it shows the loading dialog and creates wgadapter.
        new GetHotGroupTask(0).execute();
        views.add(view3);
    }

    private Dialog dialog;
    private EditText et_setting_name;
    private TextView btn_yes;
    private TextView btn_no;

    /**
     * Shows a name dialog with the given title. On confirm with a non-empty name, it asks the
     * service to create a group in the background and shows the load text in a progress dialog
     * meanwhile. Success or failure is reported by toast.
     */
    public void showPopupWindow1(String title, final int type, final String load) {

        dialog = new Dialog(MContext, R.style.dialog1);
        dialog.setContentView(R.layout.seeting_groupname);

        et_setting_name = (EditText) dialog.findViewById(R.id.et_setting_name);
        TextView t = (TextView) dialog.findViewById(R.id.title);
        t.setText(title);
        btn_yes = (TextView) dialog.findViewById(R.id.dialogLeftBtn);
        btn_no = (TextView) dialog.findViewById(R.id.dialogRightBtn);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty name starts the request; with an empty field the press does
                // nothing and the dialog stays open.
                if (et_setting_name.getText().toString() != null && et_setting_name.getText().toString().length() > 0) {
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            String s = null;
                            try {
                                // The service returns JSON, which Gson maps to Result; its boolean
                                // becomes "1" or "0", and any exception also gives "0".
                                String json = HessionFactoryService.getFxService().creatGroup2(null, HessionFactoryService.getClientkey(), "1", et_setting_name.getText().toString(), "0", "暂无介绍", "1", "50", "0", System.currentTimeMillis(), null, null);
                                System.out.println(json);
                                Gson gson = new Gson();
                                Result msg = gson.fromJson(json, Result.class);
                                s = msg.getResult() ? "1" : "0";
                            } catch (Exception e) {
                                e.printStackTrace();
                                s = "0";
                            }
                            return s;
                        }

                        @Override
                        protected void onPreExecute() {
                            // Any earlier progress dialog is closed and replaced, so only one is
                            // shown at a time.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            loadingDialog = DialogUtils.creatLoadingDialog2(MContext, load);
                            loadingDialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            loadingDialog.dismiss();
                            // result is never null here, because both paths in doInBackground
                            // assign it.
                            if (result.equals("1")) {
                                Toast.makeText(MContext, "创建成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MContext, "创建失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                    // The name dialog closes as soon as the request is queued; the outcome arrives
                    // later as a toast.
                    dialog.dismiss();
                }
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        // Touching outside does not close it, so only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }

    /**
     * Builds page 3, the recent-conversation list, from the local database. The row tag carries
     * its RecentChatEntity for both the long-press and the click handler.
     */
    private void initView4() {

        chat_list = IMDbTools.getRecentEntity(MContext);
        View view4 = mLi.inflate(R.layout.chat_recent_list, null);
        mRecentChatListView = (ListView) view4.findViewById(R.id.recentchat_list);

        rcAdapter = new RecentChatAdapter(this, chat_list);
        rcAdapter.addLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final RecentChatEntity rce = (RecentChatEntity) v.getTag();
                String[] s = new String[]{"删除该会话", "删除所有会话"};
                // Option 0 deletes only this conversation, keyed by its sub JID; option 1 deletes
                // all of them. Either way the list is re-read from the database afterwards.
                DialogUtils.customListDialog(MContext, "选项查看", s, new SingleChoiceListener() {
                    @Override
                    public void SingleSureBtn(AdapterView<?> adapterview, View view, int which, long id) {
                        switch (which) {

                            case 0:
                                IMDbTools.deleteRecentEntity(MContext, rce.getFromSubJid());
                                rcAdapter.refreshList(IMDbTools.getRecentEntity(MContext));
                                break;
                            case 1:
                                IMDbTools.deleteRecentAllEntity(MContext);
                                rcAdapter.refreshList(IMDbTools.getRecentEntity(MContext));
                                break;
                        }
                    }
                }).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentChatEntity rce = (RecentChatEntity) v.getTag();
                // Availability is copied from the matching chat_list entry by sub JID. chat_list
                // is only loaded in initView4, so the value is the one from page creation, and if
                // several entries match, the last one wins.
                for (RecentChatEntity rce1 : chat_list) {
                    if (rce1.getFromSubJid().equals(rce.getFromSubJid())) {
                        rce.setAvailable(rce1.isAvailable());

                    }
                }
                // The entity type picks the screen: 1 or 2 open the group chat with its UID, name
                // and id as text, 3 opens bubble news, 5 opens requests, and any other type opens
                // a one-to-one chat through createChat2.
                if (rce.getType() == 1 || rce.getType() == 2) {
                    Intent intent = new Intent(MContext, ChatGroupMainActivity.class);
                    intent.putExtra("groupUID", rce.getFromSubJid());
                    intent.putExtra("groupName", rce.getName());
                    intent.putExtra("groupID", rce.getGroupId() + "");
                    startActivity(intent);
                } else if (rce.getType() == 3) {
                    Intent intent = new Intent(MContext, BubbleNewsActivity.class);
                    startActivity(intent);
                } else if (rce.getType() == 5) {
                    Intent intent = new Intent(MContext, RequestActivity.class);
                    startActivity(intent);
                } else {
                    System.out.println("rce.getFromSubJid():" + rce.getFromSubJid());
                    createChat2(rce);
                }

            }
        });

        mRecentChatListView.setAdapter(rcAdapter);

        views.add(view4);

    }

    /**
     * Offers create group, create discussion group and cancel. The first two open
     * CreateGroupActivity with groupType 0 or 2, and cancel just closes the dialog.
     */
    public void createGroup() {

        final Dialog dialog = new Dialog(MContext, R.style.dialog);
        dialog.setContentView(R.layout.dialog_set_id3_list1);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_com);
        RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.pop_title);
        ListView list = (ListView) dialog.findViewById(R.id.itemListView);

        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> hmItem = new HashMap<String, String>();
        hmItem.put("wisha", "创建群组");
        listData.add(hmItem);
        HashMap<String, String> hmItem1 = new HashMap<String, String>();
        hmItem1.put("wisha", "创建讨论组");
        listData.add(hmItem1);
        HashMap<String, String> hmItem2 = new HashMap<String, String>();
        hmItem2.put("wisha", "取消");
        listData.add(hmItem2);

        SimpleAdapter sim = new SimpleAdapter(this, listData, R.layout.dialog_set_id3_item, new String[]{"wisha"},
                new int[]{R.id.dialog_item});

        list.setAdapter(sim);

        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(MContext) * 0.88),
                relativeLayout1.getLayoutParams().height + Utility.setListViewHeightBasedOnChildren(list) + 6));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int which, long id) {

                dialog.dismiss();

                switch (which) {

                    case 0:
                        Intent intent1 = new Intent();
                        intent1.setClass(MContext, CreateGroupActivity.class);
                        intent1.putExtra("groupType", 0);  // 0 - 创建群
                        startActivity(intent1);
                        break;
                    case 1:
                        Intent intent2 = new Intent();
                        intent2.setClass(MContext, CreateGroupActivity.class);
                        intent2.putExtra("groupType", 2);  // 2 - 创建讨论组
                        startActivity(intent2);
                        break;

                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    System.out.println("aaaaaa");

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    flag = true;
                    minTime = System.currentTimeMillis();
                    uploadDataNum = 0;
                    new GetDataTask1().execute();
                }
                break;
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("MainChat_Activity================>onResume()");

        // A stored value of 1 shows the dot unless the recent-chat page is current. The recent
        // list is then re-read from the database, so coming back from a chat shows its latest
        // entry.
        if (new OCSConfig(this).getInt("menssge_sign") == 1) {


            if (oldPosition != 3) {
                new_message_sign.setVisibility(View.VISIBLE);
            }
        } else {
            new_message_sign.setVisibility(View.GONE);
        }
        rcAdapter.refreshList(IMDbTools.getRecentEntity(MContext));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println(TAG + "=========>onDestroy执行");
        Log.d(TAG, "onDestroy执行");
    }

    @Override
    protected void updateView() {
    }

    @Override
    protected void receiveNewMessage(IMMessage message) {
        // A new message shows the dot unless the recent-chat page is visible. Nothing is stored
        // here, so onResume decides from "menssge_sign" alone.
        if (oldPosition != 3) {
            new_message_sign.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void changePresenceReceive() {
        refreshList();
    }

    @Override
    protected void refreshRecentChatList(String key, HashMap<String, IMMessage> hm) {
        // key and hm are ignored; the whole list is re-read from the database.
        rcAdapter.refreshList(IMDbTools.getRecentEntity(MContext));
    }

    private void refreshList() {

    }

    public void btn_send_phone(View view) {
        ImageView iv = (ImageView) view;
        if (!PhoneNumberUtils.isGlobalPhoneNumber((String) iv.getContentDescription())) {
            Toast.makeText(MContext, "没号码是不能打电话的！", Toast.LENGTH_SHORT).show();
            return;
        }
        //用intent启动拨打电话
        Intent i = new Intent("android.intent.action.CALL", Uri.parse("tel://" + (String) iv.getContentDescription()));
        startActivity(i);
    }

    /**
     * Uses the same content-description number and check, then opens the SMS composer through
     * ACTION_SENDTO with an smsto: URI.
     */
    public void btn_send_sms(View view) {
        ImageView iv = (ImageView) view;
        if (PhoneNumberUtils.isGlobalPhoneNumber((String) iv.getContentDescription())) {
            // 发送短信
            Uri uri = Uri.parse("smsto:" + (String) iv.getContentDescription());
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(it);
        } else {
            Toast.makeText(MContext, "没号码是不能发短信的！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Here the content description holds an address. Null or empty shows a toast; otherwise a
     * mailto: SENDTO intent with empty CC, subject and body goes through a chooser.
     */
    public void btn_send_email(View view) {
        ImageView iv = (ImageView) view;
        if ((String) iv.getContentDescription() == null || ((String) iv.getContentDescription()).length() <= 0) {
            Toast.makeText(MContext, "没号码是不能发邮件的！", Toast.LENGTH_SHORT).show();
            return;
        }
        //用intent启动发送邮件
        Uri ur = Uri.parse("mailto:" + (String) iv.getContentDescription());
        Intent intent = new Intent(Intent.ACTION_SENDTO, ur);
        intent.putExtra(Intent.EXTRA_CC, new String[]{});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "发送邮件..."));
    }

    @Override
    protected void msgNotify(String notify) {
        rcAdapter.refreshList(IMDbTools.getRecentEntity(MContext));
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            cPosition = index;
            if (cPosition == 0) {
                group_function.setText("创建");
            } else if (cPosition == 1) {
                group_function.setText("优选");
            } else if (cPosition == 2) {
                group_function.setText("发布");
            } else if (cPosition == 3) {
                group_function.setText("");
            }
            mTabPager.setCurrentItem(index);

        }
    }


    /**
     * Publish-time cursor in milliseconds. It is set to now on a full reload and, after each feed
     * load, to the time of the oldest item, the last after the newest-first sort. Items at 1000,
     * 900 and 800 give 800, so the next pull-up asks for items older than that.
     */
    private long minTime;

    /**
     * Loads the feed with getDynamicCondition, clears dyDatas on success and refills it, then
     * refreshes the existing mAdapter. Unlike GetDataTask1, it reads praise and comment counts
     * from one combined field.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        // 后台处理部分
        @Override
        protected String doInBackground(Void... params) {
            try {
                new HttpClientV1();
                String result = HessionFactoryService.getFxService().getDynamicCondition(HessionFactoryService.getClientkey(), null, null, "");
                System.out.println(result);
                JSONObject json = new JSONObject(result);
                if (json.getString("result").equals("true")) {
                    dyDatas.clear();
                    JSONArray datas = new JSONArray(json.getString("resultData"));
                    for (int i = 0; i < datas.length(); i++) {
                        mCondition = new FxDynamicCondition();
                        JSONObject temp = (JSONObject) datas.get(i);
                        mCondition.setConditionId(temp.getString("conditionId"));
                        mCondition.setPublishPersonId(temp.getString("publishPersonId"));
                        mCondition.setPublishPersonName(temp.getString("personName"));
                        mCondition.setPublishContent(temp.getString("publishContent"));
                        mCondition.setPublishTime(temp.getLong("publishTime"));

                        // adjunctId is a comma list. Only entries starting with "bmiddle" become
                        // download URLs, stored in an array half the size of the list.
                        // "bmiddleA,thumbA,bmiddleB,thumbB" gives an array of 2 with both slots
                        // filled; slots beyond the found count stay null.
                        String[] images = temp.getString("adjunctId").split(",");
                        String bmiddle[] = new String[images.length / 2];
                        int bigImagesNum = 0;
                        for (String string : images) {
                            if (string.startsWith("bmiddle")) {
                                bmiddle[bigImagesNum] = Constants.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
                                bigImagesNum++;
                            }
                        }

                        mCondition.setAdjunctId(bmiddle);

                        // praiseCount holds the praise and comment counts as a pair: "12,3"
                        // becomes "12赞" and "3评论".
                        String[] praiseOrCommentNum = temp.getString("praiseCount").split(",");
                        mCondition.setPraiseCount(praiseOrCommentNum[0] + "赞");
                        mCondition.setCommentCount(praiseOrCommentNum[1] + "评论");

                        mCondition.setPraisePersonId(temp.getString("praisePersonId"));
                        mCondition.setBrowseNum(temp.getString("browseNum"));

                        // Each item costs one more remote call to learn whether the current user
                        // has praised it.
                        String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), temp.getString("conditionId"));
                        JSONObject jsonParise = new JSONObject(str);
                        String praiseResult = jsonParise.getString("result");
                        if (praiseResult.equals("true")) {
                            mCondition.setPraise(true);
                        } else {
                            mCondition.setPraise(false);
                        }
                        dyDatas.add(mCondition);
                    }
                } else {
                    // On a server failure dyDatas is left as it was, and the message only closes
                    // the loading dialog.
                    mHandler.sendMessage(mHandler.obtainMessage(4096, (json.getString("resultExplain"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // 后台处理部分完成之后，会执行这部分，一般是UI操作
            mAdapter.refreshList(dyDatas);
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    /**
     * Loads one page of 10 feed items for page number uploadDataNum, older than the minTime
     * cursor. flag chooses a fresh list or an appended copy. After sorting, the cursor moves to
     * the oldest item.
     */
    private class GetDataTask1 extends AsyncTask<Void, Void, String> {

        // 后台处理部分
        @Override
        protected String doInBackground(Void... params) {
            try {
                // The page number, page size 10 and time cursor select the page. The cursor is
                // sent as the millisecond value in decimal text.
                String result = HessionFactoryService.getFxService().getDynamicCondition2(HessionFactoryService.getClientkey(), uploadDataNum, 10, String.valueOf(minTime));
                System.out.println(result);
                JSONObject json = new JSONObject(result);
                if (json.getString("result").equals("true")) {

                    // Both branches build a new list object, so the list the adapter already holds
                    // is not added to from this background thread. The adapter receives the new
                    // list in onPostExecute.
                    if (flag) {
                        dyDatas = new ArrayList<FxDynamicCondition>();
                    } else {
                        dyDatas = new ArrayList<FxDynamicCondition>(dyDatas);
                    }
                    JSONArray datas = new JSONArray(json.getString("resultData"));
                    for (int i = 0; i < datas.length(); i++) {
                        mCondition = new FxDynamicCondition();
                        JSONObject temp = (JSONObject) datas.get(i);
                        mCondition.setConditionId(temp.getString("conditionId"));
                        mCondition.setPublishPersonId(temp.getString("publishPersonId"));
                        mCondition.setPublishPersonName(temp.getString("personName"));
                        mCondition.setIsVip(temp.getString("isVip"));
                        mCondition.setPersonIcon(temp.getString("personIcon"));
                        mCondition.setPersonAge(temp.getString("personAge"));
                        mCondition.setPersonSex(temp.getString("personSex"));
                        mCondition.setPublishContent(temp.getString("publishContent"));
                        mCondition.setPublishTime(temp.getLong("publishTime"));

                        String[] images = temp.getString("adjunctId").split(",");
                        String bmiddle[] = new String[images.length / 2];
                        int bigImagesNum = 0;
                        for (String string : images) {
                            if (string.startsWith("bmiddle")) {
                                bmiddle[bigImagesNum] = Constants.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
                                bigImagesNum++;
                            }
                        }

                        mCondition.setAdjunctId(bmiddle);
                        // In this response the praise and comment counts are separate fields and
                        // are kept as returned, without suffixes.
                        mCondition.setPraiseCount(temp.getString("praiseCount"));
                        mCondition.setCommentCount(temp.getString("comMentNum"));
                        mCondition.setPraisePersonId(temp.getString("praisePersonId"));
                        mCondition.setBrowseNum(temp.getString("browseNum"));


                        String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), temp.getString("conditionId"));
                        JSONObject jsonParise = new JSONObject(str);
                        if (jsonParise.getString("result").equals("true")) {
                            mCondition.setPraise(true);
                        } else {
                            mCondition.setPraise(false);
                        }
                        dyDatas.add(mCondition);
                    }

                } else {

                    // On a server failure dyDatas is not replaced, so the adapter is refreshed
                    // with the previous items.
                    mHandler.sendMessage(mHandler.obtainMessage(4096, (json.getString("resultExplain"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // 后台处理部分完成之后，会执行这部分，一般是UI操作
            Collections.sort(dyDatas, new SortByTime());
            for (int i = 0; i < dyDatas.size(); i++) {
                System.out.println(dyDatas.get(i).getPublishTime());
            }
            if (dyDatas.size() > 0) {
                minTime = dyDatas.get(dyDatas.size() - 1).getPublishTime();
            }
            mAdapter.refreshList(dyDatas);
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    //热门组
    class GetHotGroupTask extends AsyncTask<String, String, String> {

        /**
         * Only 0 and 1 are passed in the shown calls; any other value takes the type-0 path in
         * onPostExecute.
         */
        public int type;  //  0 - 首次加载    1 - 下拉刷新

        public GetHotGroupTask(int type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            String rel = null;
            try {
                empList = new ArrayList<HotGroupEntity>();
                // Offline, type 0 still returns "1" with an empty list so an empty adapter is
                // created; type 1 returns null and only ends the refresh.
                if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
                    String hotGroup = HttpUtils.getString(FConstantsUrl.getHotGroup);
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(hotGroup);      //实现json解析
                    JsonArray jsonArray = null;
                    if (el.isJsonArray()) {
                        jsonArray = el.getAsJsonArray();
                    }
                    Iterator it = jsonArray.iterator();
                    while (it.hasNext()) {
                        JsonElement e = (JsonElement) it.next();
                        // Each element of the JSON array is mapped by Gson into a HotGroupEntity
                        // in server order.
                        HotGroupEntity field = gson.fromJson(e, HotGroupEntity.class);
                        empList.add(field);
                    }
                    rel = "1";
                } else {
                    if (type == 0) {
                        rel = "1";
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return rel;
        }

        @Override
        protected void onPreExecute() {
            if (type == 0) {
                if (treeLoadingDialog != null) {
                    treeLoadingDialog.dismiss();
                    treeLoadingDialog = null;
                }
                treeLoadingDialog = DialogUtils.creatLoadingDialog2(MContext, "加载数据中. . .");
                treeLoadingDialog.setCancelable(true);
                treeLoadingDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // The pull-down path always ends the refresh animation, even when the load failed or
            // returned null.
            if (type == 1) {
                if (result != null) {
                    if (result.equals("1") && wgadapter != null) {
                        wgadapter.refreshList(empList);
                    }
                }
                mPullRefreshListView1.onRefreshComplete();
            } else {
                // The first-load path closes the loading dialog and builds the adapter. A row
                // click opens GroupDatumActivity with the group id, name and type 0, and drops the
                // adapter's cache entry for that group id first.
                treeLoadingDialog.dismiss();
                if (result != null) {
                    if (result.equals("1")) {
                        wgadapter = new WorkGroupAdapter(MContext, empList);
                        wgadapter.addLongClickListener(null, new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                HotGroupEntity ng = (HotGroupEntity) v.getTag();
                                Intent intent = new Intent(MContext, GroupDatumActivity.class);
                                intent.putExtra("groupId", ng.getGroupId());
                                intent.putExtra("groupName", ng.getGroupName());
                                intent.putExtra("groupType", 0);
                                wgadapter.cache.remove(ng.getGroupId());
                                startActivity(intent);
                            }
                        });
                        mPullRefreshListView1.setAdapter(wgadapter);
                    }

                }
            }
            super.onPostExecute(result);
        }
    }

    //加载更多
    class GetHotGroupTask1 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String rel = null;
            try {
                if (HttpUtils.isNetworkAvailable(getApplicationContext())) {

                    String hotGroup = HttpUtils.getString(FConstantsUrl.getHotGroup + "?start=" + empList.size());

                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(hotGroup);
                    JsonArray jsonArray = null;
                    if (el.isJsonArray()) {
                        jsonArray = el.getAsJsonArray();
                    }
                    Iterator it = jsonArray.iterator();
                    while (it.hasNext()) {
                        JsonElement e = (JsonElement) it.next();
                        HotGroupEntity field = gson.fromJson(e, HotGroupEntity.class);
                        empList.add(field);

                    }
                    rel = "1";
                } else {
                    rel = "0";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return rel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("1") && wgadapter != null) {
                    wgadapter.refreshList(empList);

                }
            }
            mPullRefreshListView1.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    //热门用户（优选）
    private class GetPersonTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String rel = null;
            try {

                // Replaced at the start, so an offline first load still leaves an empty list for
                // the adapter.
                hfList = new ArrayList<HotFriendEntity>();
                if (HttpUtils.isNetworkAvailable(getApplicationContext())) {

                    String hotFriend;
                    SharePreferenceUtil info_spu = new SharePreferenceUtil(MContext, "SaveUser");
                    if (info_spu.getScreenSex() == -1) {
                        hotFriend = HttpUtils.getString(FConstantsUrl.getHotFriend + "?start=0&userCode=" + myJID.split("@")[0]);
                    } else {
                        hotFriend = HttpUtils.getString(FConstantsUrl.getHotFriend + "?start=0&userCode=" + myJID.split("@")[0] + "&sex=" + info_spu.getScreenSex());
                    }

                    // A null response leaves rel null and no adapter is created; offline sets "1"
                    // and creates an empty one.
                    if (hotFriend != null) {
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(hotFriend);      //实现json解析
                        JsonArray jsonArray = null;
                        if (el.isJsonArray()) {
                            jsonArray = el.getAsJsonArray();
                        }

                        Iterator it = jsonArray.iterator();
                        while (it.hasNext()) {
                            JsonElement e = (JsonElement) it.next();
                            HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
                            hfList.add(field);
                        }
                        rel = "1";

                    }


                } else {
                    rel = "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("1")) {
                    // A row click opens PersonalDatumActivity1 with the user id, name and type 0,
                    // and drops the adapter's cache entry keyed by the user id plus "@" and the
                    // server domain.
                    wfadapter = new WorkFriendAdapter(MContext, hfList);
                    wfadapter.addLongClickListener(null, new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            HotFriendEntity hf = (HotFriendEntity) v.getTag();
                            Intent intent = new Intent(MContext, PersonalDatumActivity1.class);
                            intent.putExtra("to", hf.getUserId());
                            intent.putExtra("name", hf.getName());
                            intent.putExtra("type", 0);

                            wfadapter.cache.remove(hf.getUserId() + "@" + Constants.SERVER_DOMAIN);

                            startActivity(intent);
                        }
                    });
                    mPullRefreshListView2.setAdapter(wfadapter);
                }
            }
            super.onPostExecute(result);
        }
    }

    //刷新优选
    private class GetPersonTask1 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String rel = null;
            try {
                if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
                    String hotFriend;
                    SharePreferenceUtil info_spu = new SharePreferenceUtil(MContext, "SaveUser");
                    if (info_spu.getScreenSex() == -1) {
                        hotFriend = HttpUtils.getString(FConstantsUrl.getHotFriend + "?start=0&userCode=" + myJID.split("@")[0]);
                    } else {
                        hotFriend = HttpUtils.getString(FConstantsUrl.getHotFriend + "?start=0&userCode=" + myJID.split("@")[0] + "&sex=" + info_spu.getScreenSex());
                    }

                    System.out.println(hotFriend);

                    // The list is replaced only after a response arrives, so if the request
                    // throws, the previous people stay in hfList.
                    hfList = new ArrayList<HotFriendEntity>();

                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(hotFriend);
                    JsonArray jsonArray = null;
                    if (el.isJsonArray()) {
                        jsonArray = el.getAsJsonArray();
                    }
                    Iterator it = jsonArray.iterator();
                    while (it.hasNext()) {
                        JsonElement e = (JsonElement) it.next();
                        HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
                        hfList.add(field);
                    }
                    rel = "1";
                } else {
                    rel = "0";

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return rel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("1") && wfadapter != null) {
                    wfadapter.refreshList(hfList);
                }
            }
            if (result != null) {
                if (result.equals("0")) {
                    Toast.makeText(MContext, "网络未连接", Toast.LENGTH_SHORT).show();
                }
            }

            // The refresh animation ends in every case, including null results.
            mPullRefreshListView2.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    //加载更多优选
    private class GetPersonTask2 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String rel = null;
            try {
                if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
                    String hotFriend;
                    SharePreferenceUtil info_spu = new SharePreferenceUtil(MContext, "SaveUser");
                    if (info_spu.getScreenSex() == -1) {
                        hotFriend = HttpUtils.getString(FConstantsUrl.getHotFriend + "?userCode="
                                + myJID.split("@")[0] + "&start=" + hfList.size());
                    } else {
                        hotFriend = HttpUtils.getString(FConstantsUrl.getHotFriend + "?userCode="
                                + myJID.split("@")[0] + "&sex=" + info_spu.getScreenSex() + "&start=" + hfList.size());
                    }

                    System.out.println(hotFriend);

                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonElement el = parser.parse(hotFriend);
                    JsonArray jsonArray = null;
                    if (el.isJsonArray()) {
                        jsonArray = el.getAsJsonArray();
                    }
                    Iterator it = jsonArray.iterator();
                    while (it.hasNext()) {
                        JsonElement e = (JsonElement) it.next();
                        HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
                        hfList.add(field);
                    }
                    rel = "1";
                } else {
                    rel = "0";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return rel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                if (result.equals("1") && wfadapter != null) {
                    wfadapter.refreshList(hfList);

                }
            }
            if (result != null) {
                if (result.equals("0")) {
                    Toast.makeText(MContext, "网络未连接", Toast.LENGTH_SHORT).show();
                }
            }

            mPullRefreshListView2.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Last page shown, 0 until the first change. onPageSelected uses it to clear the old
     * highlight, and the dot logic uses it to tell whether the recent-chat page is visible.
     */
    private int oldPosition;

    /**
     * Loads the feed with getDynamicCondition and appends to dyDatas without clearing it, then
     * creates a new adapter on the pull list and closes the loading dialog. An exception sends
     * 4097.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            try {
                String result = HessionFactoryService.getFxService().getDynamicCondition(HessionFactoryService.getClientkey(), null, null, null);
                System.out.println(result);
                JSONObject json = new JSONObject(result);
                if (json.getString("result").equals("true")) {
                    JSONArray datas = new JSONArray(json.getString("resultData"));
                    for (int i = 0; i < datas.length(); i++) {
                        mCondition = new FxDynamicCondition();
                        JSONObject temp = (JSONObject) datas.get(i);
                        mCondition.setConditionId(temp.getString("conditionId"));
                        mCondition.setPublishPersonId(temp.getString("publishPersonId"));
                        mCondition.setPublishPersonName(temp.getString("personName"));
                        mCondition.setPublishContent(temp.getString("publishContent"));
                        mCondition.setPublishTime(temp.getLong("publishTime"));

                        String[] images = temp.getString("adjunctId").split(",");
                        String bmiddle[] = new String[images.length / 2];
                        int bigImagesNum = 0;
                        for (String string : images) {
                            if (string.startsWith("bmiddle")) {
                                bmiddle[bigImagesNum] = Constants.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
                                bigImagesNum++;
                            }
                        }

                        mCondition.setAdjunctId(bmiddle);
                        // Here praise and comment counts come as separate fields and each gets its
                        // suffix.
                        mCondition.setPraiseCount(temp.getString("praiseCount") + "赞");
                        mCondition.setCommentCount(temp.getString("comMentNum") + "评论");
                        mCondition.setPraisePersonId(temp.getString("praisePersonId"));
                        mCondition.setBrowseNum(temp.getString("browseNum"));
                        String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), temp.getString("conditionId"));
                        JSONObject jsonParise = new JSONObject(str);
                        if (jsonParise.getString("result").equals("true")) {
                            mCondition.setPraise(true);
                        } else {
                            mCondition.setPraise(false);
                        }
                        dyDatas.add(mCondition);
                    }

                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(4096, (json.getString("resultExplain"))));
                    System.out.println("服务器返回值：" + json.getString("resultExplain"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendMessage(mHandler.obtainMessage(4097, ("连接服务器失败。。。")));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mAdapter = new DynamicConditionAdapter(dyDatas, MainChat_Activity.this);
            mPullRefreshListView.setAdapter(mAdapter);
            DialogUtil.dismissDialog(treeLoadingDialog);
        }

    }

    /**
     * The first feed load from initView2: a fresh list, page number uploadDataNum (0 at start),
     * size 10, cursor set to now. Afterwards it sorts newest first, sets minTime to the oldest
     * time, creates mAdapter on actualListView and closes the loading dialog.
     */
    class MyTask2 extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                dyDatas = new ArrayList<FxDynamicCondition>();
                String result = HessionFactoryService.getFxService().getDynamicCondition2(HessionFactoryService.getClientkey(), uploadDataNum, 10, String.valueOf(System.currentTimeMillis()));
                System.out.println(result);
                JSONObject json = new JSONObject(result);
                if (json.getString("result").equals("true")) {
                    JSONArray datas = new JSONArray(json.getString("resultData"));
                    for (int i = 0; i < datas.length(); i++) {
                        mCondition = new FxDynamicCondition();
                        JSONObject temp = (JSONObject) datas.get(i);
                        mCondition.setConditionId(temp.getString("conditionId"));
                        mCondition.setPublishPersonId(temp.getString("publishPersonId"));
                        mCondition.setPublishPersonName(temp.getString("personName"));
                        mCondition.setIsVip(temp.getString("isVip"));
                        mCondition.setPersonIcon(temp.getString("personIcon"));
                        mCondition.setPersonAge(temp.getString("personAge"));
                        mCondition.setPersonSex(temp.getString("personSex"));
                        mCondition.setPublishContent(temp.getString("publishContent"));
                        mCondition.setPublishTime(temp.getLong("publishTime"));

                        String[] images = temp.getString("adjunctId").split(",");
                        String bmiddle[] = new String[images.length / 2];
                        int bigImagesNum = 0;
                        for (String string : images) {
                            if (string.startsWith("bmiddle")) {
                                bmiddle[bigImagesNum] = Constants.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
                                bigImagesNum++;
                            }
                        }
                        mCondition.setBrowseNum(temp.optString("browseNum"));
                        mCondition.setAdjunctId(bmiddle);
                        mCondition.setPraiseCount(temp.getString("praiseCount"));
                        mCondition.setCommentCount(temp.getString("comMentNum"));
                        mCondition.setPraisePersonId(temp.getString("praisePersonId"));
                        mCondition.setBrowseNum(temp.getString("browseNum"));
                        String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), temp.getString("conditionId"));
                        JSONObject jsonParise = new JSONObject(str);
                        if (jsonParise.getString("result").equals("true")) {
                            mCondition.setPraise(true);
                        } else {
                            mCondition.setPraise(false);
                        }
                        dyDatas.add(mCondition);
                    }

                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(4096, (json.getString("resultExplain"))));
                    System.out.println("服务器返回值：" + json.getString("resultExplain"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // After an exception onPostExecute still runs with whatever items were collected,
                // and the message closes treeLoadingDialog.
                mHandler.sendMessage(mHandler.obtainMessage(4097, ("连接服务器失败。。。")));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 后台处理部分完成之后，会执行这部分，一般是UI操作
            Collections.sort(dyDatas, new SortByTime());
            for (int i = 0; i < dyDatas.size(); i++) {
                System.out.println(dyDatas.get(i).getPublishTime());
            }
            if (dyDatas.size() > 0) {
                minTime = dyDatas.get(dyDatas.size() - 1).getPublishTime();
            }
            mAdapter = new DynamicConditionAdapter(dyDatas, MainChat_Activity.this);
            actualListView.setAdapter(mAdapter);
            System.out.println("点击的位置是：" + DynamicConditionActivity.selectPosition);
            DialogUtil.dismissDialog(treeLoadingDialog); // 关闭加载对话框
        }

    }

    /**
     * Orders feed items newest first by publish time. For times 300 and 100, 300 comes first, and
     * equal times compare as 0. Comparing the values instead of subtracting them keeps a large
     * long difference from overflowing the int result.
     */
    class SortByTime implements Comparator<FxDynamicCondition> {
        @Override
        public int compare(FxDynamicCondition o1, FxDynamicCondition o2) {

            if (o1.getPublishTime() > o2.getPublishTime()) {
                return -1;
            } else if (o1.getPublishTime() < o2.getPublishTime()) {
                return 1;
            } else {
                return 0;
            }

        }
    }
}
