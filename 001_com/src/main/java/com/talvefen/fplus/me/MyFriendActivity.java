/*
 * Shows a pull-to-refresh list of users who are either followed by the current user or follow
 * them, depending on a flag in the "SaveUser" preferences. onCreate sets the title from that flag,
 * fills myJID through initData and starts GetPersonTask, which fetches a JSON array for that user,
 * fills hfList and builds the adapter whose row clicks open a chat. Pulling down, or choosing a
 * row in the dialog from sex(), runs GetPersonTask1 instead, which refreshes the existing adapter
 * or falls back to GetPersonTask when no adapter exists yet. Both tasks share hfList, myJID and
 * the preference flag, and initData must run before either task because the request URL includes
 * myJID.
 */
package com.talvefen.fplus.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ABaseActivity;
import com.talvefen.fplus.activity.ChatMain_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.adapter.WorkFriendAdapter;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.ScreenUtils;
import com.talvefen.fplus.common.Utility;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.HotFriendEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：我关注的人 / 关注我的人 列表
 */
public class MyFriendActivity extends ABaseActivity {
	private ImageView backbtn;
	private TextView title_web;
	private TextView top_bar_add;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Each task assigns a new list here on its worker thread, and onPostExecute hands that list to
	 * the adapter.
	 */
	private List<HotFriendEntity> hfList;
	/**
	 * Stays null until a GetPersonTask run succeeds; GetPersonTask1 checks it to choose between
	 * refreshing and a full first load.
	 */
	private WorkFriendAdapter wfadapter = null;
	/**
	 * Sent as the userCode query parameter of every request.
	 */
	protected String myJID = "";
	/**
	 * Used only by GetPersonTask; each run dismisses the previous dialog and creates a new one.
	 */
	private Dialog treeLoadingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend);
		// Called before any task starts so that myJID is set when the request URL is built.
		initData();
		title_web = (TextView) findViewById(R.id.title_web);
		SharePreferenceUtil info_spu = new SharePreferenceUtil(context, "SaveUser");
		if(info_spu.getGuanzhu()==1){
			title_web.setText("关注我的人");
		}else{
			title_web.setText("我关注的人");
		}
		backbtn = (ImageView) findViewById(R.id.activity_back);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_bar_add = (TextView) findViewById(R.id.top_bar_add);
		top_bar_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Label shows the current date and time in abbreviated form as the last-updated
				// text under the pull header.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new GetPersonTask1().execute();
			}
		});
		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			// Left empty, so reaching the end of the list loads nothing more.
			public void onLastItemVisible() {

			}
		});
		// First load, shown behind a loading dialog.
		new GetPersonTask().execute();
	}
	/**
	 * 
	 * @Description 查询条件选择（显示与点击事件） void
	 */
	public void sex(){
		       // Builds a three-row picker. Rows 0 and 1 store flag 0 or 1, set the title and
		       // reload the list. Row 2 ("cancel") only closes the dialog.
		       final Dialog dialog = new Dialog(context,R.style.dialog);
		       dialog.setContentView(R.layout.dialog_set_id3_list1);
		       //设置点击外面区域框消失
		       dialog.setCanceledOnTouchOutside(true);
		       RelativeLayout relativeLayout=(RelativeLayout) dialog.findViewById(R.id.dialog_com);
		       RelativeLayout popTitleLayout=(RelativeLayout) dialog.findViewById(R.id.pop_title);
		       TextView titleText=(TextView) dialog.findViewById(R.id.titleText);
		       ListView list = (ListView) dialog.findViewById(R.id.itemListView);  
		      				
					ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();  
					
					HashMap<String, String> hmItem = new HashMap<String, String>();  
					hmItem.put("wisha", "我关注的人");  
					listData.add(hmItem);  
					
					hmItem = new HashMap<String, String>();  
					hmItem.put("wisha", "关注我的人");  
					listData.add(hmItem);  
					
					hmItem = new HashMap<String, String>();  
					hmItem.put("wisha", "取消");  
					listData.add(hmItem);  
					
					SimpleAdapter sim = new SimpleAdapter(this, listData, R.layout.dialog_set_id3_item,  
					new String[] { "wisha" },  
					new int[] { R.id.dialog_item });  		       
					list.setAdapter(sim);  
		       //设置高度适应内容
		       FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int)(ScreenUtils.getScreenWidth(context)*0.88), popTitleLayout.getLayoutParams().height + Utility.setListViewHeightBasedOnChildren(list)+6);
		       relativeLayout.setLayoutParams(params);
		       list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Dismissed first for every position, including cancel.
					dialog.dismiss();// dialog消失
					SharePreferenceUtil info_spu = new SharePreferenceUtil(context, "SaveUser");
					switch (position) {
					case 0:
						// The flag is saved before the task starts because the task reads it back
						// from preferences on its worker thread.
						info_spu.setGuanzhu(0);
						title_web.setText("我关注的人");
						new GetPersonTask1().execute();
						break;
					case 1:
						info_spu.setGuanzhu(1);
						title_web.setText("关注我的人");
						new GetPersonTask1().execute();
						break;
					default:
						break;
					}
				}
			});
		       dialog.show();
	}
	
	private void initData() {
			SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
			try {
				// Decrypts the stored account with a fixed key. If decryption throws, the stored
				// value is used as it is.
				myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
			} catch (Exception e) {
				myJID = spu.getAccount();
			}
		}
	
	/**
	 * Result "0" means no network, "1" means the response was parsed, and null means a null
	 * response or an exception.
	 */
	private class GetPersonTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// The list is replaced before the network check, so hfList is empty after a "0"
				// result.
				hfList = new ArrayList<HotFriendEntity>();
				if (!HttpUtils.isNetworkAvailable(getApplicationContext())) {
					return "0";
				}
				String hotFriend = "";
				SharePreferenceUtil info_spu = new SharePreferenceUtil(context, "SaveUser");
				System.out.println(myJID);
				if(info_spu.getGuanzhu()==1){
					// Flag 1 requests getAttentionTo; any other flag requests getAttentionFrom,
					// with the user code appended as a query parameter.
					hotFriend = HttpUtils.getString(FConstantsUrl.getAttentionTo+"?userCode="+myJID);
				}else{
					hotFriend = HttpUtils.getString(FConstantsUrl.getAttentionFrom+"?userCode="+myJID);			
					}
				if (hotFriend != null) {
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(hotFriend);
					JsonArray jsonArray = null;
					// Each array element is mapped to a HotFriendEntity by Gson and appended in
					// response order.
					if (el.isJsonArray()) {
						jsonArray = el.getAsJsonArray();
					}
					for (JsonElement e : jsonArray) {
						HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
						System.out.println(field);
						hfList.add(field);
					}
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// A leftover dialog from an earlier run, such as one started by the GetPersonTask1
			// fallback, is closed before a new one is shown.
			if (treeLoadingDialog != null) {
				treeLoadingDialog.dismiss();
				treeLoadingDialog = null;
			}
			treeLoadingDialog = DialogUtils.creatLoadingDialog2(MyFriendActivity.this, "加载数据中. . .");
			// Back can close the dialog, but the task keeps running.
			treeLoadingDialog.setCancelable(true);
			treeLoadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			treeLoadingDialog.dismiss();
			// Only "1" builds the adapter. "0" and null leave the list unchanged and show no
			// message.
			if (result != null && result.equals("1")) {
				wfadapter = new WorkFriendAdapter(context, hfList);
				wfadapter.addLongClickListener(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the HotFriendEntity stored as the view's tag and opens a chat
						// addressed to userId@SERVER_DOMAIN; for example, user id "u1" becomes
						// "u1@" followed by the domain.
						HotFriendEntity hf = (HotFriendEntity) v.getTag();
						Intent intent = new Intent(context, ChatMain_Activity.class);
						intent.putExtra("to", hf.getUserId()+"@"+Constants.SERVER_DOMAIN);
						intent.putExtra("name", hf.getName());
						intent.putExtra("state", false);
						startActivity(intent);
					}
				});
				mPullRefreshListView.setAdapter(wfadapter);
			}
			super.onPostExecute(result);
		}
	}
	// 下拉刷新或切换条件时重新加载列表
	private class GetPersonTask1 extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
					String hotFriend = "";
					SharePreferenceUtil info_spu = new SharePreferenceUtil(context, "SaveUser");
					System.out.println(myJID);
					if(info_spu.getGuanzhu()==1){
						hotFriend = HttpUtils.getString(FConstantsUrl.getAttentionTo+"?userCode="+myJID);
					}else{
						hotFriend = HttpUtils.getString(FConstantsUrl.getAttentionFrom+"?userCode="+myJID);			
					}	
					// A new list is assigned only after the fetch returns, so until then hfList
					// still holds the previous entries.
					hfList = new ArrayList<HotFriendEntity>();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(hotFriend);
					JsonArray jsonArray = null;
					if (el.isJsonArray()) {
						jsonArray = el.getAsJsonArray();
					}
					for (JsonElement e : jsonArray) {
						HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
						System.out.println(field);
						hfList.add(field);
					}
					
					return "1";
				} else {// 未连接网络
					return "0";

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on every successful fetch, whether it came from a pull-down or from the picker.
			if (result != null && result.equals("1")) {
				// This reuses the adapter created by GetPersonTask, or runs that first load again if
				// it did not succeed.
				if (wfadapter != null) {
					wfadapter.refreshList(hfList);
				} else {
					new GetPersonTask().execute();
				}
			}
			// "0" shows a network toast, while null fails silently. Either way the refresh below
			// still completes.
			if (result != null && result.equals("0")) {
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			// onRefreshComplete runs before this for every result, so the pull header never stays
			// in its loading state.
			super.onPostExecute(result);
		}
	}
}
