/*
 * Shows a grid of system-message entries whose counts and labels are kept in static arrays, so
 * every instance shares them. The values are reloaded from IMDbTools in onResume and whenever a
 * "com.talvefen.bubblesnews" broadcast arrives, then passed to BasePortalAdapter through
 * refreshList. The receiver is created once in onCreate, registered in onResume and unregistered
 * in onPause, so updates arrive only while the screen is in the foreground.
 */
package com.talvefen.fplus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.adapter.BasePortalAdapter;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.msg.bubblenews.BubbleNewsActivity;

/**
 * 系统消息入口界面
 */
public class NewsPortal_Activity extends Activity{
	
	private final static String TAG_NEWS_PORTAL=NewsPortal_Activity.class.getSimpleName();
	
	private GridView gv1=null;
	private BasePortalAdapter bpa = null;
	
	private Context context = null;
	/**
	 * Label for entry 0, rewritten with the current bubble-news count; a count of 5 gives
	 * "系统消息(5)".
	 */
	private static String[] text_new=new String[]{"系统消息(0)"};
	/**
	 * Count array of length four, of which this class writes only index 0.
	 */
	private static int[] text_number=new int[4];
	public static final Integer[] image_new = { R.drawable.system_new_unselected1
	};
	//系统消息广播接收
	private ContacterReceiver receiver = null;
	//动态注册系统消息广播
	private IntentFilter filter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_message);
		context = NewsPortal_Activity.this;
		//绑定适配器并设置数据
		bpa = new BasePortalAdapter(NewsPortal_Activity.this,text_number,image_new,text_new);
		gv1=(GridView)findViewById(R.id.GridViewId01);
		//区域选择效果
		gv1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv1.setAdapter(bpa);
		//监听点击事件
		gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Position 0 opens the bubble news list, and any other position shows a
				// no-permission toast.
				switch(position) {
				case 0:
					//系统消息
					Intent intent = new Intent(NewsPortal_Activity.this,BubbleNewsActivity.class);
					startActivity(intent);
					break;
					
				default :
					Toast.makeText(NewsPortal_Activity.this, "很抱歉，未获得使用权限！", Toast.LENGTH_SHORT).show();
					break;
				}
				
			}
		});
		// 创建广播接收者对象
		receiver = new ContacterReceiver();
	}
	
	    
    
	@Override
	protected void onDestroy() {
		Log.d(TAG_NEWS_PORTAL, "NewsPortal_Activity======》onDestroy执行");
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		Log.d(TAG_NEWS_PORTAL, "NewsPortal_Activity======》onPause执行");
		super.onPause();
		// Unregisters the receiver that onResume registered, keeping the two calls paired across
		// pause and resume.
		unregisterReceiver(receiver);
	}


	@Override
	protected void onRestart() {
		Log.d(TAG_NEWS_PORTAL, "NewsPortal_Activity======》onRestart执行");
		super.onRestart();
	}


	@Override
	protected void onResume() {
		Log.d(TAG_NEWS_PORTAL, "NewsPortal_Activity======》onResume执行");
		super.onResume();
		// 刷新系统消息
		if(IMDbTools.getNews(context)!=null){
		// When getNews returns null, the count already in the static array is kept.
		text_number[0]=IMDbTools.getNews(context).getNewsNumber();
		}
		text_new[0] = "系统消息("+IMDbTools.getBubbleNewsNumber(context)+")";
		
		bpa.refreshList(text_number,text_new);
		if (filter == null) {
			filter = new IntentFilter();
		}
		// Because of the permission argument below, the receiver only gets broadcasts from senders
		// holding Constants.MESSAGE_PERMISSION.
		filter.addAction("com.talvefen.bubblesnews");
		// 注册广播接收者
		registerReceiver(receiver, filter, Constants.MESSAGE_PERMISSION, null);
	}


	@Override
	protected void onStart() {
		Log.d(TAG_NEWS_PORTAL, "NewsPortal_Activity======》onStart执行");
		super.onStart();
	}


	@Override
	protected void onStop() {
		Log.d(TAG_NEWS_PORTAL, "NewsPortal_Activity======》onStop执行");
		super.onStop();
	}
	
	
	// 消息广播接收
	private class ContacterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Recomputes the same count and label as onResume from the receiver's context
			// parameter, then refreshes the adapter so the grid changes while it is visible.
			String action = intent.getAction();
			// 接收到的是系统消息更新
			if ("com.talvefen.bubblesnews".equals(action)) {
				if(IMDbTools.getNews(context)!=null){
				text_number[0]=IMDbTools.getNews(context).getNewsNumber();
				}
				text_new[0] = "系统消息("+IMDbTools.getBubbleNewsNumber(context)+")";
				bpa.refreshList(text_number,text_new);
			}
		}
	}
	

}
