/*
 * Shows system "bubble news" messages loaded from the local database, newest first. A receiver
 * registered with a permission prepends items that arrive while the screen is open. Opening or
 * resuming the screen, or receiving a message, resets IMCoreService.newMsgNum and cancels
 * notification 281. Each row's two buttons either join a group through the remote service on a
 * background task, then toast the server's text, or drop the request from both the list and the
 * database. The activity and the adapter share one LinkedList, so changes made through array show
 * after a refresh.
 */
package com.talvefen.fplus.activity.request;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ABaseActivity;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.entity.BubbleNews;
import com.talvefen.fplus.napi.HessionFactoryService;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestActivity extends ABaseActivity {

	ImageView backbtn;
	ListView mPullRefreshListView1;
	private RequestAdapter adapter;
	private LinkedList<BubbleNews> array;
	private Dialog dialog = null;
	private NotificationManager nm;
	/**
	 * nm is assigned only after registerReceiver in onCreate, so a broadcast that lands in that
	 * gap still updates the list but leaves the counter and the notification alone.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.talvefen.bubblesnews".equals(action)) {
				BubbleNews message = intent
						.getParcelableExtra("bubblenews.key");
				array.addFirst(message);
				adapter.refreshList(array);
				if (nm != null) {
					// 将未读数置为0
					IMCoreService.newMsgNum = 0;
					// 将未读消息对应的通知去除
					nm.cancel(281);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubblenew);
		// initData must run before initView, because the adapter is built from array and would
		// otherwise get null.
		initData();
		initView();
		initListener();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talvefen.bubblesnews");
		registerReceiver(receiver, intentFilter, Constants.MESSAGE_PERMISSION, null);

		// 清除未读数及通知栏消息
		IMCoreService.newMsgNum = 0;
		nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(281);
	}

	private void initView() {
		backbtn = (ImageView) findViewById(R.id.activity_back);
		((TextView) findViewById(R.id.title)).setText("系统消息");
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestActivity.this.finish();

			}
		});

		mPullRefreshListView1 = (ListView) findViewById(R.id.pull_refresh_list);
		adapter = new RequestAdapter(this, array);
		adapter.setGetListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BubbleNews bn = (BubbleNews) v.getTag();
				// The text from the first "=" onward is split on commas, and fields 1 and 2 are
				// taken as the person and group ids. For example, "x=a,p1,g9" gives "=a,p1,g9",
				// then ["=a","p1","g9"], so personId is p1 and groupId is g9. A title with no "="
				// makes indexOf return -1, and substring throws.
				String s = bn.getTitle().substring(
						bn.getTitle().indexOf("="));
				String[] str = s.split(",");

				final String personId = str[1];
				final String groupId = str[2];
				new AsyncTask<String, String, String>() {

					@Override
					protected String doInBackground(String... params) {
						// "0" is the sentinel left in place when the call, the JSON parse or any
						// cast throws. onPostExecute turns it into the network-error toast.
						String resultExplain = "0";
						try {
							String result = HessionFactoryService
									.getFxService().joinGroup(personId, groupId);
							JSONObject jo_v = new JSONObject(result);
							boolean state = (Boolean) jo_v.get("result");
							JSONArray jsonArray = (JSONArray) jo_v
									.get("resultData");
							resultExplain = (String) jo_v.get("resultExplain");

						} catch (Exception e) {
							e.printStackTrace();
						}
						return resultExplain;
					}

					// 执行任务之前
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					// 任务执行完成以后
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (!result.equals("0")) {
							Toast.makeText(RequestActivity.this, result, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(RequestActivity.this, "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}.execute();

			}
		});
		adapter.setCalListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 忽略：从列表和本地存储中删除该条请求
				BubbleNews bn = (BubbleNews) v.getTag();
				// The item is removed by object equality, while the database row is deleted by its
				// message id. notifyDataSetChanged is enough here because the adapter holds this
				// same list.
				array.remove(bn);
				IMDbTools.deleteBubbleNewsItem(context, bn.getMsgId());
				adapter.notifyDataSetChanged();
			}
		});
		mPullRefreshListView1.setAdapter(adapter);

	}

	private void initListener() {

	}

	private void initData() {

		array = new LinkedList<BubbleNews>();

		List<BubbleNews> datas1 = IMDbTools.getBubbleNewsItemMsg1(context, 0);
		for (BubbleNews bubbleNews : datas1) {
			System.out.println(bubbleNews.toString());
			// addFirst reverses the order the database returns, so the last item returned is shown
			// at the top.
			array.addFirst(bubbleNews);
		}

	}

	/**
	 * Queries the database with the current list size as the argument and prepends the results on
	 * the worker thread. The adapter is redrawn on the UI thread in onPostExecute.
	 */
	private class NewDataTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			List<BubbleNews> datas1 = IMDbTools.getBubbleNewsItemMsg1(context,
					array.size());
			for (BubbleNews bubbleNews : datas1) {
				array.addFirst(bubbleNews);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			adapter.refreshList(array);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nm != null) {
			// 将未读消息对应的通知去除
			nm.cancel(281);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * position is one more than the index into array. For example, position 1 removes element 0.
	 * The database row is deleted by msgid, not by index.
	 */
	private void deleteMsg(final String msgid, final int position) {
		dialog = DialogUtils.customDialog(this, new ChoiceListener() {

			@Override
			public void negativeBtn() {
				dialog.dismiss();

			}

			@Override
			public void PositiveBtn() {
				dialog.dismiss();
				array.remove(position - 1);
				IMDbTools.deleteBubbleNewsItem(context, msgid);
				adapter.refreshList(array);

			}
		}, "确定", "取消", "友情提示", "您确定要删除该条消息吗？");
		dialog.show();

	}

}
