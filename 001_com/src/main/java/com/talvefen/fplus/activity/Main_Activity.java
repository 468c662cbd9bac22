/*
 * Hosts the app's main screen as an ActivityGroup. A four-cell bottom GridView decides which tab
 * activity is embedded in the center container, and switchActivity swaps that embedded window.
 * Intents arriving in onCreate or onNewIntent can jump straight to a one-to-one chat, a group chat
 * or the friend-request screen, depending on their "switch" and "type" extras. initData resolves
 * the logged-in user's JID from saved preferences and loads that person's record. A receiver
 * registered in onResume and removed in onPause turns connection, network, password and storage
 * events into toasts, and onResume raises the storage event itself when external storage is not
 * mounted.
 */
package com.talvefen.fplus.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.database.OCSConfig;
import com.talvefen.fplus.activity.request.RequestActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.ChatGroupMainActivity;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.concert.ConcertMainActivity;
import com.talvefen.fplus.homepage.HomePageActivity;
import com.talvefen.fplus.me.MeActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主界面
 */
@SuppressWarnings("deprecation")
public class Main_Activity extends ActivityGroup{

	//条件标志
	public static boolean youke = false;
	
	// Tab容器
	private LinearLayout container;
	// 是否选中
	private int selected = 0;
	

	
	private GridView gv =null;

	
	//底部菜单条数据
	private ArrayList<HashMap<String, Object>> menu_data;
	
	/**
	 * Preference store named "SaveUser", created in initData; onResume, onDestroy and onKeyDown
	 * all call it, so initData must have run before them.
	 */
	private SharePreferenceUtil util = null;
	
	private Bitmap heart_bitmap = null;
	private OCSConfig cosConfig = null;
	
	//状态栏过滤器
	private IntentFilter toastFilter= null;
	
	//当前登录账号
	private String JID="";
	/**
	 * Record for JID from the local IM database, read in initData and again on every onResume.
	 */
	private NPerson nPerson=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		//查询数据
		initData();
		//初始化分组
		container = (LinearLayout) findViewById(R.id.center);

		
		//创建底部菜单条
		menu_data = new ArrayList<HashMap<String, Object>>();
		//生成列表项的
		for (int i = 0; i < Constants.MAIN_TAB_ICON.length; i++) {              
			// One map per tab, with keys matching the from array given to the SimpleAdapter below;
			// MENU_TEXTS must have at least as many entries as MAIN_TAB_ICON.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_image", Constants.MAIN_TAB_ICON[i]);// 添加图像资源
			map.put("menu_text",Constants.MENU_TEXTS[i]);
			menu_data.add(map);
		}		
		gv =(GridView) findViewById(R.id.grid_view);
		
		//设置分列数量
		gv.setNumColumns(4);
		//区域选择效果
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//产生列表适配器控件
		SimpleAdapter adapter = new SimpleAdapter(this, menu_data, R.layout.main_item, new String[] { "menu_image","menu_text" }, new int[] {R.id.ImageItemId,R.id.TextItemId });
		//使用适配器
		gv.setAdapter(adapter);

