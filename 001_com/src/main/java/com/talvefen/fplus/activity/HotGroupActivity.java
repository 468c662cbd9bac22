/*
 * Shows a pull-to-refresh list of hot groups, fetched from the server as a JSON array and parsed
 * with Gson into HotGroupEntity objects kept in empList. The first load, GetHotGroupTask with type
 * 0, shows a loading dialog and creates the WorkGroupAdapter. A pull down reloads with type 1 and
 * refreshes the existing adapter. A pull up runs GetHotGroupTask1, which passes the current list
 * size as start and appends the returned rows. Tapping a group opens its details screen, and
 * tapping the search field opens the member search screen.
 */
package com.talvefen.fplus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ABaseActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.GroupDatumActivity;
import com.talvefen.fplus.activity.workgroup.SearchMemberActivity;
import com.talvefen.fplus.adapter.WorkGroupAdapter;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.HotFriendEntity;
import com.talvefen.fplus.entity.HotGroupEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotGroupActivity extends ABaseActivity {
	/**
	 * Current user's ID as set by initData; it stays an empty string until that runs.
	 */
	protected String myJID = "";
	private WorkGroupAdapter wgadapter = null;
	private Dialog treeLoadingDialog = null;
	private PullToRefreshListView mPullRefreshListView1;
	/**
	 * Rows behind the adapter: GetHotGroupTask replaces this list with a new one, GetHotGroupTask1
	 * appends to it, and refreshList receives this same list object.
	 */
	private List<HotGroupEntity> empList;
	private List<HotFriendEntity> hfList;
	private ImageView backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_hotgroup);
        backbtn=(ImageView)findViewById(R.id.activity_back);
        backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 finish();
				
			}
		});
		mPullRefreshListView1 = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Mode.BOTH enables both pull directions; only the end (pull-up) loading labels are
		// customised, since getLoadingLayoutProxy(false, true) targets the end layout only.
		mPullRefreshListView1.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView1.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		mPullRefreshListView1.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.loading));
		mPullRefreshListView1.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.release_to_load));
		mPullRefreshListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								String label = DateUtils.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);

								// Type 1 marks a refresh: no dialog is shown, and on success the
								// existing adapter is updated rather than recreated.
								new GetHotGroupTask(1)
										.execute();
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								new GetHotGroupTask1()
										.execute();
							}
						});
		mPullRefreshListView1.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});
		EditText et = (EditText) findViewById(R.id.editText1);
		et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchintent = new Intent();
				searchintent.setClass(context, SearchMemberActivity.class);
				startActivity(searchintent);
			}
		});
		 // Initial load with type 0, which shows the dialog and builds the adapter.
		 new GetHotGroupTask(0).execute();

	}
	 class GetHotGroupTask extends AsyncTask<String, String, String> {
			/**
			 * 0 for the first load, 1 for a pull-down refresh; it decides whether a dialog is
			 * shown, whether the adapter is created, and what an offline run returns.
			 */
			public int type;

			public GetHotGroupTask(int type) {
				this.type = type;
			}

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try {
					// empList is replaced before the request, so a later pull-up counts its start
					// from this new list even when the reload fails.
					empList = new ArrayList<HotGroupEntity>();

					if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
						result = HttpUtils.getString(FConstantsUrl.getHotGroup);
						// 实例化Gson
						Gson gson = new Gson();
						// Json的解析类对象
						JsonParser parser = new JsonParser();
						// 将json字符串转换为json对象
						JsonElement el = parser.parse(result);
						JsonArray jsonArray = null;
						// If the reply is not a JSON array, jsonArray stays null and the iterator
						// call throws; the catch turns that, like any network or parse error, into
						// a null result.
						if (el.isJsonArray()) {
							jsonArray = el.getAsJsonArray();
						}

						Iterator<JsonElement> it = jsonArray.iterator();

						while (it.hasNext()) {
							JsonElement e = it.next();
							HotGroupEntity field = gson.fromJson(e,
									HotGroupEntity.class);
							empList.add(field);
						}
						result = "1";
					} else {
						// Offline, the first load still reports "1", so the adapter is built over
						// the empty list; an offline refresh returns null and only ends the
						// refresh animation.
						if (type == 0) {
							result = "1";
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}

				return result;

			}

			@Override
			protected void onPreExecute() {
				if (type == 0) {
					if (treeLoadingDialog != null) {
						treeLoadingDialog.dismiss();
						treeLoadingDialog = null;
					}
					treeLoadingDialog = DialogUtils.creatLoadingDialog2(context,
							"加载数据中. . .");
					treeLoadingDialog.setCancelable(true);
					treeLoadingDialog.show();
				}
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				if (type == 1) {
					if (result != null && result.equals("1")) {
						if (wgadapter != null) {
							wgadapter.refreshList(empList);

						}
					}
					mPullRefreshListView1.onRefreshComplete();
				} else {
					// treeLoadingDialog is created only for type 0, so only this branch dismisses
					// it.
					treeLoadingDialog.dismiss();
					if (result != null && result.equals("1")) {
						wgadapter = new WorkGroupAdapter(context,
								empList);
						// On a row click, the row's tag is read as a HotGroupEntity and its ID and
						// name are passed along with groupType 0; the group's entry is removed
						// from the adapter's cache before the details screen opens.
						wgadapter.addLongClickListener(null,new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										HotGroupEntity ng = (HotGroupEntity) v
												.getTag();
										Intent intent = new Intent(context,
												GroupDatumActivity.class);

										intent.putExtra("groupId",
												ng.getGroupId());
										intent.putExtra("groupName",
												ng.getGroupName());

										intent.putExtra("groupType", 0);
										wgadapter.cache.remove(ng
												.getGroupId());
										startActivity(intent);
									}
								});

						mPullRefreshListView1.setAdapter(wgadapter);
					}
				}

				super.onPostExecute(result);
			}
		}

		class GetHotGroupTask1 extends AsyncTask<String, String, String> {

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try {
					if (HttpUtils.isNetworkAvailable(getApplicationContext())) {
						// start is the number of rows already held; for example, with 20 groups
						// loaded the request asks for ?start=20 and the reply is appended after
						// them.
						result = HttpUtils.getString(FConstantsUrl.getHotGroup
								+ "?start=" + empList.size());
						// 实例化Gson
						Gson gson = new Gson();
						// Json的解析类对象
						JsonParser parser = new JsonParser();
						// 将json字符串转换为json对象
						JsonElement el = parser.parse(result);
						JsonArray jsonArray = null;
						if (el.isJsonArray()) {
							jsonArray = el.getAsJsonArray();
						}

						Iterator<JsonElement> it = jsonArray.iterator();

						while (it.hasNext()) {
							JsonElement e = it.next();
							HotGroupEntity field = gson.fromJson(e,
									HotGroupEntity.class);
							empList.add(field);
						}

						result = "1";
					} else {
						// Offline gives "0", which, like null, only stops the refresh animation.
						result = "0";
					}

				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// Only a "1" result refreshes the adapter, and only once the first load has
				// created it.
				if (result != null && result.equals("1")) {
					if (wgadapter != null) {
						wgadapter.refreshList(empList);
					}
				}
				mPullRefreshListView1.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
	/**
	 * Reads the saved account from the SaveUser preferences and decrypts it with CoderHelper; if
	 * decryption throws, the stored value is used as is.
	 */
	private void initData() {

		SharePreferenceUtil spu = new SharePreferenceUtil(
				getApplicationContext(), "SaveUser");
		try {
			myJID = CoderHelper.decrypt(spu.getAccount(),
					"ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {

			myJID = spu.getAccount();
		}

	}

}
