/*
 * Shared base for a group chat screen: it loads the group's stored messages into a pool, listens
 * for service broadcasts and passes new or updated messages to subclass hooks that redraw the UI.
 * Setup runs in AbsinitData, from onCreate and again from onNewIntent. onResume reloads the pool
 * and publishes this group's id in IMCoreService.groupid; onDestroy clears it and unregisters the
 * receiver. Outgoing text goes through sendMessage, which stores the message and broadcasts it for
 * the service to transmit, and each pause writes the group's latest stored message into the
 * recent-chat list.
 */
package com.talvefen.fplus.activity.workgroup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.entity.RecentChatEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractChatGroupMainActivity extends Activity {

	protected Context MContext = null;
	/**
	 * Replaced wholesale by IMDbTools.getMsg on init, on resume and on each matching broadcast, so
	 * a list obtained earlier through getMessages can go stale after those reloads.
	 */
	private List<IMMessage> message_pool = null; //从数据库获取的记录

	protected List<Message> messages = new ArrayList<Message>();

	protected SharePreferenceUtil sputil;
	protected SharePreferenceUtil setSPU;

	protected ExecutorService executor = Executors.newFixedThreadPool(5);
	protected ExecutorService FILLINGexecutor = Executors.newFixedThreadPool(5);

	/**
	 * groupID comes from the "groupUID" extra and is used for matching broadcasts and as sender
	 * and group of outgoing messages; groupID1 comes from the "groupID" extra and is only stored
	 * as the recent entry's group id.
	 */
	protected String groupID;  //两个 groupID 和groupID1
	protected String groupID1;
	protected String groupName;
	protected String myJID;
	protected String myName;

	protected NPerson mynp = null;
	protected int firstItem;//第一个条目数字
	protected int bottmItem;//最后一个条目
	protected String chatType;//用于存储recentchatentity保存聊天类型

	protected boolean isBusy;//判断是否是已经有人下载图片在忙

	protected LruCache<String, Bitmap> cache;

	private NotificationManager nm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MContext = this;
		AbsinitData(getIntent());
	}

	/**
	 * Resets the service's unread counter, cancels notification 281 and tells the service through
	 * the "action_notification_control" action, then loads identity, intent extras, the message
	 * pool, the receiver and the image cache.
	 */
	protected void AbsinitData(Intent intent) {
		IMCoreService.newMsgNum = 0;
		//关闭通知栏，并通知服务
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(281);
		Intent notintent = new Intent(this, IMCoreService.class);
		notintent.setAction("action_notification_control");
		startService(notintent);
		sputil = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		setSPU = new SharePreferenceUtil(getApplicationContext(), "setting");
		try {
			// If decryption throws, the stored account string is used unchanged; either way the
			// server domain is appended to form the JID.
			myJID = CoderHelper.decrypt(sputil.getAccount(), "ENCRYPTION_KEY_PLACEHOLDER") + "@" + Constants.SERVER_DOMAIN;
		} catch (Exception e) {
			myJID = sputil.getAccount() + "@" + Constants.SERVER_DOMAIN;
		}

		mynp = IMDbTools.getOnePersonInfo(MContext, myJID);
		myName = mynp.getDisplayName();
		groupID = intent.getStringExtra("groupUID");
		groupID1 = intent.getStringExtra("groupID");
		groupName = intent.getStringExtra("groupName");

		// groupID must have at least five dash-separated parts: split("-")[4] takes the fifth, so
		// "a-b-c-d-e" gives "e", and every database call here uses that same key.
		message_pool = IMDbTools.getMsg(MContext, groupID.split("-")[4]);
		//注册从comservice中广播的ACTION的接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("ocs.newmessage");
		filter.addAction("ocs.updatemessage");
		filter.addAction("ocs.groupnotify");
		registerReceiver(receiver, filter, Constants.MESSAGE_PERMISSION, null);

		//缓存图片
		int MAXSIZE = 1024 * 1024 * ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8;

		cache = new LruCache<String, Bitmap>(MAXSIZE) {

			@Override
			protected int sizeOf(String key, Bitmap value) {

				// Weighs each bitmap in bytes, row bytes times height, so the limit above is a
				// byte budget rather than an entry count.
				return value.getRowBytes() * value.getHeight();
			}

		};

	}

	@Override
	protected void onPause() {
		super.onPause();

		System.out.println("AChat_Activity-----onPause");
		// Doing this on every pause keeps the conversation list current whenever this screen
		// leaves the foreground.
		saveNewGroupRecent();
		((MainApplication) getApplicationContext()).getOcsConfig().setValue("menssge_sign", 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.out.println("AChat_Activity-----onDestroy");
		IMCoreService.groupid = null;
		//注销接收器
		unregisterReceiver(receiver);
		executor.shutdownNow();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Publishes which group is on screen; onDestroy sets it back to null.
		IMCoreService.groupid = groupID;

		message_pool = IMDbTools.getMsg(MContext, groupID.split("-")[4]);
		if (nm != null)
			nm.cancel(281);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.AbsinitData(intent);

	}

	/**
	 * 发送数据
	 * 流程说明：
	 * 1.网络判断
	 * 2.准备数据，填充IMMessage实体
	 * 3.添加到池
	 * 4.添加到数据库
	 * 5.发送广播，服务收到广播后发送。
	 */
	protected void sendMessage(String messageContent, int transType) {
		try {

			// Without a network only a toast is shown; nothing is stored or broadcast.
			if (HttpUtils.isNetworkAvailable(MContext)) {
				String time = (System.currentTimeMillis()) + "";
				IMMessage newMessage = new IMMessage();


				newMessage.setMsgid("" + UUID.randomUUID());
				newMessage.setMsgType(1);
				newMessage.setFromSubJid(groupID);
				newMessage.setGroupID(groupID);
				newMessage.setType(1);
				newMessage.setContent(messageContent);
				newMessage.setTime(time);
				newMessage.setNickname(myName);
				newMessage.setTransType(transType);
				newMessage.setState(1);

				// The message enters the pool before the database save, so refreshMessage1 can
				// show it right away, and the broadcast is sent last, after both.
				message_pool.add(newMessage); //放到message_poll中

				IMDbTools.saveMsg(MContext, groupID.split("-")[4], newMessage);

				refreshMessage1(message_pool);//刷新并且增加弹出消息

				Intent intent = new Intent("ocs.sendmessage");
				intent.putExtra("oti.sendmsg", newMessage);
				sendBroadcast(intent);   //发送广播，消息实体
			} else {
				Toast.makeText(MContext, "连接断开，发送不出去的！", Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
		}

	}


	protected List<IMMessage> getMessages() {
		return message_pool;
	}

	protected abstract void receiveNewMessage(IMMessage newMessage);

	//从数据库消息表和最近会话表中查询到要更新的消息，刷新UI
	protected abstract void refreshMessage1(List<IMMessage> msg_pool);

	protected abstract void refreshMessage2(List<IMMessage> msg_pool);

	protected abstract void msgNotify(String key);


	private void saveNewGroupRecent() {
		// When getNoNotifyMsg returns null or an empty list nothing is written; otherwise its last
		// element is taken as the newest message.
		List<IMMessage> temp = IMDbTools.getNoNotifyMsg(MContext, groupID.split("-")[4]);
		if (temp != null && temp.size() > 0) {
			List<IMMessage> l = temp;
			boolean b = true;
			List<RecentChatEntity> list = IMDbTools.getRecentEntity(MContext);
			// Every recent entry whose fromSubJid equals groupID gets its size reset to 0 and the
			// newest time and preview; a new type 1 entry is saved only when no entry matched.
			for (RecentChatEntity rc : list) {

				if (rc.getFromSubJid().equals(groupID)) {
					rc.setSize(0);
					rc.setTime(l.get(l.size() - 1).getTime());

					String lastcontent = typeStringSwitch(l.get(l.size() - 1));
					rc.setLastcontent(lastcontent);
					rc.setFromSubJid(groupID);
					rc.setGroupId(groupID1);
					IMDbTools.updateRecentEntity(MContext, rc);
					b = false;
				}
			}

			if (b) {
				RecentChatEntity rct = new RecentChatEntity();
				rct.setName(groupName);
				rct.setTime(l.get(l.size() - 1).getTime());
				String lastcontent = typeStringSwitch(l.get(l.size() - 1));
				System.out.println("lastcontent: " + lastcontent);
				rct.setLastcontent(lastcontent);
				rct.setFromSubJid(groupID);
				rct.setGroupId(groupID1);
				rct.setSize(0);
				rct.setType(1);
				IMDbTools.saveRecentEntity(MContext, rct);
			}

		}
	}

	/**
	 * Builds preview text: transTypes 2, 3 and 4 become the image, file and voice labels, a
	 * "Card:{...}" content becomes "@" plus its first field, anything else is the content itself,
	 * and null gives "".
	 */
	private String typeStringSwitch(IMMessage newMessage) {
		String lastcontent = "";

		if (newMessage == null) {
			lastcontent = "";
		} else if (newMessage.getTransType() == 2) {
			lastcontent = "[图片]";
		} else if (newMessage.getTransType() == 3) {
			lastcontent = "[文件]";
		} else if (newMessage.getTransType() == 4) {
			lastcontent = "[语音]";
		} else if (newMessage.getContent().startsWith("Card:{") && newMessage.getContent().endsWith("}")) {
			String sb = newMessage.getContent();
			// "Card:{abc,123}" puts end at the comma, index 9, giving substring(6, 9) = "abc";
			// without a comma end is the closing brace, so "Card:{abc}" also gives "abc".
			int end = sb.indexOf(",") >= 0 ? sb.indexOf(",") : sb.length() - 1;
			String nickName = sb.substring(sb.indexOf("{") + 1, end);
			lastcontent = "@" + nickName;
		} else {
			lastcontent = newMessage.getContent();
		}
		return lastcontent;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//----接收新消息并刷新界面
			if ("ocs.newmessage".equals(intent.getAction())) {
				IMMessage newMessage = intent.getParcelableExtra("ocsmessage.key");
				// Broadcasts for other groups, or with no group id, are ignored.
				if (newMessage.getGroupID() != null && newMessage.getGroupID().equals(groupID)) {
					// The pool is reloaded from the database instead of the message being
					// appended, so it mirrors what the database now holds.
					message_pool = IMDbTools.getMsg(MContext, groupID.split("-")[4]);
					receiveNewMessage(newMessage);
					refreshMessage1(message_pool);
				}
			}

			//----更新消息并刷新界面
			if ("ocs.updatemessage".equals(intent.getAction())) {
				IMMessage newMessage = intent.getParcelableExtra("ocsmessage.key");
				if (newMessage.getGroupID() != null && newMessage.getGroupID().equals(groupID)) {
					message_pool = IMDbTools.getMsg(MContext, groupID.split("-")[4]);
					receiveNewMessage(newMessage);
					// Handled like a new message except that refreshMessage2 redraws instead of
					// refreshMessage1.
					refreshMessage2(message_pool);
				}
			}
			//----通知提示----
			if ("ocs.groupnotify".equals(intent.getAction())) {
				String ss = intent.getStringExtra("groupNotify");
				// No group filter applies here; every "ocs.groupnotify" broadcast reaches
				// msgNotify with its "groupNotify" string.
				msgNotify(ss);
			}
		}

	};
}
