/*
 * Shows a group's dynamic posts in a pull-to-refresh list, fetched from the remote service by the
 * group id passed in the intent. On creation MyTask2 loads the first batch off the UI thread,
 * builds the adapter and closes the loading dialog. Later, pulling down runs GetDataTask1 to
 * reload from the current time, and pulling up runs it to fetch older entries and add them to the
 * same list. Both tasks turn each JSON entry into an FxDynamicCondition, make one extra service
 * call per entry for its praise state, then sort newest first and keep the oldest publish time in
 * minTime as the cursor for the next pull-up. Failures reported from background threads reach the
 * UI through mHandler, which shows a toast and closes the dialog.
 */
package com.fenvavex.friendcircledemo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvavex.friendcircledemo.adapter.DynamicConditionAdapter;
import com.fenvavex.friendcircledemo.bean.FxDynamicCondition;
import com.fenvavex.friendcircledemo.utils.DialogUtil;
import com.talvefen.fplus.R;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDynamicConditionActivity extends Activity implements View.OnClickListener{
    private ImageView publicTv;

    /**
     * Read from the "groupId" intent extra in initData and sent with every list request.
     */
    private String groupId;

    private PullToRefreshListView mPullRefreshListView;
    private DynamicConditionAdapter mAdapter;
    private Dialog treeLoadingDialog;
    /**
     * List shared by both tasks and the adapter. MyTask2 creates it; GetDataTask1 replaces it on
     * pull-down or appends to it on pull-up. It is re-sorted newest first after each load.
     */
    private ArrayList<FxDynamicCondition> dyDatas;
    private FxDynamicCondition mCondition;
    /**
     * Time cursor sent as a string with each GetDataTask1 request. Pull-down sets it to the
     * current time; after a load it becomes the publish time of the last, oldest entry, so with
     * entries at 300, 200 and 100 the next pull-up sends "100".
     */
    private long minTime;
    private TextView title;
    /**
     * True after a pull-down, so the next GetDataTask1 result starts a new list; false after a
     * pull-up, so results are appended to the existing list.
     */
    private boolean flag = false;
    /**
     * Static, so one value is shared by every instance of this activity. It is sent as the page
     * index of each request, and pull-down resets it to 0.
     */
    private static int uploadDataNum = 0;
    ListView actualListView;

    /**
     * Created on the UI thread with the activity, so handleMessage runs there. This lets the
     * background tasks report errors without touching views themselves.
     */
    Handler mHandler = new Handler() {//处理异常

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Carries the server's resultExplain text when a response's result is not "true".
                case 4096:
                    Toast.makeText(GroupDynamicConditionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    DialogUtil.dismissDialog(treeLoadingDialog);
                    break;
                // Carries the connection-failure text sent from MyTask2's catch block.
                case 4097:
                    Toast.makeText(GroupDynamicConditionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    DialogUtil.dismissDialog(treeLoadingDialog);
                    break;
            }
        };
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once the
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dynamic_condition1);
        publicTv = (ImageView) findViewById(R.id.activity_back);
        publicTv.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(com.fenvavex.friendcircledemo.R.id.title);
        title.setText("群组动态");
        publicTv.setOnClickListener(this);
        // Runs before any task starts, so groupId is already set when the first request is built.
        initData();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Enables both pull-down (reload) and pull-up (load older) gestures, which map to the two
        // listener methods below.
        mPullRefreshListView.setMode(Mode.BOTH);
        // Passing (false, true) targets only the end loading layout, so these labels change just
        // the pull-up indicator.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.fenvavex.friendcircledemo.R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.fenvavex.friendcircledemo.R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(com.fenvavex.friendcircledemo.R.string.release_to_load));
        mPullRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // Resets the cursor and page index so GetDataTask1 fetches the newest
                        // entries into a new list.
                        flag = true;
                        minTime = System.currentTimeMillis();
                        uploadDataNum = 0;
                        // Do work to refresh the list here.
                        new GetDataTask1().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Keeps minTime from the last load, so the request continues below the
                        // oldest entry already shown.
                        flag = false;
                        new GetDataTask1().execute();
                    }
                });
        // Assigned before MyTask2 starts, because that task's onPostExecute sets the adapter on
        // this view.
        actualListView = mPullRefreshListView.getRefreshableView();
        // The dialog stays open until MyTask2 finishes or mHandler receives an error message.
        treeLoadingDialog = DialogUtil.showLoadingDialog2(this, "获取中...");
        new MyTask2().execute();
    }

    public void initData(){
        groupId = getIntent().getStringExtra("groupId");
        System.out.println(groupId);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs the refresh requests from both pull gestures and then updates the existing adapter in
     * onPostExecute.
     */
    private class GetDataTask1 extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Asks for page uploadDataNum of 10 items, with minTime sent as a string
                // cursor.
                String result = HessionFactoryService
                        .getFxService()
                        .groupCondition2(
                                groupId,
                                uploadDataNum,10,String.valueOf(minTime));
                System.out.println(result);
                JSONObject json = new JSONObject(result);
                // The service signals success with the string "true" in "result"; any other value
                // goes to the error path.
                if (json.getString("result").equals("true")) {
                    if (flag) {
                        dyDatas = new ArrayList<FxDynamicCondition>();
                    }
                    JSONArray datas = new JSONArray(json.getString("resultData"));
                    for(int i=0;i<datas.length();i++) {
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
                        // adjunctId is a comma-separated list of file ids. Only those starting
                        // with "bmiddle" are kept, prefixed with the download URL. For
                        // "a,bmiddle_a,b,bmiddle_b" there are four pieces, so the array has two
                        // slots, holding the two bmiddle URLs in order.
                        String[] images = temp.getString("adjunctId").split(",");
                        String[] bmiddle = new String[images.length / 2];
                        int bigImagesNum = 0;
                        for (String string : images) {
                            if (string.startsWith("bmiddle")) {
                                bmiddle[bigImagesNum] = com.talvefen.fplus.common.FConstantsUrl.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
                                bigImagesNum++;
                            }
                        }
                        mCondition.setAdjunctId(bmiddle);
                        mCondition.setPraiseCount(temp.getString("praiseCount"));
                        mCondition.setCommentCount(temp.getString("comMentNum"));
                        mCondition.setPraisePersonId(temp.getString("praisePersonId"));
                        mCondition.setBrowseNum(temp.getString("browseNum"));
                        // One more blocking call per entry, using the client key, to learn whether
                        // the current user has praised this condition.
                        String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), temp.getString("conditionId"));
                        if (new JSONObject(str).getString("result").equals("true")){
                            mCondition.setPraise(true);
                        }else {
                            mCondition.setPraise(false);
                        }
                        dyDatas.add(mCondition);
                    }
                }else {
                    mHandler.sendMessage(mHandler.obtainMessage(4096,
                            json.getString("resultExplain")));
                }
            } catch (Exception e) {
                // The exception is only printed and no message reaches the user. onPostExecute
                // still runs with whatever dyDatas holds.
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Sorting after each load keeps appended pages in newest-first order across the whole
            // list.
            Collections.sort(dyDatas,new SortByTime());
            for(int i=0;i<dyDatas.size();i++){
                System.out.println(dyDatas.get(i).getPublishTime());
            }

            // Call onRefreshComplete when the list has been refreshed.
            if(dyDatas.size()>0) {
                // The last entry after the descending sort is the oldest, so its time becomes the
                // cursor for the next pull-up.
                minTime = dyDatas.get(dyDatas.size() - 1).getPublishTime();
            }
            // Hands the current list object to the adapter, then ends the pull indicator shown by
            // the library.
            mAdapter.refreshList(dyDatas);
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Performs the first load when the activity opens, using page uploadDataNum, a batch of 10 and
     * the current time as the cursor. It then creates the adapter and closes the loading dialog.
     */
    class MyTask2 extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A new list is created before the request, so onPostExecute gets a list even if
                // the call fails.
                dyDatas = new ArrayList<FxDynamicCondition>();
                String result = HessionFactoryService.getFxService()
                        .groupCondition2(groupId,uploadDataNum,10,String.valueOf(System.currentTimeMillis()));
                System.out.println(result);
                JSONObject json = new JSONObject(result);
                if (json.getString("result").equals("true")) {
                    JSONArray datas = new JSONArray(json.getString("resultData"));
                    for(int i=0;i<datas.length();i++) {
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
                        String[] bmiddle = new String[images.length / 2];
                        int bigImagesNum = 0;
                        for (String string : images) {
                            if (string.startsWith("bmiddle")) {
                                bmiddle[bigImagesNum] = com.talvefen.fplus.common.FConstantsUrl.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
                                bigImagesNum++;
                            }
                        }
                        mCondition.setBrowseNum(temp.optString("browseNum"));
                        mCondition.setAdjunctId(bmiddle);
                        mCondition.setPraiseCount(temp.getString("praiseCount"));
                        mCondition.setCommentCount(temp.getString("comMentNum"));
                        mCondition.setPraisePersonId(temp.getString("praisePersonId"));
                        mCondition.setBrowseNum(temp.getString("browseNum"));
                        // Same per-entry praise lookup as in GetDataTask1, setting the praise flag
                        // only when the reply's result is "true".
                        String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), temp.getString("conditionId"));
                        if (new JSONObject(str).getString("result").equals("true")){
                            mCondition.setPraise(true);
                        }else {
                            mCondition.setPraise(false);
                        }
                        dyDatas.add(mCondition);
                    }

                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(4096,
                            json.getString("resultExplain")));
                    System.out.println("服务器返回值：" + json.getString("resultExplain"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the request or the parsing, including a failed praise lookup,
                // is reported as a connection failure through message 4097.
                mHandler.sendMessage(mHandler.obtainMessage(4097,
                        "连接服务器失败。。。"));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Orders the first batch newest first before it is shown, matching the order
            // GetDataTask1 keeps.
            Collections.sort(dyDatas,new SortByTime());
            for(int i=0;i<dyDatas.size();i++){
                System.out.println(dyDatas.get(i).getPublishTime());
            }

            if(dyDatas.size()>0) {
                minTime = dyDatas.get(dyDatas.size() - 1).getPublishTime();
            }
            // The adapter is built only here, so GetDataTask1 relies on this task having finished
            // before it calls refreshList.
            mAdapter = new DynamicConditionAdapter(dyDatas,GroupDynamicConditionActivity.this);
            actualListView.setAdapter(mAdapter);
            System.out.println("点击的位置是："+DynamicConditionActivity.selectPosition);
            // Closes the dialog opened in onCreate once the list is on screen.
            DialogUtil.dismissDialog(treeLoadingDialog);
        }
    }

    /**
     * Orders conditions by publishTime in descending order, so the newest come first.
     */
    class SortByTime implements Comparator<FxDynamicCondition>{
        @Override
        public int compare(FxDynamicCondition lhs, FxDynamicCondition rhs) {
            // For lhs at 200 and rhs at 100, the second test gives -1, so lhs sorts first. Equal
            // times give 0 and keep their relative order in the sort.
            return lhs.getPublishTime() < rhs.getPublishTime() ? 1 : (lhs.getPublishTime() > rhs.getPublishTime() ? -1 : 0);
        }
    }

}
