/*
 * Shows one person's posts in a pull-to-refresh list, loaded page by page from a remote service.
 * onCreate reads the person code from the intent, sets up the list, shows a loading dialog and
 * starts MyTask2. MyTask2 loads the first page, sorts it newest first, stores the oldest publish
 * time in minTime and creates the adapter. Later pulls run GetDataTask1 with the same request, and
 * the flag field decides whether its results replace the list (pull down) or are added to it (pull
 * up). Server messages reach the UI thread through mHandler and appear as toasts.
 */
package com.fenvavex.friendcircledemo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DynamicConditionActivity extends Activity implements OnClickListener{
	private ArrayList<FxDynamicCondition> dyDatas;
	private PullToRefreshListView mPullRefreshListView;
	private static int uploadDataName = 0;
	private ImageView publicTv;
	/**
	 * Set to true by a pull-down and to false by a pull-up; GetDataTask1 reads it to choose
	 * between building a new dyDatas and adding to the current one.
	 */
	private boolean flag = false;
	ListView actualListView;
	private Bitmap userBitmap;
	private DynamicConditionAdapter mAdapter;
	/**
	 * In this class it is only read for a log line.
	 */
	public static int selectPosition;
	public static boolean backFlag = false;
	/**
	 * Publish time in milliseconds of the oldest loaded post, taken from the last element after
	 * the newest-first sort, and sent as the time bound of the next request; posts at 300, 200 and
	 * 100 leave it at 100.
	 */
	private long minTime ;
	private String userCode;
	private TextView title;
	private FxDynamicCondition mCondition;
	private Dialog treeLoadingDialog;
	/**
	 * Page index sent with every request; being static, it is shared across instances of the
	 * activity.
	 */
	private static int uploadDataNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dynamic_condition1);
		
		publicTv = (ImageView) findViewById(R.id.activity_back);
		publicTv.setVisibility(View.VISIBLE);
		publicTv.setOnClickListener(this);
		title = (TextView) findViewById(com.fenvavex.friendcircledemo.R.id.title);
		title.setText("个人动态");
		
		// Must run before either task starts, because both send userCode in their requests.
		initData();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH turns on pull-down and pull-up, which lead to the two listener methods below.
		mPullRefreshListView.setMode(Mode.BOTH);
		
		// The (false, true) proxy addresses only the bottom loading layout, so these labels change
		// only the pull-up "load more" view.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.fenvavex.friendcircledemo.R.string.pull_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.fenvavex.friendcircledemo.R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(com.fenvavex.friendcircledemo.R.string.release_to_load));
		
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				flag = true;
				// A pull-down resets the paging cursor: minTime becomes "now" and the page
				// returns to 0, so the request fetches the newest page again.
				minTime = System.currentTimeMillis();
				uploadDataNum = 0;
				new GetDataTask1().execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				flag = false;
				new GetDataTask1().execute();
			}
		});
		actualListView = mPullRefreshListView.getRefreshableView();
		// The dialog is closed in MyTask2's onPostExecute or by mHandler when an error message
		// arrives.
		treeLoadingDialog = DialogUtil.showLoadingDialog2(DynamicConditionActivity.this, "获取中...");
		// GetDataTask1's onPostExecute uses mAdapter, which is first set in MyTask2's
		// onPostExecute, so this first load has to finish before a pull completes.
		new MyTask2().execute();
	}
	
	public void initData(){
		userCode = getIntent().getStringExtra("userCode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_back :
				finish();
				break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Built on the main thread, so messages sent from doInBackground are handled on the UI thread,
	 * where toasts and dialog calls are allowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 4096 carries the server's resultExplain text when result is not "true"; 4097
				// carries MyTask2's connection failure text. Both show the text and close the
				// loading dialog.
				case 4096:
					Toast.makeText(DynamicConditionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					DialogUtil.dismissDialog(treeLoadingDialog);
					break;
				case 4097:
					Toast.makeText(DynamicConditionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					DialogUtil.dismissDialog(treeLoadingDialog);
					break;
			}
		}
	};
	
	/**
	 * 下拉刷新时覆盖数据，上拉加载时追加数据
	 * */
	private class GetDataTask1 extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread and writes its results into the shared fields dyDatas,
			// mCondition and minTime, which onPostExecute then reads on the UI thread.
			try {
				// Requests page uploadDataNum of 10 items. minTime is sent as
				// a decimal string.
				String result = HessionFactoryService.getFxService().getDynamicConditionByPersonId2(HessionFactoryService.getClientkey(), userCode,uploadDataNum, 10, minTime+"");
				System.out.println(result);
				JSONObject json = new JSONObject(result);
				// This local shadows the activity's flag field, so the field is read below through
				// DynamicConditionActivity.this.
				String flag = json.getString("result");
				if(flag.equals("true")){
					// A pull-down starts a new list; a pull-up keeps the existing list, so each
					// new page is added after the posts already shown.
					if (DynamicConditionActivity.this.flag) {
						dyDatas = new ArrayList<>();
					}
					JSONArray datas = new JSONArray(json.getString("resultData"));
					for(int i = 0;i<datas.length(); i ++){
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
						
						// adjunctId is a comma-separated list of file ids, and only ids starting
						// with "bmiddle" become download URLs. The array holds half as many slots
						// as ids: "bmiddleA,x,bmiddleB,y" gives 4 ids, 2 slots, and both are
						// filled.
						String[] images = temp.getString("adjunctId").split(",");
						String bmiddle[] = new String[images.length/2];
						int bigImagesNum = 0;
						for(String string:images){
							if(string.startsWith("bmiddle")){
								bmiddle[bigImagesNum] = com.talvefen.fplus.common.FConstantsUrl.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
								bigImagesNum ++; 
							}
						}
						mCondition.setAdjunctId(bmiddle);
						mCondition.setPraiseCount(temp.getString("praiseCount"));
						mCondition.setCommentCount(temp.getString("comMentNum"));
						mCondition.setPraisePersonId(temp.getString("praisePersonId"));
						mCondition.setBrowseNum(temp.getString("browseNum"));
						
						//是否点过赞
						String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), temp.getString("conditionId"));
						JSONObject jsonPraise = new JSONObject(str);
						String praiseResult = jsonPraise.getString("result");
						if(praiseResult.equals("true")){
							mCondition.setPraise(true);
						}else{
							mCondition.setPraise(false);
						}
						
						dyDatas.add(mCondition);
					}
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(4096,json.getString("resultExplain")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nothing is returned; onPostExecute works from the shared fields instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Sorts newest first so that the last element is the oldest post, which the next line
			// reads into minTime.
			Collections.sort(dyDatas,new SortByTime());
			for(int i = 0; i < dyDatas.size();i++){
				System.out.println(dyDatas.get(i).getPublishTime());
			}
			if(	dyDatas.size() > 0){
				minTime = dyDatas.get( dyDatas.size() - 1).getPublishTime();
			}
			// The adapter gets the list object that was just built or extended.
			mAdapter.refreshList(dyDatas);
			// Hides the pull indicator; without this call the list stays in its refreshing state.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
		
	}
	
	class MyTask2 extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A new list is created before the request, so a server error or an exception
				// still leaves an empty list for onPostExecute.
				dyDatas = new ArrayList<>();
				// The first load uses the current time as its time bound rather than minTime,
				// which has not been set yet.
				String result = HessionFactoryService.getFxService().getDynamicConditionByPersonId2(HessionFactoryService.getClientkey(), userCode,uploadDataNum, 10, System.currentTimeMillis()+"");
				System.out.println(result);
				JSONObject json = new JSONObject(result);
				String flag = json.getString("result");
				if(flag.equals("true")){
					JSONArray datas = new JSONArray(json.getString("resultData"));
					for(int i = 0;i<datas.length(); i ++){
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
						String bmiddle[] = new String[images.length/2];
						int bigImagesNum = 0;
						for(String string:images){
							if(string.startsWith("bmiddle")){
								bmiddle[bigImagesNum] = com.talvefen.fplus.common.FConstantsUrl.DOWNLOAD_IMAGE_FILE_URL + "?fileId=" + string;
								bigImagesNum ++; 
							}
						}
						// The getString call further down sets browseNum again and throws if the
						// key is missing, which ends parsing in the catch block.
						mCondition.setBrowseNum(temp.optString("browseNum"));
						mCondition.setAdjunctId(bmiddle);
						mCondition.setPraiseCount(temp.getString("praiseCount"));
						mCondition.setCommentCount(temp.getString("comMentNum"));
						mCondition.setPraisePersonId(temp.getString("praisePersonId"));
						mCondition.setBrowseNum(temp.getString("browseNum"));
						
						
						//是否点过赞
						String str = HessionFactoryService.getFxService().isPersonPraise(HessionFactoryService.getClientkey(), temp.getString("conditionId"));
						JSONObject jsonPraise = new JSONObject(str);
						String praiseResult = jsonPraise.getString("result");
						if(praiseResult.equals("true")){
							mCondition.setPraise(true);
						}else{
							mCondition.setPraise(false);
						}
						
						dyDatas.add(mCondition);
					}
				}else {
					mHandler.sendMessage(mHandler.obtainMessage(4096,json.getString("resultExplain")));
					System.out.println("服务器返回值："+ json.getString("resultExplain"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(4097,"连接服务器失败。。。"));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			Collections.sort(dyDatas,new SortByTime());
			for(int i = 0; i < dyDatas.size();i++){
				System.out.println(dyDatas.get(i).getPublishTime());
			}
			if(dyDatas.size() > 0){
				minTime = dyDatas.get(dyDatas.size() - 1).getPublishTime();
			}
			// The adapter is created only here, from the list that this first load built.
			mAdapter = new DynamicConditionAdapter(dyDatas, DynamicConditionActivity.this);
			actualListView.setAdapter(mAdapter);
			System.out.println("点击的位置是："+selectPosition);
			DialogUtil.dismissDialog(treeLoadingDialog);
		}
		
	}
	
/**
 * Orders posts by publish time, newest first, for both tasks.
 */
class SortByTime  implements Comparator<FxDynamicCondition> {
		
		@Override
		public int compare(FxDynamicCondition lhs, FxDynamicCondition rhs) {
			// Returns 1 when lhs is older, so newer posts come first: times 100 and 300 sort as
			// 300, 100. Comparing with < and > avoids the overflow that subtracting two longs and
			// casting the result to int could cause.
			return lhs.getPublishTime() < rhs.getPublishTime() ? 1 : (lhs.getPublishTime() > rhs.getPublishTime() ? -1 : 0);
		}
		
	}
	
}
