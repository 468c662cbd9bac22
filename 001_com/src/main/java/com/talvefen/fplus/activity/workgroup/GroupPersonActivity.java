/*
 * Shows the members of the group named by the "groupId" intent extra in a pull-to-refresh list.
 * Three AsyncTasks call the same member endpoint, parse the reply as a JSON array of
 * HotFriendEntity and fill the shared hfList field. GetPersonTask runs on create behind a loading
 * dialog and builds the adapter. GetPersonTask1 runs on pull-down and replaces the list.
 * GetPersonTask2 runs on pull-up and appends to the list from offset hfList.size(). Tapping a
 * member opens the self profile or another member's profile, depending on whether the member's id
 * matches myJID.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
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
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.adapter.WorkFriendAdapter;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.HotFriendEntity;
import com.talvefen.fplus.me.PersonalDatumActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员详细界面
 */
public class GroupPersonActivity extends ABaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private WorkFriendAdapter wfadapter = null;
	private TextView backbtn;
    /**
     * Shared by all three tasks: it is filled off the main thread in doInBackground and handed to
     * the adapter in onPostExecute.
     */
    private List<HotFriendEntity> hfList;
    protected String myJID = "";
    private Dialog treeLoadingDialog = null;
    private String groupId ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygroupmember);
		// Must run before any task starts, because every request URL is built from groupId.
		initData();
		backbtn = (TextView) findViewById(R.id.activity_back);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down and pull-up. The (false, true) proxy below changes only the
		// labels of the bottom, pull-up loading layout.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉改变标签
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				new GetPersonTask1().execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetPersonTask2().execute();
			}
		});
		// The listener is empty, so more members load only through an explicit pull-up.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

		    @Override
		    public void onLastItemVisible() {
		    }
		});
		
		new GetPersonTask().execute();
	}
	
	private void initData() {
		SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		try{
			// Decrypts the stored account with a fixed key. If decryption throws for any reason,
			// the stored value is used as it is, so myJID is always set.
			this.myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		}catch (Exception e) {
			this.myJID = spu.getAccount();
		}
		groupId = getIntent().getStringExtra("groupId");
	}
	
	private class GetPersonTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// A reply that is not a JSON array leaves jsonArray empty, which still gives "1" with
			// an empty list. A null reply or no network gives "0".
			hfList = new ArrayList<HotFriendEntity>();
			if(HttpUtils.isNetworkAvailable(getApplicationContext())){
				String myFriend = HttpUtils.getString(FConstantsUrl.getGroupMemberByKey+"?groupId="+groupId);
				System.out.println("myFriend" + myFriend);
				if(myFriend != null){
					JsonArray jsonArray = new JsonArray();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(myFriend);
					if (el.isJsonArray()) {
						jsonArray = el.getAsJsonArray();
					}
					for (JsonElement e : jsonArray) {
						HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
						hfList.add(field);
					}
					return "1";
				}else{
					return "0";
				}
			}else{
				return "0";
			}
		}
		
		protected void onPreExecute() {
			// Dismisses any dialog left from an earlier run first, so repeated loads never stack
			// dialogs.
			if (treeLoadingDialog != null) {
				treeLoadingDialog.dismiss();
				treeLoadingDialog = null;
			}
			treeLoadingDialog =  DialogUtils.creatLoadingDialog2(GroupPersonActivity.this,"加载数据中. . .");
			treeLoadingDialog.setCancelable(true);
			treeLoadingDialog.show();
			super.onPreExecute();
		}
		
		protected void onPostExecute(String result) {
			treeLoadingDialog.dismiss();
			// On "0" this task only closes the dialog; it shows no toast and builds no adapter.
			if(result != null && result.equals("1")){
				wfadapter = new WorkFriendAdapter(context,hfList);
				wfadapter.addLongClickListener(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HotFriendEntity hf = (HotFriendEntity) v.getTag();
						// Members other than the user open PersonalDatumActivity1 with type 0. The
						// user's own entry opens PersonalDatumActivity with type 1.
						if(!hf.getUserId().equals(myJID)){
							Intent intent = new Intent(context,PersonalDatumActivity1.class);
							intent.putExtra("to", hf.getUserId());
							intent.putExtra("name", hf.getName());
							intent.putExtra("type", 0);
							// Removes the adapter cache entry keyed by userId@SERVER_DOMAIN; for
							// example, user 42 maps to "42@" followed by the domain.
							wfadapter.cache.remove(hf.getUserId()+"@"+Constants.SERVER_DOMAIN);
							startActivity(intent);
						}else{
							Intent mIntent = new Intent(context,PersonalDatumActivity.class);
							mIntent.putExtra("to", hf.getUserId());
							mIntent.putExtra("name", hf.getName());
							mIntent.putExtra("type", 1);
							startActivity(mIntent);
						}
					}
				});
				mPullRefreshListView.setAdapter(wfadapter);
			}
			super.onPostExecute(result);
		}
	}
	
	//下拉加载
	private class GetPersonTask1 extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// Starts a fresh list, so a pull-down always shows the first page again instead of
			// appending.
			hfList = new ArrayList<HotFriendEntity>();
			if(HttpUtils.isNetworkAvailable(getApplicationContext())){
				String myFriend = HttpUtils.getString(FConstantsUrl.getGroupMemberByKey+ "?groupId="+groupId);
				if(myFriend != null){
					JsonArray jsonArray = new JsonArray();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(myFriend);
					if (el.isJsonArray()) {
						jsonArray = el.getAsJsonArray();
					}
					for (JsonElement e : jsonArray) {
						HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
						hfList.add(field);
					}
					return "1";
				}else{
					return "0";
				}
			}else{
				return "0";
			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		protected void onPostExecute(String result) {
			if(result != null && result.equals("1")){
				// If the first load never built an adapter, the full initial task runs again, with
				// its dialog, instead of refreshing.
				if(wfadapter != null){
					wfadapter.refreshList(hfList);
				}else{
					new GetPersonTask().execute();
				}
			}
			if(result != null && result.equals("0")){
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome so the refresh header always goes away, even when the task
			// returns "0".
			mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
		}
	}

	//上拉加载
	private class GetPersonTask2 extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			if(HttpUtils.isNetworkAvailable(getApplicationContext())){
				// The offset is the current member count; with 20 members loaded the request asks
				// for start=20, and the new rows are appended to the same list.
				String myFriend = HttpUtils.getString(FConstantsUrl.getGroupMemberByKey + "?groupId=" +groupId+"&start="+hfList.size());
				if(myFriend != null){
					JsonArray jsonArray = new JsonArray();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(myFriend);
					if (el.isJsonArray()) {
						jsonArray = el.getAsJsonArray();
					}
					for (JsonElement e : jsonArray) {
						HotFriendEntity field = gson.fromJson(e, HotFriendEntity.class);
						hfList.add(field);
					}
					return "1";
				}else{
					return "0";
				}
			}else{
				return "0";
			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		protected void onPostExecute(String result) {
			if(result != null && result.equals("1")){
				if(wfadapter != null){
					wfadapter.refreshList(hfList);
				}else{
					new GetPersonTask().execute();
				}
			}
			if(result != null && result.equals("0")){
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			}
			mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
		}
	}
}
