/*
 * An abstract base activity that, while in the foreground, listens for three broadcast actions and
 * hands each one to a hook the subclass implements. onCreate creates the receiver and builds the
 * user's JID. onResume registers the receiver and onPause unregisters it, so broadcasts arrive
 * only between those two calls. New messages are kept per sender in a map that lasts across
 * broadcasts, then passed to receiveNewMessage and refreshRecentChatList. createChat2 opens the
 * chat screen for a recent-chat entry.
 */
package com.talvefen.fplus.abs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.activity.ChatMain_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.entity.RecentChatEntity;

import java.util.HashMap;

public abstract class ASession_Activity extends Activity{
	private SessionReceiver receiver = null ;
	/**
	 * Holds the latest message per sender sub-JID. A later message from the same sender replaces
	 * the earlier one.
	 */
	private HashMap<String,IMMessage> hm = new HashMap<String, IMMessage>();
	private IntentFilter filter = null;
	
	protected Context context;
	/**
	 * Set in initData to the decrypted account, then "@", then the application's domain.
	 */
	protected String myJID = "";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("onCreate-------SessionReceiver通知关闭！");
		context = this;
		
		init();
		initData();
	}
	
	
	private void init(){
		receiver = new SessionReceiver();
	}
	
	private void initData(){
		SharePreferenceUtil spu = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		try {
			myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER") + "@" + ((MainApplication) getApplication()).getDomain();
		} catch (Exception e) {
			// If decryption throws, the stored account is used unchanged, so myJID is still formed
			// with the domain.
			myJID = spu.getAccount() + "@" + ((MainApplication) getApplication()).getDomain();
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause-------SessionReceiver通知关闭！");
		// This matches the registration in onResume, so the receiver is registered only while the
		// activity is resumed.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		System.out.println("onResume-------SessionReceiver通知开启！");
		super.onResume();
		
        // The filter is built on the first resume and reused on later ones.
        if (filter == null){
        	filter = new IntentFilter();
            filter.addAction("ocs.newmessage");
            filter.addAction("ocs.groupnotify");
            filter.addAction("com.talvefen.bubblesnews");
        }
        // On Android 13 and later the receiver is registered as not exported. Earlier versions
        // instead require senders to hold Constants.MESSAGE_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	registerReceiver(receiver, filter, Constants.MESSAGE_PERMISSION, null);
        }
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy-------SessionReceiver通知开启！");
	}
	
	
	private class SessionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ocs.newmessage".equals(action)) {
				IMMessage msg = intent.getParcelableExtra("ocsmessage.key");
				// The message is stored before the hooks run, so refreshRecentChatList already
				// finds it in the map.
				hm.put(msg.getFromSubJid(), msg);
				
				receiveNewMessage(msg);
				refreshRecentChatList(msg.getFromSubJid(), hm);
			}else if("ocs.groupnotify".equals(action)){
				msgNotify(intent.getStringExtra("groupNotify"));
			}else if ("com.talvefen.bubblesnews".equals(action)) {
				recentBubblesnews();
			}
		}
	}
	
	protected abstract void receiveNewMessage(IMMessage message);
	
	protected abstract void refreshRecentChatList(String to, HashMap<String,IMMessage> hm);
	
	protected abstract void recentBubblesnews();
	
	protected abstract void msgNotify(String msg);
	
	
	
	protected void createChat2(RecentChatEntity rce){
		Intent intent = new Intent(context, ChatMain_Activity.class);
		// ChatMain_Activity gets the peer sub-JID, the display name and the availability under the
		// keys "to", "name" and "state".
		intent.putExtra("to", rce.getFromSubJid());
		intent.putExtra("name", rce.getName());
		intent.putExtra("state", rce.isAvailable());
		startActivity(intent);
	}
	
	
}
