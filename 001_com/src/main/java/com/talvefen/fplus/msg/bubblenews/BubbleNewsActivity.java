/*
 * Shows stored bubble news in a pull-to-refresh list backed by a LinkedList that the adapter
 * shares, so changes to array are what the list shows. Items first load from IMDbTools at offset
 * 0. New ones arrive by broadcast while the screen is alive, and older ones load in a background
 * task on refresh. A long press deletes an item after confirmation. Opening the screen and each
 * incoming broadcast reset the new-message count and cancel notification 281.
 */
package com.talvefen.fplus.msg.bubblenews;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;

import com.talvefen.fplus.R;
import com.talvefen.fplus.abs.ABaseActivity;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.inteface.ChoiceListener;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.DialogUtils;
import com.talvefen.fplus.entity.BubbleNews;
import com.talvefen.fplus.entity.News;
import com.talvefen.fplus.msg.bubblenews.RefreshableListView.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

public class BubbleNewsActivity extends ABaseActivity {

	private Button back = null;
	private RefreshableListView mListView;
	private Dialog dialog = null;
	private LinkedList<BubbleNews> array;
	private NotificationManager nm;
	private BubbleNewsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubblenew1);
		// initData must run before initView, because the adapter constructor reads array.size()
		// and would fail on a null list.
		initData();
		initView();
		initListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talvefen.bubblesnews");
		// Registered with a permission, so only senders holding Constants.MESSAGE_PERMISSION reach
		// the receiver; onDestroy unregisters it.
		registerReceiver(receiver, filter, Constants.MESSAGE_PERMISSION, null);
		IMCoreService.newMsgNum = 0;
		nm= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		nm.cancel(281); 

	}

	private void initView() {
		back = (Button) findViewById(R.id.login_reback_btn);
		mListView = (RefreshableListView)findViewById(R.id.mineList);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {

			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				System.out.println("位置是："+arg2);
				// The adapter tags each row view with its BubbleNews, so the item is read from the
				// tag instead of the position. Returning false leaves the event unconsumed.
				BubbleNews bn = (BubbleNews) view.getTag();
				deleteMsg(bn.getMsgId(),arg2);
				return false;
			}
		});
		adapter = new BubbleNewsAdapter(BubbleNewsActivity.this, array,mListView);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				System.out.println("我在执行吗");
				new NewDataTask().execute();
			}
		});
		mListView.lastRefreshing();
	}	
		private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData() {
		array = new LinkedList<BubbleNews>();
		List<BubbleNews> datas1 = IMDbTools.getBubbleNewsItemMsg(context, 0);
		// addFirst reverses the order the query returns: if it yields A, B, C, the list holds C,
		// B, A.
		for (BubbleNews news : datas1) {
			System.out.println(news.toString());
			array.addFirst(news);
		}
	}
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if("com.talvefen.bubblesnews".equals(action)){
				BubbleNews message = (BubbleNews) intent.getParcelableExtra("bubblenews.key");
				// Broadcast items are appended to the end, while history from the database is
				// prepended.
				array.add(message);
				mListView.lastRefreshing();
				if (nm != null) {
					IMCoreService.newMsgNum = 0;
					nm.cancel(281);
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if (nm != null) {
			nm.cancel(281);
		}
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		// Calls saveBubbleNews when getNews returns null and updateBubbleNews otherwise, both with
		// 0.
		News news = IMDbTools.getNews(context);
		if(news==null){
			IMDbTools.saveBubbleNews(context, 0);
		}else{
			IMDbTools.updateBubbleNews(context, 0);
		} 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	// 删除消息
		private void deleteMsg(final String msgid,final int position) {
			dialog = DialogUtils.customDialog(this, new ChoiceListener() {
				@Override
				public void negativeBtn() {
					dialog.dismiss();
				}
				@Override
				public void PositiveBtn() {
					dialog.dismiss();
					// The list position runs one ahead of the array index, so a long press at
					// position 1 removes array element 0. The database row is deleted by msgid.
					array.remove(position-1);
					IMDbTools.deleteBubbleNewsItem(context, msgid);
					mListView.completeRefreshing();
				}
			}, "确定", "取消", "友情提示", "您确定要删除该条消息吗？");
			dialog.show();
		}
	
		private class NewDataTask extends AsyncTask<Void, Void, String> {
			/**
			 * Captured when the task is created on the main thread, so doInBackground never reads
			 * array while the main thread may be changing it.
			 */
			private final int offset = array.size();
			private List<BubbleNews> loaded;
			@Override
			protected String doInBackground(Void... params) {
				// array.size() is the offset, so with 20 items loaded the query starts at 20. The
				// older rows are prepended to the adapter's list on the main thread.
				loaded = IMDbTools.getBubbleNewsItemMsg(context, offset);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (loaded != null) {
					for (BubbleNews news : loaded) {
						// Runs on the main thread, so array is only changed there. Each loaded
						// item is prepended in turn, which reverses the order the query returns.
						array.addFirst(news);
					}
				}
				mListView.completeRefreshing();
				super.onPostExecute(result);
			}
		}
}
