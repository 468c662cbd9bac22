/*
 * Shows two lists of HotFriendEntity records in a two-page ViewPager, each page a pull-to-refresh
 * list filled from a JSON array fetched with the user's code. onCreate reads the user code into
 * myJID and builds both pages. Building each page starts a first-load task (GetPersonTask,
 * GetPersonTask2) that shows a loading dialog and creates that page's adapter. Pulling a list runs
 * GetPersonTask1 or GetPersonTask3, which swap the data of the existing adapter. The two tabs and
 * the pager stay in step through views2 and oldPosition, and tapping an entry opens
 * ChatMain_Activity for that user's address.
 */
package com.talvefen.fplus.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
import java.util.Iterator;
import java.util.List;

/**
 * Page order is fixed: index 0 is the getAttentionFrom list (hfList1, wfadapter1, tab_chat1) and
 * index 1 the getAttentionTo list (hfList2, wfadapter2, tab_chat4). The views and views2 lists
 * must be filled in that same order.
 */
public class MyFriendActivity1 extends ABaseActivity {

	private PullToRefreshListView mPullRefreshListView1;

	private PullToRefreshListView mPullRefreshListView2;

	private ViewPager mTabPager;
	private TextView mTab1;
	private TextView mTab2;
	private TextView mTab3;


	/**
	 * Index of the page whose tab is currently marked selected. It starts at 0, matching the tab
	 * marked by hand at the end of onCreate.
	 */
	private int oldPosition;

	/**
	 * Stays null until the first successful load of its page. The refresh tasks test it to choose
	 * between swapping data and running the first load again.
	 */
	private WorkFriendAdapter wfadapter1 = null;
	private WorkFriendAdapter wfadapter2 = null;
	/**
	 * Sent as the userCode query parameter of every request. It is set in initData before any task
	 * starts.
	 */
	protected String myJID = "";
	/**
	 * Written by the load tasks on their background thread and read in onPostExecute on the UI
	 * thread. Each run assigns a new list rather than clearing the old one.
	 */
	private List<HotFriendEntity> hfList1;
	private List<HotFriendEntity> hfList2;
	private ImageView backbtn;
	private TextView top_bar_add;

	private TextView title_web;


	/**
	 * One dialog is shared by both first-load tasks. Starting either task dismisses and replaces
	 * any dialog already held here.
	 */
	private Dialog treeLoadingDialog = null;
	/**
	 * Tab views in page order, used only to flip their selected state when the page changes.
	 */
	private List<View> views2 = new ArrayList<View>();
	private LayoutInflater mLi = null;
	private View view1 = null;
	/**
	 * Page views in page order. The PagerAdapter takes its count and its pages from this list.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_tab2);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		System.out.println("ConcertMainActivity-onCreate！");
		mTabPager = (ViewPager) findViewById(R.id.view_pager);
		// Has to run before initView1 and initView2, because the tasks they start put myJID into
		// the request URL.
		initData();
		mTabPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The new tab is marked first and the previous one cleared after, then oldPosition
				// is moved forward for the next change.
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

		mTab3 = (TextView) findViewById(R.id.tab_chat4);

		mTab1.setOnClickListener(new MyOnClickListener(0));

		mTab3.setOnClickListener(new MyOnClickListener(1));


		// Has to be set before initView1 and initView2, which inflate the pages with it.
		mLi = LayoutInflater.from(this);
		initView1();
		initView2();
		// Added in the same order as the pages, so index 0 is tab_chat1 and index 1 is tab_chat4.
		views2.add(findViewById(R.id.tab_chat1));
		views2.add(findViewById(R.id.tab_chat4));
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// Returns two once initView1 and initView2 have each appended a page.
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				// The page view itself serves as the key, so isViewFromObject can compare by
				// identity.
				return views.get(position);
			}


		};
		mTabPager.setAdapter(mPagerAdapter);
		mTabPager.setCurrentItem(0);
		// Page 0 is already current, so no page change fires here and the first tab has to be
		// marked by hand.
		mTab1.setSelected(true);

	}

	/**
	 * Only finishes the activity. The single View parameter matches the form of a layout onClick
	 * handler.
	 */
	public void tianjia(View view) {
		finish();
	}

