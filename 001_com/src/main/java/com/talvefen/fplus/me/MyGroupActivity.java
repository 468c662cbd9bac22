/*
 * Shows the signed-in user's groups in a pull-to-refresh list. Each resume runs GetPersonTask,
 * which fetches the groups from the remote service on a background thread, parses the JSON reply
 * into the shared field list, and on success builds a new adapter whose click handler opens the
 * group chat. A pull-down runs GetPersonTask1, which fetches and parses the same way but hands the
 * new list to the existing adapter, or starts GetPersonTask when no adapter exists yet. Both tasks
 * report "1" for success and "0" for failure, and pass their data through list from the background
 * step to onPostExecute.
 */
package com.talvefen.fplus.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ABaseActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.ChatGroupMainActivity;
import com.talvefen.fplus.adapter.WorkGroupAdapter1;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.HotFriendEntity;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivity extends ABaseActivity{
	/**
	 * Replaced by a new ArrayList on each successful fetch, so a list the adapter already holds is
	 * not changed while a fetch runs.
	 */
	private List<FxGroup> list;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Filled by initData during onCreate, so it is set before the first task starts in onResume.
	 */
	protected String myJID = "";
	/**
	 * Stays null until GetPersonTask succeeds once; GetPersonTask1 checks it to choose between
	 * refreshing the list and doing a full load.
	 */
	private WorkGroupAdapter1 wgadapter = null;
	/**
	 * Only one loading dialog is kept; GetPersonTask dismisses any earlier one before it creates a
	 * new one.
	 */
	private Dialog treeLoadingDialog = null ;
	private ImageView backbtn;
	
	private List<HotFriendEntity> hfList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygroup);
		initData();
		backbtn = (ImageView) findViewById(R.id.activity_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyGroupActivity.this.finish();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list) ;
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current time with date and time, in abbreviated form, and shows it
				// as the last-updated text in the pull header.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new GetPersonTask1().execute();
			}
		});
		// The listener is empty, so reaching the end of the list loads nothing more.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from a chat screen reloads the groups and replaces
		// the adapter.
		new GetPersonTask().execute();
		super.onResume();
	}
	
	private void initData() {
		SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		try {
			// If decryption throws, the stored account string is used unchanged.
			myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			myJID = spu.getAccount();
		}
	}
	/**
	 * 获取我的群组
	 */
	private class GetPersonTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// "0" covers no network, a false result flag and malformed JSON; "1" means list holds
			// the parsed groups.
			if (!HttpUtils.isNetworkAvailable(getApplicationContext())) {
				// 加载失败
				return "0";
			} else {
				System.out.println(myJID);

				String hotGroup = HessionFactoryService.getFxService().getPersonGroup2(HessionFactoryService.getClientkey(), null, null);
				Gson gson = new Gson();
				// 把json转为对象
				System.out.println(hotGroup);
				try {
					JSONObject jsonObject = new JSONObject(hotGroup);
					// JSONObject.get throws JSONException when a key is missing, which the catch
					// below turns into "0".
					boolean result=(Boolean) jsonObject.get("result");
					JSONArray resultData=(JSONArray) jsonObject.get("resultData");
					
					if (result) {
						list = new ArrayList<FxGroup>();
						JsonParser parser = new JsonParser();
						// The resultData array is serialized again and read with Gson so each
						// element maps to an FxGroup, in order; for example, three objects give
						// three entries.
						JsonElement element = parser.parse(resultData.toString());
						JsonArray jsonArray = null;
						if (element.isJsonArray()) {
							jsonArray = element.getAsJsonArray();
						}
						Iterator it = jsonArray.iterator();
						while (it.hasNext()) {
							JsonElement json = (JsonElement) it.next();
							FxGroup tm = gson.fromJson(json, FxGroup.class);
							list.add(tm);
						}
						return "1";

					} else {
						// 加载失败
						return "0";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 加载失败
					return "0";
				}

			}
		}

		@Override
		protected void onPreExecute() {
			if(treeLoadingDialog!=null){
				treeLoadingDialog.dismiss();
				treeLoadingDialog=null;
			}
			treeLoadingDialog = DialogUtils.creatLoadingDialog2(MyGroupActivity.this, "加载数据中. . .");
			// Back can close the dialog, but the task keeps running and still dismisses it in
			// onPostExecute.
			treeLoadingDialog.setCancelable(true);
			treeLoadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed on every outcome, but the adapter is rebuilt only on "1", so
			// a failure leaves the old list on screen.
			treeLoadingDialog.dismiss();
			if (result != null && result.equals("1")) {
				wgadapter = new WorkGroupAdapter1(MyGroupActivity.this, list);
				// The click handler reads the clicked FxGroup from the view's tag, so the adapter
				// must set that tag on each row.
				wgadapter.addLongClickListener(null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FxGroup ng = (FxGroup) v.getTag();
						Intent intent = new Intent(MyGroupActivity.this, ChatGroupMainActivity.class);
						intent.putExtra("groupUID", ng.getGroupUid());
						intent.putExtra("groupID", ng.getGroupId());
						intent.putExtra("groupName", ng.getGroupName());

						// Drops this group's entry from the adapter cache, keyed by group id,
						// before the chat screen opens.
						wgadapter.cache.remove(ng.getGroupId());
						startActivity(intent);
					}
				});
				mPullRefreshListView.setAdapter(wgadapter);
			}

			super.onPostExecute(result);
		}

	}
	
	
	/**
	 * 下拉刷新我的群组
	 */
	private class GetPersonTask1 extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			if (!HttpUtils.isNetworkAvailable(getApplicationContext())) {
				// 加载失败
				return "0";
			} else {
				System.out.println(myJID);

				// Uses the same request and parsing as GetPersonTask and also writes list.
				String hotGroup = HessionFactoryService.getFxService().getPersonGroup2(HessionFactoryService.getClientkey(), null, null);
				Gson gson = new Gson();
				// 把json转为对象
				System.out.println(hotGroup);
				try {
					JSONObject jsonObject = new JSONObject(hotGroup);
					boolean result=(Boolean) jsonObject.get("result");
					JSONArray resultData=(JSONArray) jsonObject.get("resultData");
					
					if (result) {
						list = new ArrayList<FxGroup>();
						JsonParser parser = new JsonParser();
						JsonElement element = parser.parse(resultData.toString());
						JsonArray jsonArray = null;
						if (element.isJsonArray()) {
							jsonArray = element.getAsJsonArray();
						}
						Iterator it = jsonArray.iterator();
						while (it.hasNext()) {
							JsonElement json = (JsonElement) it.next();
							FxGroup tm = gson.fromJson(json, FxGroup.class);
							list.add(tm);
						}
						return "1";

					} else {
						// 加载失败
						return "0";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// 加载失败
					return "0";
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			
			// the adapter is missing when the first load in onResume failed
			if (result != null && result.equals("1") && wgadapter != null){
				// Gives the freshly built list to the existing adapter instead of replacing the
				// adapter.
				wgadapter.refreshList(list);
			} else if (result != null && result.equals("1")) {
				// Fetches again through GetPersonTask so an adapter is built; this also shows the
				// loading dialog.
				new GetPersonTask().execute();
			}
			if (result != null && result.equals("0")){
				// The same toast appears for every "0", whether it came from no network, a false
				// result flag or a JSON error.
				Toast.makeText(context, "网络未连接",Toast.LENGTH_SHORT).show();
			}
			// Called for every result, so the pull header always stops its refresh animation.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
}
