/*
 * Base activity for contact screens. On create it builds the user's own JID from the saved account
 * and the application domain. While the activity is resumed, it listens for presence, new-message,
 * group-notify, refresh and bubble broadcasts and hands each one to an abstract hook that the
 * subclass implements. New messages are kept in a map keyed by sender sub-JID, and that map is
 * passed to refreshRecentChatList. Three helpers open ChatMain_Activity with "to", "name" and
 * "state" extras.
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
import com.talvefen.fplus.entity.User;

import java.util.HashMap;

public abstract class AContacter_Activity extends Activity {

	private ContacterReceiver receiver = null;
	/**
	 * Holds the latest message per sender sub-JID, so a second message from the same sender
	 * replaces the first; nothing in this class removes entries.
	 */
	private HashMap<String, IMMessage> hm = new HashMap<String, IMMessage>();

	protected Context MContext = null;

	private IntentFilter filter = null;
	/**
	 * Stays "" until initData runs in onCreate.
	 */
	protected String myJID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MContext 安卓的上下文管理
		MContext = this;
		// init must run before onResume, because onResume registers the receiver that init
		// creates.
		init();
		initData();
	}

	private void init() {
		receiver = new ContacterReceiver();
	}

	private void initData() {// 由保存的用户名拼出自己的 JID
		SharePreferenceUtil spu = new SharePreferenceUtil(
				getApplicationContext(), "SaveUser");
		// 用户名 从xml 拿
		try {
			// If decryption throws, the stored account is used unchanged, so account "bob" with
			// domain "d" gives "bob@d".
			myJID = CoderHelper.decrypt(spu.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER")
					+ "@" + ((MainApplication) getApplication()).getDomain();
		} catch (Exception e) {
			myJID = spu.getAccount() + "@"
					+ ((MainApplication) getApplication()).getDomain();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume: each pause unregisters what the preceding
		// resume registered.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		System.out.println("onResume-------Contacter通知开启！");
		super.onResume();

		// The filter is kept across resumes, so the same actions are added to it again on every
		// resume.
		if (filter == null) {
			filter = new IntentFilter();
		}

		filter.addAction("ocs.presence.changed");
		filter.addAction("ocs.newmessage");
		filter.addAction("ocs.groupnotify");
		filter.addAction("com.talvefen.updateDataAndView");
		filter.addAction("com.talvefen.bubblesnews");
		// From API 33 the receiver is registered as not exported; on older versions, senders must
		// hold Constants.MESSAGE_PERMISSION instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, Constants.MESSAGE_PERMISSION, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 进入2人聊天窗口1
	public void createChat1(User user) {
		Intent intent = new Intent(MContext, ChatMain_Activity.class);
		intent.putExtra("to", user.getJID());
		intent.putExtra("name", user.getName());
		intent.putExtra("state", user.isAvailable());
		startActivity(intent);
	}

	// 进入2人聊天窗口2
	protected void createChat2(RecentChatEntity rce) {
		Intent intent = new Intent(MContext, ChatMain_Activity.class);
		intent.putExtra("to", rce.getFromSubJid());
		intent.putExtra("name", rce.getName());
		intent.putExtra("state", rce.isAvailable());
		startActivity(intent);
	}

	// 进入2人聊天窗口3  JID 为完整 id  Name 为显示名
	protected void customChat(String JID, String Name, boolean state) {
		Intent intent = new Intent(MContext, ChatMain_Activity.class);
		intent.putExtra("to", JID);
		intent.putExtra("name", Name);
		intent.putExtra("state", state);
		startActivity(intent);
	}

	private class ContacterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ocs.presence.changed".equals(action)) {
				changePresenceReceive();
			} else if ("ocs.newmessage".equals(action)) {
				// The sender sub-JID of this message keys the map entry and is also passed to the
				// refresh.
				IMMessage msg = intent
						.getParcelableExtra("ocsmessage.key");
				hm.put(msg.getFromSubJid(), msg);
				receiveNewMessage(msg);
				refreshRecentChatList(msg.getFromSubJid(), hm);
			} else if ("ocs.groupnotify".equals(action)) {
				String notify = intent
						.getStringExtra("groupNotify");
				msgNotify(notify);
			}

			// 更新View
			else if ("com.talvefen.updateDataAndView".equals(action)) {
				updateView();
			}

			else if ("com.talvefen.bubblesnews".equals(action)) {
				// Bubble news reuses msgNotify with an empty string instead of a group notice.
				msgNotify("");
			}

		}
	}

	/**
	 * Receives the sender sub-JID just updated together with the whole map of latest messages.
	 */
	protected abstract void refreshRecentChatList(String subJID,
			HashMap<String, IMMessage> msgs);

	protected abstract void msgNotify(String notify);

	protected abstract void changePresenceReceive();

	protected abstract void receiveNewMessage(IMMessage IMMessage);

	protected abstract void updateView();

}