		// Embeds the home tab first, because selected starts at 0.
		switchActivity(selected);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Expects all four cells to be attached as children 0 to 3 of the grid; getChildAt
				// returns null for a child that is not there.
				ImageView iv1 = (ImageView) gv.getChildAt(0).findViewById(R.id.ImageItemId);
				ImageView iv2 = (ImageView) gv.getChildAt(1).findViewById(R.id.ImageItemId);
				ImageView iv3 = (ImageView) gv.getChildAt(2).findViewById(R.id.ImageItemId);
				ImageView iv4 = (ImageView) gv.getChildAt(3).findViewById(R.id.ImageItemId);
				
				
				// Lights only the clicked tab's icon and puts the other three back to their plain
				// drawables.
				switch (position) {
				// 首页
				case 0:
					iv1.setImageDrawable(getResources().getDrawable(R.drawable.box_home_light));
					iv2.setImageDrawable(getResources().getDrawable(R.drawable.box_group));
					iv3.setImageDrawable(getResources().getDrawable(R.drawable.box_concert));
					iv4.setImageDrawable(getResources().getDrawable(R.drawable.box_me));
				
					break;
				// 聊天
				case 1:
					iv1.setImageDrawable(getResources().getDrawable(R.drawable.box_home));
					iv2.setImageDrawable(getResources().getDrawable(R.drawable.box_group_light));
					iv3.setImageDrawable(getResources().getDrawable(R.drawable.box_concert));
					iv4.setImageDrawable(getResources().getDrawable(R.drawable.box_me));
				
					break;
				// 演出
				case 2:
					iv1.setImageDrawable(getResources().getDrawable(R.drawable.box_home));
					iv2.setImageDrawable(getResources().getDrawable(R.drawable.box_group));
					iv3.setImageDrawable(getResources().getDrawable(R.drawable.box_concert_light));
					iv4.setImageDrawable(getResources().getDrawable(R.drawable.box_me));
					
					break;
				
				// 我
				case 3:
					iv1.setImageDrawable(getResources().getDrawable(R.drawable.box_home));
					iv2.setImageDrawable(getResources().getDrawable(R.drawable.box_group));
					iv3.setImageDrawable(getResources().getDrawable(R.drawable.box_concert));
					iv4.setImageDrawable(getResources().getDrawable(R.drawable.box_me_light));
				
					break;
				
				}
				// 根据位置加载不同的布局
				if (selected != position) {
					// Clicking the tab that is already current keeps the embedded activity as it
					// is.
					selected = position;
					switchActivity(selected);
				}
			}
		});
		
		//打开聊天界面
		if(getIntent().getStringExtra("switch")!=null&&getIntent().getStringExtra("switch").equals("3")){
			((MainApplication)getApplicationContext()).setApp_sign(0);
			//单聊消息
			if(getIntent().getStringExtra("type").equals("0")){
			// Switch "3" with type "0" opens a one-to-one chat and passes on the to, name and
			// state extras.
			Intent intent = new Intent(this,ChatMain_Activity.class);
			intent.putExtra("to", getIntent().getStringExtra("to"));
			intent.putExtra("name", getIntent().getStringExtra("name"));
			intent.putExtra("state", getIntent().getBooleanExtra("state", false));
			startActivity(intent);
			}
			//群消息
			if(getIntent().getStringExtra("type").equals("1")){
				Intent intent = new Intent(this,ChatGroupMainActivity.class);
				intent.putExtra("groupUID", getIntent().getStringExtra("groupUID"));
				intent.putExtra("groupName", getIntent().getStringExtra("groupName"));
				startActivity(intent);
			}
		}
		
		//查看好友请求
		if(getIntent().getStringExtra("switch")!=null&&getIntent().getStringExtra("switch").equals("2")){
			// Switch "2" opens the friend-request list on top of the main screen.
			Intent intent = new Intent(this,RequestActivity.class);
			startActivity(intent);
		}
		
		// Stored under a fixed key so other code can reach this instance; onDestroy removes the
		// entry.
		MainApplication.activitys.put("Main_Activity", Main_Activity.this);
		/**  游客  */
		youke = getIntent().getBooleanExtra("youke", false);
	}
	
	//根据传入的参数加载不同的Activity
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Uses the same switch handling as onCreate, applied to the new intent, including
		// setApp_sign(0) before a chat opens.
		if(intent.getStringExtra("switch")!=null&&intent.getStringExtra("switch").equals("3")){
			((MainApplication)getApplicationContext()).setApp_sign(0);
			//单聊消息
			if(intent.getStringExtra("type").equals("0")){
			Intent intent1 = new Intent(this,ChatMain_Activity.class);
			intent1.putExtra("to", intent.getStringExtra("to"));
			intent1.putExtra("name", intent.getStringExtra("name"));
			intent1.putExtra("state", intent.getBooleanExtra("state", false));
			startActivity(intent1);
			}
			//群消息
			if(intent.getStringExtra("type").equals("1")){
				Intent intent2 = new Intent(this,ChatGroupMainActivity.class);
				intent2.putExtra("groupUID", intent.getStringExtra("groupUID"));
				intent2.putExtra("groupName", intent.getStringExtra("groupName"));
				startActivity(intent2);
			}
		}
		//查看好友请求
		if(intent.getStringExtra("switch")!=null&&intent.getStringExtra("switch").equals("2")){
			Intent intent3 = new Intent(this,RequestActivity.class);
			startActivity(intent3);
		}
		
		/**  游客  */
		youke = intent.getBooleanExtra("youke", false);
		System.out.println("重新加载吧"+youke);
		// For a logged-in user, the login data is reloaded. A "logintype" of "1" then shows the
		// home tab, and any other value shows tab 3. The selected field and the tab icons are
		// updated to match.
		if(!youke){
			System.out.println("youke"+youke);
			initData();
		if(intent.getStringExtra("logintype")!=null && intent.getStringExtra("logintype").equals("1"))
			selected = 0;
		else{
			selected = 3;
		}
		// selected is already updated when the listener runs, so its selected != position check
		// fails and it only relights the icons. The explicit switchActivity call below does the
		// actual reload; for example, any logintype other than "1" lights the me icon and embeds
		// MeActivity.
		gv.performItemClick(null, selected, selected);
		switchActivity(selected);
		}
		
	}

	private void initData() {
		// 获取存储区登录信息
		util = new SharePreferenceUtil(Main_Activity.this, "SaveUser");
		try {
			JID = CoderHelper.decrypt(util.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER")+"@"+((MainApplication)getApplication()).getDomain();
		} catch (Exception e) {
			JID = util.getAccount()+"@"+((MainApplication)getApplication()).getDomain();
		}
		//查询登陆人信息
		nPerson = IMDbTools.getOnePersonInfo(getApplicationContext(), JID);
		// 广播过滤器
		IntentFilter filter_state = new IntentFilter();
		filter_state.addAction("com.ocs.disconnect");
		filter_state.addAction("com.ocs.connectsuccess");
		filter_state.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter_state.addAction("changeheart");
		cosConfig = new OCSConfig(getApplicationContext());
	}

	 /**切换Activity*/
	public void switchActivity(int selected){
		// 移除分组下的Activity
		container.removeAllViews();
		
		// The container is emptied first so that only one tab's window is shown. The tag names the
		// embedded activity inside the local activity manager, and each tab uses its own tag.
		Intent intent = null;
		String tag = "";
		if (selected == 0) {
			intent = new Intent(Main_Activity.this, HomePageActivity.class);
			tag = "tabActivity01";
		} else if (selected == 1) {
			intent = new Intent(Main_Activity.this, MainChat_Activity.class);
			tag = "tabActivity02";
		} else if (selected == 2) {
			intent = new Intent(Main_Activity.this, ConcertMainActivity.class);
			tag = "tabActivity03";
		}  else if (selected == 3) {
			/**  游客  */
			if(!youke){
			intent = new Intent(Main_Activity.this, MeActivity.class);
			tag = "tabActivity04";
			}
			else{
				// A guest choosing tab 3 gets a blank activity in the container while the login
				// screen opens on top; the tag stays empty here.
				intent = new Intent(Main_Activity.this, KongbaiActivity.class);
				Intent intent1 = new Intent(Main_Activity.this, FLoginActivity.class);
				startActivity(intent1);
			}
			
		}
		// 获取当前分组的Window
		Window subActivity = getLocalActivityManager().startActivity(tag,intent);
		// 将Window放入分组容器
		container.addView(subActivity.getDecorView(), LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	@Override
	protected void onDestroy() {
		
		// Records the exit with app sign 1 and isStart true, the reverse of the sign 0 set before
		// opening a chat and of onResume's setIsStart(false).
		System.out.println("Main_Activity的onDestroy()执行");
		((MainApplication)getApplicationContext()).setApp_sign(1);
		// 存储退出标示
		util.setIsStart(true);
		
		MainApplication.activitys.remove("Main_Activity");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home sends the whole task to the background without finishing it. Every other key first
		// sets isStart true, then gets the default handling, and that result is returned.
		boolean ishere = true;
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			moveTaskToBack(true);
		} else {
			util.setIsStart(true);
			ishere = super.onKeyDown(keyCode, event);
		}
		return ishere;
	}

	/**
	 * Converts broadcast actions into user feedback, and only while registered between onResume
	 * and onPause. The updateDataAndView action reruns initData, which reloads the JID and the
	 * person record.
	 */
	private BroadcastReceiver main_net_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ("com.ocs.disconnect".equals(intent
					.getAction())) {
				Toast.makeText(Main_Activity.this,
						getResources().getString(R.string.activity_CONNECT_DUAN).toString(), Toast.LENGTH_SHORT).show();

			}
			else if("com.ocs.connectfailure".equals(intent.getAction())){
				// 连接失败时不提示

			}
			else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {

				// A connectivity change shows a toast only when HttpUtils reports no usable
				// network.
				if (!HttpUtils.isNetworkAvailable(Main_Activity.this)) {
					Toast.makeText(
							Main_Activity.this,
							getResources().getString(R.string.activity_CONNECTIVITY_ACTION).toString(), Toast.LENGTH_SHORT).show();

				}

			}else if ("com.talvefen.pwderror".equals(intent
					.getAction())) {
				
				Toast.makeText(context, "密码错误~", Toast.LENGTH_SHORT).show();
				
			}else if ("com.talvefen.updateDataAndView".equals(intent
					.getAction())) {
				//更新数据显示
				initData();
		}else if("check_sdcard".equals(intent
				.getAction())){
			//判断SD卡
			Toast.makeText(context, "您的存储卡已拔出，头像、图片、语音、文件功能不可用！", Toast.LENGTH_SHORT).show();
		}
		
						
		}
	};
	

	
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("聊天界面网络连接监听结束---------------->");
		// Pairs with the registration in onResume, which happens each time the screen comes back.
		// This activity is then handed to the application as its context.
		unregisterReceiver(main_net_receiver);
		((MainApplication)getApplicationContext()).setContext(Main_Activity.this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("主界面网络连接监听开始---------------->");
		
		// Cleared here and set true again in onDestroy and onKeyDown.
		util.setIsStart(false);
		// 注册监听连接状态
		if (toastFilter == null)
			toastFilter = new IntentFilter();
		// The receiver has to be registered before existSDcard runs at the end of this method,
		// because the check_sdcard broadcast it may send is handled by that same receiver.
		toastFilter.addAction("com.ocs.disconnect");
		toastFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		toastFilter.addAction("com.ocs.connectfailure");
		toastFilter.addAction("com.talvefen.pwderror");
		toastFilter.addAction("com.talvefen.updateDataAndView");
		//判断SD状态
		toastFilter.addAction("check_sdcard");
		// 注册广播接受者
		registerReceiver(main_net_receiver,  toastFilter);
		//查询登陆人信息
		nPerson = IMDbTools.getOnePersonInfo(getApplicationContext(), JID);
		//判断SD状态
		existSDcard();
	}
	

	 /**检测SDcard*/
	public void existSDcard(){
		System.out.println("检测SDCard");
		// Any state other than mounted, such as removed or unmounted, sends check_sdcard, which
		// main_net_receiver shows as a storage-unavailable toast.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			Intent gintent = new Intent("check_sdcard");
			//发送存储卡不可用广播
			sendBroadcast(gintent);
		}
	}

}