	/**
	 * Builds page 0. It wires pull-to-refresh to GetPersonTask1, starts the first load, and
	 * appends the view to views, which makes it page 0 because it runs before initView2.
	 */
	private void initView1() {
		view1 = mLi.inflate(R.layout.listview_item, null);
		mPullRefreshListView1 = (PullToRefreshListView) view1.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView1.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current time as an abbreviated date and time, which is shown as the
				// list's last-updated label.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetPersonTask1().execute();
			}

		});
		// Left empty, so reaching the end of the list loads nothing more.
		mPullRefreshListView1.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		new GetPersonTask().execute();
		views.add(view1);
	}

	/**
	 * Builds page 1 the same way as page 0, with GetPersonTask3 for refresh and GetPersonTask2 for
	 * the first load.
	 */
	private void initView2() {
		View view2 = mLi.inflate(R.layout.listview_item, null);
		mPullRefreshListView2 = (PullToRefreshListView) view2.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView2.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetPersonTask3().execute();
			}

		});
		mPullRefreshListView2.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
		new GetPersonTask2().execute();
		views.add(view2);
	}


	/**
	 * Shows a three-item choice dialog sized to its content. The width is 88% of the screen; for
	 * example, a 1080 px wide screen gives (int) 950.4 = 950. The height is the title height plus
	 * the measured list height plus 6.
	 */
	public void sex() {
		final Dialog dialog2 = new Dialog(context,
				R.style.dialog);
		dialog2.setContentView(R.layout.dialog_set_id3_list1);

		dialog2.setCanceledOnTouchOutside(true);
		RelativeLayout locaiton_dialog = (RelativeLayout) dialog2.findViewById(R.id.dialog_com);
		RelativeLayout title_relativelayout = (RelativeLayout) dialog2.findViewById(R.id.pop_title);
		TextView title1 = (TextView) dialog2.findViewById(R.id.titleText);

		final ListView listView1 = (ListView) dialog2.findViewById(R.id.itemListView);

		ArrayList<HashMap<String, String>> listitem1 = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hmitem1 = new HashMap<String, String>();
		hmitem1.put("wisha", "我关注的人");
		listitem1.add(hmitem1);
		HashMap<String, String> hmitem2 = new HashMap<String, String>();
		hmitem2.put("wisha", "关注我的人");
		listitem1.add(hmitem2);
		HashMap<String, String> hmitem3 = new HashMap<String, String>();
		hmitem3.put("wisha", "取消");
		listitem1.add(hmitem3);

		SimpleAdapter sim1 = new SimpleAdapter(MyFriendActivity1.this,
				listitem1, R.layout.dialog_set_id3_item, new String[] { "wisha" }, new int[] { R.id.dialog_item });
		listView1.setAdapter(sim1);
		locaiton_dialog.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (ScreenUtils.getScreenWidth(context) * 0.88), title_relativelayout.getLayoutParams().height + Utility.setListViewHeightBasedOnChildren(listView1) + 6));

		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int position, long id) {

				// The dialog is dismissed before the choice is handled, so the third item
				// (position 2) only closes it through the default branch.
				dialog2.dismiss();
				// Choice 0 or 1 is saved as the Guanzhu value in the SaveUser preferences before
				// page 0 is refreshed.
				SharePreferenceUtil info_spu = new SharePreferenceUtil(context, "SaveUser");
				switch (position) {
				case 0:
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
		dialog2.show();
	}


	/**
	 * Decrypts the stored account with a fixed key. If decryption throws, the stored value is used
	 * unchanged.
	 */
	private void initData() {
		SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		try {
			myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e) {
			myJID = spu.getAccount();
		}
	}
	/**
	 * Refreshes page 0. It returns "1" after parsing, "0" when no network is available, and null
	 * on any exception.
	 */
	private class GetPersonTask1 extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				if (HttpUtils.isNetworkAvailable(getApplicationContext())) {

					// A blocking GET on the worker thread. The body is expected to be a JSON array
					// of entities.
					String chatLogRecord = HttpUtils.getString(FConstantsUrl.getAttentionFrom + "?userCode=" + myJID);

					hfList1 = new ArrayList<HotFriendEntity>();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(chatLogRecord);
					JsonArray array = null;
					// Any other JSON shape leaves array null, and the iterator call then throws
					// into the catch, so the task returns null.
					if (el.isJsonArray()) {
						array = el.getAsJsonArray();
					}
					Iterator<JsonElement> iter = array.iterator();
					while (iter.hasNext()) {
						JsonElement e = iter.next();
						// Each array element is mapped by Gson onto HotFriendEntity fields by
						// name.
						HotFriendEntity my = gson.fromJson(e, HotFriendEntity.class);
						System.out.println(my);
						hfList1.add(my);
					} // 装入list集合中
					return "1";
				} else {
					return "0";
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		protected void onPostExecute(String result) {

			if (result != null && result.equals("1")) {
				// wfadapter1 is created only by GetPersonTask on a "1" result. This step swaps its
				// data, or runs the first load again if it has not succeeded yet.
				if (wfadapter1 != null) {
					wfadapter1.refreshList(hfList1);
				} else {
					new GetPersonTask().execute();
				}
			}
			// Shows the "network not connected" toast only for the "0" result; a null result shows
			// nothing.
			if (result != null && result.equals("0")) {
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT)
				.show();
			}
			// Ends the pull animation for every result, null included.
			mPullRefreshListView1.onRefreshComplete();
			super.onPostExecute(result);

		}

	}
	/**
	 * The page 1 twin of GetPersonTask1, using getAttentionTo, hfList2 and wfadapter2.
	 */
	private class GetPersonTask3 extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				if (HttpUtils.isNetworkAvailable(getApplicationContext())) {

					String chatLogRecord = HttpUtils.getString(FConstantsUrl.getAttentionTo + "?userCode=" + myJID);
					hfList2 = new ArrayList<HotFriendEntity>();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(chatLogRecord);
					JsonArray array = null;
					if (el.isJsonArray()) {
						array = el.getAsJsonArray();
					}
					Iterator<JsonElement> iter = array.iterator();
					while (iter.hasNext()) {
						JsonElement e = iter.next();
						HotFriendEntity my = gson.fromJson(e, HotFriendEntity.class);
						System.out.println(my);
						hfList2.add(my);
					} // 装入list集合中
					return "1";
				} else {
					return "0";
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		protected void onPostExecute(String result) {
			if (result != null && result.equals("1")) {
				// As on page 0, it falls back to GetPersonTask2 while no adapter exists yet.
				if (wfadapter2 != null) {
					wfadapter2.refreshList(hfList2);
				} else {
					new GetPersonTask2().execute();
				}
			}
			if (result != null && result.equals("0")) {
				Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT)
				.show();
			}
			mPullRefreshListView2.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Moves the pager to a fixed page index. The pager then fires onPageSelected, which updates
	 * the tab highlight.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			mTabPager.setCurrentItem(index);


		}
	};

	/**
	 * First load for page 0. It shows the shared loading dialog and, on success, creates
	 * wfadapter1.
	 */
	private class GetPersonTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// The list is reset before the network check, so even a "0" result leaves hfList1
				// empty.
				hfList1 = new ArrayList<HotFriendEntity>();
				if (!HttpUtils.isNetworkAvailable(getApplicationContext())) {
					return "0";
				}
				String doGet = HttpUtils.getString(FConstantsUrl.getAttentionFrom + "?userCode=" + myJID);
				// A null body skips parsing and falls through to return null.
				if (doGet != null) {
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(doGet);
					JsonArray array = null;
					if (el.isJsonArray()) {
						array = el.getAsJsonArray();
					}
					Iterator<JsonElement> iter = array.iterator();
					while (iter.hasNext()) {
						JsonElement e = iter.next();
						HotFriendEntity my = gson.fromJson(e, HotFriendEntity.class);
						System.out.println(my);
						hfList1.add(my);
					}// 装入list集合中
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// If the other first-load task has already shown a dialog, that dialog is closed and
			// replaced. Each task's onPostExecute then dismisses whichever dialog the field holds
			// at that moment.
			if (treeLoadingDialog != null) {
				treeLoadingDialog.dismiss();
				treeLoadingDialog = null;
			}
			treeLoadingDialog = DialogUtils.creatLoadingDialog2(
					MyFriendActivity1.this, "加载数据中. . .");
			treeLoadingDialog.setCancelable(true);
			treeLoadingDialog.show();
			super.onPreExecute();
		}

		protected void onPostExecute(String result) {
			// Dismissed for every result. Unlike the refresh tasks, a "0" result shows no toast
			// here.
			treeLoadingDialog.dismiss();

			if (result != null && result.equals("1")) {
				// A new adapter is created on each success, and the refresh tasks later reuse it
				// through refreshList.
				wfadapter1 = new WorkFriendAdapter(context, hfList1);
				wfadapter1.addLongClickListener(null, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The view's tag is expected to hold the entity. The chat address is
						// userId + "@" + SERVER_DOMAIN; for example, userId 1001 gives "1001@"
						// followed by the domain.
						HotFriendEntity hf = (HotFriendEntity) v.getTag();
						Intent intent = new Intent(context, ChatMain_Activity.class);
						intent.putExtra("to", hf.getUserId() + "@" + Constants.SERVER_DOMAIN);
						intent.putExtra("name", hf.getName());
						intent.putExtra("state", false);
						// The same address string is removed from the adapter's cache before the
						// chat screen opens.
						wfadapter1.cache.remove(hf.getUserId() + "@" + Constants.SERVER_DOMAIN);
						startActivity(intent);
					}
				});
				mPullRefreshListView1.setAdapter(wfadapter1);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * First load for page 1, mirroring GetPersonTask with getAttentionTo, hfList2 and wfadapter2.
	 */
	private class GetPersonTask2 extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// As on page 0, the list is reset before the network check.
				hfList2 = new ArrayList<HotFriendEntity>();
				if (!HttpUtils.isNetworkAvailable(getApplicationContext())) {
					return "0";
				}
				String doGet = HttpUtils.getString(FConstantsUrl.getAttentionTo + "?userCode=" + myJID);
				if (doGet != null) {
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonElement el = parser.parse(doGet);
					JsonArray array = null;
					if (el.isJsonArray()) {
						array = el.getAsJsonArray();
					}
					Iterator<JsonElement> iter = array.iterator();
					while (iter.hasNext()) {
						JsonElement e = iter.next();
						HotFriendEntity my = gson.fromJson(e, HotFriendEntity.class);
						System.out.println(my);
						hfList2.add(my);
					}// 装入list集合中
					return "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (treeLoadingDialog != null) {
				treeLoadingDialog.dismiss();
				treeLoadingDialog = null;
			}
			treeLoadingDialog = DialogUtils.creatLoadingDialog2(
					MyFriendActivity1.this, "加载数据中. . .");
			treeLoadingDialog.setCancelable(true);
			treeLoadingDialog.show();
			super.onPreExecute();
		}

		protected void onPostExecute(String result) {
			// Closes the shared dialog for every result, as on page 0.
			treeLoadingDialog.dismiss();
			if (result != null && result.equals("1")) {
				wfadapter2 = new WorkFriendAdapter(context, hfList2);
				wfadapter2.addLongClickListener(null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						HotFriendEntity hf = (HotFriendEntity) v.getTag();
						Intent intent = new Intent(context, ChatMain_Activity.class);
						intent.putExtra("to", hf.getUserId() + "@" + Constants.SERVER_DOMAIN);
						intent.putExtra("name", hf.getName());
						intent.putExtra("state", false);

						// Uses the same key as the "to" extra above.
						wfadapter2.cache.remove(hf.getUserId() + "@" + Constants.SERVER_DOMAIN);
						startActivity(intent);
					}
				});
				mPullRefreshListView2.setAdapter(wfadapter2);
			}
			super.onPostExecute(result);
		}
	}

}
