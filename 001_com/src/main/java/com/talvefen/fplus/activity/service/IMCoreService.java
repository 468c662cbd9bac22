/*
 * Keeps an instant-messaging session alive in the background: it logs in with stored credentials,
 * polls the server for incoming items, stores them locally and raises notifications or broadcasts
 * for the screens. onCreate starts a login thread that always posts handler code 3, which starts
 * three loops: a 13-second reconnect check, a 2-second foreground check and a 2-second message
 * poll. Poll and receiver threads post to the main-thread handler (codes 1, 2, 4, 5) or send
 * broadcasts. Outgoing messages arrive as "ocs.sendmessage" broadcasts, are sent or uploaded on
 * per-message HelpThreads, and are reported back through "ocs.updatemessage". Static credentials,
 * open, to, groupid and newMsgNum, plus the SaveUser isStart flag, are shared between these
 * threads.
 */
package com.talvefen.fplus.activity.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.LoginResult;
import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.im.napi.NMessage;
import cn.com.fenvavex.polabear.im.napi.NPerson;
import cn.com.fenvavex.polabear.im.napi.chat.NAbstractChat;
import cn.com.fenvavex.polabear.im.napi.chat.NChat;
import cn.com.fenvavex.polabear.im.napi.chat.NGroupChat;
import cn.com.fenvavex.polabear.im.napi.filetrans.NOfflineFile;
import cn.com.fenvavex.polabear.im.napi.notify.NGroupNotify;
import cn.com.fenvavex.polabear.im.napi.notify.NNewsNotify;
import cn.com.fenvavex.polabear.im.napi.presence.NPresence;
import cn.com.fenvavex.polabear.im.napi.util.MessageUtils;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.ChatMain_Activity;
import com.talvefen.fplus.activity.Main_Activity;
import com.talvefen.fplus.activity.Welcome_Activity;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.filetransfer.FileUploadAction;
import com.talvefen.fplus.activity.filetransfer.FormFile;
import com.talvefen.fplus.activity.orgtree.NodeResource;
import com.talvefen.fplus.activity.request.RequestActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.ChatGroupMainActivity;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FileTools;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.ParaConfig;
import com.talvefen.fplus.common.StringTools;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.common.lock.MD5Helper;
import com.talvefen.fplus.entity.BubbleNews;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.entity.News;
import com.talvefen.fplus.entity.RecentChatEntity;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.napi.NapiImp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class IMCoreService extends Service
{
	private static final String TAG_SERVICE = IMCoreService.class
			.getSimpleName();
	private Context mContext = this;
	private Vibrator vb = null;// 震动
	private ActivityManager activityManager = null;
	private NotificationManager nm;// 状态栏通知
	private Notification mNotification;
	private String packageName;
	/**
	 * Set to true only in onDestroy; autoReConnect checks it before each 13-second sleep and
	 * leaves its loop once it is true.
	 */
	private boolean isReConnect = false;
	/**
	 * Ends the foreground-check loop in switchForeAndBackManager. That loop also sets it when any
	 * exception is thrown, which stops the check for the rest of the service's life.
	 */
	private boolean isStop = false;
	/**
	 * Login credentials shared by the startup login and autoReConnect. onCreate decrypts them and
	 * the "changepassward" broadcast reloads them. loginType 1 logs in with code, and any other
	 * type logs in with mobile and password.
	 */
	private static String account;
	private static String password;
	private static String mobile;
	private static String code;
	/**
	 * Sender JID and group id compared against incoming messages. If an incoming message does not
	 * match them (or they are null), the poll loop also broadcasts "ocs.getmessage", which turns
	 * into a notification (handler code 4).
	 */
	public static String to;
	public static String groupid;
	private String my_name = "";
	/**
	 * Appended to notification titles as the "(N条新消息)" count. Handler cases 1, 4 and 5 increment
	 * it, and this file only ever increments it.
	 */
	public static int newMsgNum = 0;
	public static int exitSign = 0;
	/**
	 * When it is 1, the startup thread skips logging in and goes straight to loading offline
	 * chats, then resets it to 0. autoReConnect only logs in again while it is 0.
	 */
	public static int open = 0;// 标识是否为重连或切换网络而产生的登录
	private SharePreferenceUtil sputil;
	/**
	 * Runs the long-lived autoReConnect and msgService loops. onDestroy calls shutdownNow, which
	 * interrupts them. Every successful reconnect submits one more msgService task to this pool of
	 * five.
	 */
	protected ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * Kept current by TeleListener: true while the phone is ringing or off-hook. It is sent as the
	 * "isPhone" extra of every new-message broadcast.
	 */
	private boolean isPhone = false;

	/**
	 * Returns null, so clients cannot bind. The service is only used in its started form.
	 */
	@Override
	public IBinder onBind(Intent arg0)
	{
		Log.d(TAG_SERVICE, "start---------------------->onBind() arg0:"
				+ arg0);
		return null;
	}

	/**
	 * The "action_notification_control" action only removes the foreground notification. The
	 * service keeps running, and every other start intent falls through to the default handling.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d(TAG_SERVICE,
				"start---------------------->onStartCommand");
		if (intent != null
				&& "action_notification_control".equals(intent.getAction()))
		{
			stopForeground(true);// 清除通知，但服务不会结束
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void onCreate()
	{
		super.onCreate();
		Log.d(TAG_SERVICE, "start---------------------->onCreate()");
		System.out.println("服务启动~");
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		sputil = new SharePreferenceUtil(getApplicationContext(), "SaveUser");
		// If decryption throws, all three values fall back to the raw stored strings. Later steps
		// then use whatever the preferences hold.
		try
		{
			account = CoderHelper.decrypt(sputil.getAccount(),
					"ENCRYPTION_KEY_PLACEHOLDER");
			password = CoderHelper.decrypt(sputil.getPasswd(),
					"ENCRYPTION_KEY_PLACEHOLDER");
			mobile = CoderHelper.decrypt(sputil.getMobile(),
					"ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e1)
		{
			account = sputil.getAccount();
			password = sputil.getPasswd();
			mobile = sputil.getMobile();
		}
		// If code cannot be decrypted, it falls back to the stored account, not to a stored code
		// value.
		try
		{
			code = CoderHelper.decrypt(sputil.getCode(), "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (Exception e1)
		{
			code = sputil.getAccount();
		}
		// The display name comes from the local person table under "account@SERVER_DOMAIN". It is
		// the title of the background notification.
		my_name = IMDbTools.getOnePersonInfo(
				mContext,
				account + "@" + Constants.SERVER_DOMAIN).getDisplayName();
		// The receiver is registered before the credential check, so sending, notification and
		// password-change broadcasts work even when no login is started. onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ocs.sendmessage");
		filter.addAction("ocs.getmessage");
		filter.addAction("changepassward");
		registerReceiver(sendMsgReceiver, filter);
		// The required fields depend on loginType: type 1 needs a non-empty code, and any other
		// type needs a password and a mobile. If they are missing, the method returns before the
		// login thread and the phone listener start, so none of the poll loops ever begin.
		if (account == null || account.length() == 0 || (sputil.getLoginType() == 1 ? code.length() == 0 : password == null
				|| password.length() == 0 || mobile == null
				|| mobile.length() == 0))
		{
			return;
		}
		// Logs in off the main thread. Whether it succeeds or throws, it ends by posting code 3,
		// so the reconnect loop starts in either case and can retry a failed first login.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					long start = System.currentTimeMillis();
					if (open != 1)
					{
						SharePreferenceUtil set = new SharePreferenceUtil(
								mContext, "IPPort");
						// A saved "IPPort" address replaces the default server settings only when
						// both IP and domain are non-empty. The new values are copied into
						// Constants and MainApplication before the connection is initialised with
						// them.
						if (set.getIp() != null && set.getIp().length() > 0
								&& set.getDomain() != null
								&& set.getDomain().length() > 0)
						{
							Constants.SERVER_IP = set.getIp();
							Constants.SERVER_PORT = set.getPort();
							Constants.SERVER_DOMAIN = set.getDomain();
							((MainApplication) getApplication())
									.setIp(Constants.SERVER_IP);
							((MainApplication) getApplication())
									.setPort(Constants.SERVER_PORT);
							((MainApplication) getApplication())
									.setDomain(Constants.SERVER_DOMAIN);
						}
						// 初始化Hession连接
						HessionFactoryService.init(Constants.SERVER_IP,
								Constants.SERVER_PORT);
						System.out.println("-2");
						LoginResult lr;
						// The last login argument ("1" or "0") matches the login type, and the
						// first two carry either code or mobile/password.
						if (sputil.getLoginType() == 1)
							lr = HessionFactoryService.getFxService().loginFxAd(
									code, "tencentqq", null,
									"zh_CN", 60, "android", null, "1");
						else
							lr = HessionFactoryService.getFxService().loginFxAd(
									mobile, password, null,
									"zh_CN", 60, "android", null, "0");
						// Every later service call reads the client key through getClientkey, so
						// it must be stored before offline chats are loaded or presence is set.
						HessionFactoryService.setClientkey(lr.getClientkey());
						Intent intent = new Intent();
						intent.setAction("com.talvefen.updateDataAndView");
						sendBroadcast(intent);
						// Read again after login, because SERVER_DOMAIN may have changed above and
						// the person key is "account@domain".
						my_name = IMDbTools
								.getOnePersonInfo(mContext,
										account + "@" + Constants.SERVER_DOMAIN)
								.getDisplayName();
					}
					// Reached both after a fresh login and when open was 1, so open is always back
					// at 0 before offline chats are loaded.
					open = 0;
					HessionFactoryService.getChatService().loadAllOfflineChat(
							HessionFactoryService.getClientkey());
					System.out.println("0");
					// Publishes AWAY, BUSY or ONLINE from the configured status (see sendState)
					// before the session is marked as logged in.
					sendState();
					System.out.println("1");
					HessionFactoryService.isLogined = true;
					System.out.println("2");
					System.out.println(" 总连接耗时："
							+ (System.currentTimeMillis() - start) + "ms");
				} catch (ClientkeyFailedException e)
				{
					e.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// Placed outside the try, so code 3 is posted even when login throws.
				Message mes = handler.obtainMessage();
				mes.what = 3;
				handler.sendMessage(mes);
			}
		}.start();
		// Call-state tracking starts only when credentials were present. The listener only flips
		// isPhone.
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyMgr.listen(new TeleListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Created on the thread that builds the service, which is the main thread, so every case runs
	 * on the main looper and can show notifications. Worker threads reach it through obtainMessage
	 * and sendMessage.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Code 1 comes from the poll loop while the isStart flag is set (the app is in the
			// background). It replaces notification 281 through startForeground. Bundle keys:
			// "msg", "Name", "type", plus "presence" for private chats or "groupid" for groups.
			case 1:
				// 新消息提示---------------------
				newMsgNum++;
				IMMessage imMessage = (IMMessage) msg.getData().getParcelable(
						"msg");
				if (imMessage != null)
				{
					String content = typeStringSwitch(imMessage);
					String notiName = msg.getData().getString("Name");
					int type = msg.getData().getInt("type");
					// Type 0 is a private chat. Tapping opens Main_Activity with switch "3" and
					// the sender's JID, name and presence, so the chat can be opened from there.
					if (type == 0)
					{
						boolean presence = msg.getData().getBoolean("presence");
						System.out.println(notiName + ":" + presence);
						int icon = R.drawable.notify_newmessage;
						CharSequence tickerText = notiName + ":" + content;
						long when = System.currentTimeMillis();
						mNotification = new Notification(icon, tickerText,
								when); // 通知栏显示所用到的图片
						mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后该通知消失
						mNotification.contentView = null;
						Intent intent = new Intent(
								IMCoreService.this.mContext, Main_Activity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("switch", "3");
						intent.putExtra("to", imMessage.getFromSubJid());
						intent.putExtra("name", notiName);
						intent.putExtra("state", presence);
						intent.putExtra("type", "0");
						PendingIntent contentIntent = PendingIntent.getActivity(
								IMCoreService.this.mContext, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.setLatestEventInfo(
								IMCoreService.this.mContext, notiName + " ("
										+ newMsgNum + "条新消息)", content,
								contentIntent);
					}
					// Type 1 is a group chat. Tapping opens Main_Activity with switch "3" and the
					// group id and name. Any other type leaves mNotification as it was before this
					// message.
					if (type == 1)
					{

						String groupid = msg.getData().getString("groupid");
						int icon = R.drawable.notify_newmessage;
						CharSequence tickerText = notiName + ":" + content;
						long when = System.currentTimeMillis();
						mNotification = new Notification(icon, tickerText,
								when); // 通知栏显示所用到的图片
						mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后该通知消失
						mNotification.contentView = null;
						Intent intent = new Intent(
								IMCoreService.this.mContext, Main_Activity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("switch", "3");
						intent.putExtra("groupUID", groupid);
						intent.putExtra("groupName", notiName);
						intent.putExtra("type", "1");
						PendingIntent contentIntent = PendingIntent.getActivity(
								IMCoreService.this.mContext, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.setLatestEventInfo(
								IMCoreService.this.mContext, notiName + " ("
										+ newMsgNum + "条新消息)", content,
								contentIntent);
					}
					// Shares id 281 with the ongoing background notification, so each new message
					// replaces it. Because mNotification is then non-null, setMsgNotification does
					// not rebuild the ongoing one until the foreground check clears it.
					startForeground(281, mNotification);// 显示
				}
				break;
			// Code 2 carries presence changes from sendPresenceHandle. Its bundle is forwarded
			// unchanged as ROSTER_PRESENCE_CHANGED.
			case 2:
				sendBroadcast(new Intent(Constants.ROSTER_PRESENCE_CHANGED).putExtras(msg.getData()));
				break;
			// Posted once by the login thread. It starts the reconnect loop, the foreground
			// monitor and the message poll in that order.
			case 3:
				autoReConnect();
				switchForeAndBackManager();
				msgService();
				break;
			// Code 4 comes from the "ocs.getmessage" receiver while the app is in the foreground
			// but the chat is not open. It uses a plain nm.notify, so the service's foreground
			// state is not changed.
			case 4:
				newMsgNum++;
				IMMessage imMessage1 = (IMMessage) msg.getData().getParcelable(
						"msg");
				if (imMessage1 != null)
				{
					String content = typeStringSwitch(imMessage1);
					int type = msg.getData().getInt("type");
					if (type == 0)
					{
						String notiName = IMDbTools.getOnePersonInfo(
								IMCoreService.this.mContext,
								imMessage1.getFromSubJid()).getDisplayName();
						// If the local person table has no display name, the part of the JID
						// before "@" is used instead, for example "user01" from "user01@domain".
						if (notiName == null || notiName.length() < 1)
						{
							notiName = imMessage1.getFromSubJid().split("@")[0];
						}
						int icon = R.drawable.notify_newmessage;

						CharSequence tickerText = notiName + ":" + content;
						long when = System.currentTimeMillis();
						mNotification = new Notification(icon, tickerText,
								when); // 通知栏显示所用到的图片
						mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后该通知消失
						mNotification.contentView = null;
						Intent intent = new Intent(
								IMCoreService.this.mContext,
								ChatMain_Activity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("to", imMessage1.getFromSubJid());
						intent.putExtra("name", notiName);
						intent.putExtra("state", true);
						PendingIntent contentIntent = PendingIntent.getActivity(
								IMCoreService.this.mContext, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.setLatestEventInfo(
								IMCoreService.this.mContext, notiName + " ("
										+ newMsgNum + "条新消息)", content,
								contentIntent);
					}
					if (type == 1)
					{
						String notiName = msg.getData()
								.getString("groupName");
						int icon = R.drawable.notify_newmessage;
						CharSequence tickerText = notiName + ":" + content;
						long when = System.currentTimeMillis();
						mNotification = new Notification(icon, tickerText,
								when); // 通知栏显示所用到的图片
						mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后该通知消失
						mNotification.contentView = null;
						Intent intent = new Intent(
								IMCoreService.this.mContext,
								ChatGroupMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("groupUID", imMessage1.getGroupID());
						intent.putExtra("groupName", notiName);
						PendingIntent contentIntent = PendingIntent.getActivity(
								IMCoreService.this.mContext, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.setLatestEventInfo(
								IMCoreService.this.mContext, notiName + " ("
										+ newMsgNum + "条新消息)", content,
								contentIntent);
					}
					// Posts under the same id 281, replacing whatever notification is currently
					// shown.
					nm.notify(281, mNotification);// 显示
				}
				break;
			// Code 5 is system news. Type 0 (app in background) promotes the service to the
			// foreground and opens Main_Activity on switch "2". Any other type posts a normal
			// notification that opens RequestActivity.
			case 5:
				newMsgNum++;
				BubbleNews bubbleNews = (BubbleNews) msg.getData()
						.getParcelable("msg");
				int type = msg.getData().getInt("type");
				if (bubbleNews != null)
				{
					int icon = R.drawable.notify_newmessage;
					CharSequence tickerText = "系统消息:" + bubbleNews.getContent();
					long when = System.currentTimeMillis();
					mNotification = new Notification(icon, tickerText, when);
					mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后该通知消失
					mNotification.contentView = null;
					if (type == 0)
					{
						Intent intent = new Intent(
								IMCoreService.this.mContext, Main_Activity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("switch", "2");
						PendingIntent contentIntent = PendingIntent.getActivity(
								IMCoreService.this.mContext, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.setLatestEventInfo(
								IMCoreService.this.mContext, "系统消息("
										+ newMsgNum + "条新消息)",
								bubbleNews.getContent(), contentIntent);
						startForeground(281, mNotification);// 显示
					}
					else
					{
						Intent intent = new Intent(
								IMCoreService.this.mContext,
								RequestActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent contentIntent = PendingIntent.getActivity(
								IMCoreService.this.mContext, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.setLatestEventInfo(
								IMCoreService.this.mContext, "系统消息("
										+ newMsgNum + "条新消息)",
								bubbleNews.getContent(), contentIntent);
						nm.notify(281, mNotification);
					}

				}
				break;
			}
		}
	};

	/**
	 * Setting isStop and isReConnect ends the two sleeping loops at their next check. Clearing
	 * isLogined and calling shutdownNow stop the poll loop. The receiver is unregistered inside
	 * try, because onCreate may not have reached registration.
	 */
	public void onDestroy()
	{
		Log.d(TAG_SERVICE,
				"start---------------------->onDestroy()");
		super.onDestroy();
		sputil.setIsStart(false);
		isStop = true;
		isReConnect = true;
		HessionFactoryService.isLogined = false;
		executor.shutdownNow();
		if (sendMsgReceiver != null)
		{
			try
			{
				unregisterReceiver(sendMsgReceiver);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		stopForeground(true);// 清除通知，但服务不会结束
		System.out.println("服务关闭~");
	}

	/**
	 * Maps call states onto isPhone: ringing and off-hook set it, idle clears it, and unknown
	 * states leave it unchanged.
	 */
	class TeleListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			switch (state)
			{
			case TelephonyManager.CALL_STATE_IDLE:
				isPhone = false;
				System.out.println("CALL_STATE_IDLE");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				isPhone = true;
				System.out.println("CALL_STATE_OFFHOOK");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				isPhone = true;
				System.out.println("CALL_STATE_RINGING");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles three actions: outgoing messages to send, incoming messages that need a
	 * notification, and credential reloads after a password change.
	 */
	private BroadcastReceiver sendMsgReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("ocs.sendmessage".equals(intent.getAction()))
			{
				IMMessage message = intent.getParcelableExtra("oti.sendmsg");
				if (message == null)
					return;
				// The route depends on transType: 2 uploads a picture, 3 uploads a file, 4 goes to
				// threadPpt (upload plus URL message), and anything else is sent as text. A
				// broadcast without the "oti.sendmsg" extra is ignored.
				if (message.getTransType() == 2)
					threadPic(message);
				else if (message.getTransType() == 3)
					threadFile(message);
				else if (message.getTransType() == 4)
					threadPpt(message);
				else
					threadMsg(message);
			}
			// Sent by the poll loop itself when the app is in the foreground but the sender's chat
			// or group is not the open one. The message is turned into a handler code 4
			// notification.
			if ("ocs.getmessage".equals(intent.getAction()))
			{
				IMMessage message = intent.getParcelableExtra("oti.getmsg");
				int type = message.getType();
				System.out.println("type :" + type);
				// Group messages need the group name from the server. That call runs on a
				// HelpThread so it stays off the main thread, and the thread then posts code 4
				// with "groupName" and type 1.
				if (type == 1)
				{
					new HelpThread(UUID.randomUUID() + "", message)
					{
						@Override
						public void run()
						{
							Message mes = handler.obtainMessage();
							mes.what = 4;
							mes.getData().putParcelable("msg", getMsg());
							// Stays the unknown-group label when the lookup returns null or
							// throws. The exception is dropped silently.
							String groupname = "未知讨论组";
							try
							{
								NGroup nGroup = HessionFactoryService
										.getGroupService().getGroup(
												HessionFactoryService
														.getClientkey(),
												getMsg().getGroupID());
								if (nGroup != null)
								{
									groupname = nGroup.getDisplayName();
								}
								else
								{
									groupname = "未知讨论组";
								}
							} catch (Exception e)
							{
							}
							mes.getData().putString("groupName", groupname);
							mes.getData().putInt("type", 1);
							handler.sendMessage(mes);
						}
					}.start();
				}
				// Private messages need no remote lookup, so code 4 is posted directly. The
				// handler reads the name from the local person table.
				if (type == 0)
				{
					Message mes = handler.obtainMessage();
					mes.what = 4;
					mes.getData().putParcelable("msg", message);
					mes.getData().putInt("type", 0);
					handler.sendMessage(mes);
				}
			}
			// Reloads the credentials directly from preferences, without the CoderHelper.decrypt
			// step that onCreate applies.
			if ("changepassward".equals(intent.getAction()))
			{
				account = sputil.getAccount();
				password = sputil.getPasswd();
				mobile = sputil.getMobile();
			}
		}
	};

	/**
	 * Updates the recent-chat list for one private sender. hm must map key to the incoming
	 * message. Synchronized so that two poll passes cannot create duplicate rows for the same key.
	 */
	protected synchronized void processRecent(String key, HashMap<String, IMMessage> hm)
	{
		boolean isExist = true;
		for (RecentChatEntity type : IMDbTools.getRecentEntity(mContext))
		{
			if (type.getFromSubJid().equals(key))
			{
				int i = type.getSize();
				i++;
				type.setSize(i);
				type.setTime(hm.get(key).getTime());
				String lastcontent = typeStringSwitch(hm.get(key));
				type.setLastcontent(lastcontent);
				IMDbTools.updateRecentEntity(mContext, type);
				isExist = false;
			}
		}
		// With no row for key, the sender is looked up on the server and the local person table is
		// inserted or refreshed. If the lookup throws, the name stays unset and the row is still
		// saved below.
		if (isExist)
		{
			RecentChatEntity rct = new RecentChatEntity();
			try
			{
				NPerson nPerson = HessionFactoryService.getDirectoryService()
						.getPerson(HessionFactoryService.getClientkey(), key);
				if (nPerson != null)
				{
					rct.setName(nPerson.getDisplayName());
					rct.setImg(nPerson.getGender());
					if (IMDbTools.isPersonExist(mContext, nPerson.getName()))
						IMDbTools.updatePersonInfo(mContext, nPerson);
					else
					{
						IMDbTools.saveOnePersonInfo(mContext, nPerson, UUID
								.randomUUID()
								+ "");
					}
				}
				else
				{
					rct.setName(key);
				}
			} catch (ClientkeyFailedException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// A new row starts with size 1 and type 0, the private-chat type.
			String lastcontent = typeStringSwitch(hm.get(key));
			rct.setLastcontent(lastcontent);
			rct.setTime(hm.get(key).getTime());
			rct.setFromSubJid(key);
			rct.setSize(1);
			rct.setType(0);
			IMDbTools.saveRecentEntity(mContext, rct);
		}
	}

	/**
	 * Counts system news and keeps one recent-list row for it. The news count starts at 1 when no
	 * record exists and is incremented otherwise.
	 */
	protected synchronized void processNewsNotify(BubbleNews bn)
	{
		News news = IMDbTools.getNews(mContext);
		if (news == null)
		{
			IMDbTools.saveBubbleNews(mContext, 1);
		}
		else
		{
			int i = news.getNewsNumber();
			IMDbTools.updateBubbleNews(mContext, ++i);
		}
		RecentChatEntity rct = new RecentChatEntity();
		rct.setLastcontent(bn.getContent());
		rct.setTime(bn.getTime());
		// All news shares the fixed key "5", so there is only ever one system row, updated in
		// place. Level 5 or 6 gives row type 5, and every other level gives type 3.
		rct.setFromSubJid("5");
		rct.setSize(0);
		if (bn.getLevelId() == 5 || bn.getLevelId() == 6)
			rct.setType(5);
		else
			rct.setType(3);
		rct.setName("系统消息");
		if (IMDbTools.isRecentEntity(mContext, "5"))
			IMDbTools.updateRecentEntity(mContext, rct);
		else
			IMDbTools.saveRecentEntity(mContext, rct);
	}

	/**
	 * Group counterpart of processRecent, keyed by group id. It uses the same increment-or-create
	 * logic, then also makes sure the message's sender exists in the local person table.
	 */
	protected synchronized void processGroupRecent(String key, HashMap<String, IMMessage> hm)
	{
		boolean isExist = true;
		for (RecentChatEntity type : IMDbTools.getRecentEntity(mContext))
		{
			if (type.getFromSubJid().equals(key))
			{
				int i = type.getSize();
				i++;
				type.setSize(i);
				type.setTime(hm.get(key).getTime());
				String lastcontent = typeStringSwitch(hm.get(key));
				type.setLastcontent(lastcontent);
				IMDbTools.updateRecentEntity(mContext, type);
				isExist = false;
			}
		}
		if (isExist)
		{
			RecentChatEntity rct = new RecentChatEntity();
			try
			{
				NGroup nGroup = HessionFactoryService.getGroupService()
						.getGroup(HessionFactoryService.getClientkey(), key);
				if (nGroup != null)
				{
					rct.setName(nGroup.getDisplayName());
					// Server group type 2 gives row type 2. Every other group type, or a missing
					// group, gives type 1.
					if (nGroup.getGroupType() == 2)
					{
						rct.setType(2);
					}
					else
					{
						rct.setType(1);// 群组群
					}
					if (IMDbTools.isGroupExist(mContext, nGroup.getGroupId()))
					{
						IMDbTools.updateOneGroupInfo(mContext, nGroup);
					}
					else
					{
						IMDbTools.saveOneGroupInfo(mContext, nGroup);
					}
				}
				else
				{
					rct.setName("未知群组");
					rct.setType(1);
				}
			} catch (ClientkeyFailedException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			String lastcontent = typeStringSwitch(hm.get(key));
			rct.setLastcontent(lastcontent);
			rct.setTime(hm.get(key).getTime());
			rct.setFromSubJid(key);
			rct.setSize(1);
			IMDbTools.saveRecentEntity(mContext, rct);
		}
		// 获取发送者信息，本地不存在则保存
		try
		{
			// This runs for every group message, new or existing row. A missing sender is saved
			// with a fresh UUID key, and an existing one is left unchanged here.
			NPerson nPerson = HessionFactoryService.getDirectoryService()
					.getPerson(HessionFactoryService.getClientkey(),
							hm.get(key).getFromSubJid());
			if (nPerson != null)
			{
				if (!IMDbTools.isPersonExist(mContext, nPerson.getName()))
				{
					IMDbTools.saveOnePersonInfo(mContext, nPerson, UUID
							.randomUUID()
							+ "");
				}
			}
		} catch (ClientkeyFailedException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Downloads url into path/name and returns true only if the whole sequence finishes. Any
	 * exception is swallowed and gives false. The HTTP client is chosen from the URL's protocol
	 * and port.
	 */
	public boolean loadFile(String url, String path, String name, IMMessage msg)
	{
		InputStream is = null;
		boolean isLoadFileSucceed = false;
		try
		{
			URL downloadURL = new URL(url);
			String protcol = downloadURL.getProtocol();
			int port = downloadURL.getPort();
			HttpClient client = HttpUtils.getNewHttpClient(protcol, port);
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null)
			{
				File file = null;
				File dir = new File(path);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				file = new File(dir, name);
				// Rejects a name that would resolve outside dir, for example "../x" or an absolute
				// path, by comparing canonical paths before anything is written.
				if (!file.getCanonicalPath().startsWith(
						dir.getCanonicalPath() + File.separator))
				{
					throw new IOException("invalid file name: " + name);
				}
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				// Copies in 1024-byte chunks until read returns -1, so a 2500-byte body is written
				// as 1024 + 1024 + 452 bytes.
				while ((ch = is.read(buf)) != -1)
				{
					fileOutputStream.write(buf, 0, ch);
				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null)
			{
				fileOutputStream.close();
			}
			isLoadFileSucceed = true;
		} catch (Exception e)
		{
		}
		return isLoadFileSucceed;
	}

	/**
	 * Turns one incoming private chat into stored messages. Usually it returns one message. A
	 * mixed text-and-image message returns one message per piece. A voice-call invite returns null
	 * and nothing is stored. Downloads are started in the background, and each updates the
	 * database and broadcasts "ocs.updatemessage" when it finishes.
	 */
	public synchronized List<IMMessage> taskMessage1(NChat message, int type)
	{
		List<IMMessage> msglist = new ArrayList<IMMessage>();
		final IMMessage msg = new IMMessage();
		msg.setType(type);
		msg.setMsgid(UUID.randomUUID() + "");
		msg.setTime(message.getSendTime() + "");
		msg.setMsgType(0);
		msg.setFromSubJid(message.getFrom());
		msg.setTransType(message.getSendType());
		msg.setPresence(message.getPresence());
		// Server send type 2 is stored as transType 0 with its content unchanged.
		if (msg.getTransType() == 2)
		{
			msg.setContent(message.getContent());
			msg.setTransType(0);
		}
		else if (msg.getTransType() == 3)
		{
			// File content has three lines: address, file name (possibly with a directory) and
			// size. Only the base name is kept, state -1 marks it as not yet downloaded, and
			// other1 and other2 hold the address and name for a later download.
			String filename = baseFileName(message.getContent().split("\n")[1]);
			String path = ParaConfig.STORE_FILE + filename;
			msg.setContent(path + "\n" + message.getContent().split("\n")[2]);// 文件地址加大小
			msg.setState(-1);// 表明接收文件还没下载
			msg.setOther1(message.getContent().split("\n")[0]);// 文件地址
			msg.setOther2(filename);// 文件名
		}
		else if (msg.getTransType() == 4)
		{
			String sound = "receive_" + UUID.randomUUID()
					+ ".mp3";
			final String path = ParaConfig.STORE_SOUND + sound;
			
			System.out.println(message.getContent());
			msg.setContent(path + "\n" + message.getContent().split("\n")[1]);// 文件地址加大小
			msg.setState(1);// 表明接收文件还没下载
			new HelpThread(msg.getMsgid(), msg, message
					.getContent(), sound)
			{
				@Override
				public void run()
				{
					// The running thread is registered in threadNumber under its name and removed
					// once the result is stored and broadcast.
					threadNumber.put(getThreadName(), this);
					boolean isLoadFileSucceed = loadFile(getPath().split("\n")[0],
							ParaConfig.STORE_SOUND, getOther(), getMsg());
					IMMessage ocsmsg = getMsg();
					if (isLoadFileSucceed)
						ocsmsg.setState(3);
					else
						ocsmsg.setState(2);
					IMDbTools.updateMsg(mContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				}
			}.start();
		}
		else
		{
			System.out.println("传过来的消息：" + message.getContent());
			// A fixed shake token is shown as a text line and makes the device vibrate.
			if ("Quiver:{183FE082AA9F44D880E0EE1DBBD2F02F}"
					.equals(message.getContent()))
			{
				msg.setContent("[您收到了一个抖动]");
				processVibrator();
			}
			else if ("Voice:{A50ABBA8132A77191791390C3EB19FA1}"
					.equals(message.getContent()))
			{
				// A fixed voice-call token opens ChatMain_Activity with voice=1 and broadcasts
				// "ocs.getvoice", unless MainApplication.mList holds exactly one entry.
				msg.setContent("[语音一下]");
				if (MainApplication.mList.size() != 1)
				{
					String notiName = IMDbTools.getOnePersonInfo(
							mContext,
							msg.getFromSubJid()).getDisplayName();
					Intent intent = new Intent(mContext, ChatMain_Activity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("to", msg.getFromSubJid());
					intent.putExtra("name", notiName);
					intent.putExtra("state", true);
					intent.putExtra("voice", 1);
					startActivity(intent);
					Intent gintent = new Intent("ocs.getvoice");
					sendBroadcast(gintent);
				}
				// Returning null means the caller stores nothing and raises no notification for a
				// call invite.
				return null;
			}
			else if ("CancelVoice:{A50ABBA8132A77191791390C3EB19FA1}"
					.equals(message.getContent()))
			{
				// The cancel token is stored as a text line and broadcast as "ocs.cancelvoice"
				// with the sender's JID.
				msg.setContent("[对方取消语音]");
				Intent gintent = new Intent("ocs.cancelvoice");
				gintent.putExtra("name",msg.getFromSubJid());
				sendBroadcast(gintent);
			}
			else
			{
				// 是否是图文消息，是的话拆分成多条消息返回
				Map<Integer, String> num = new TreeMap<Integer, String>();
				// Matches "img:{" followed by 32 hex digits, a dot, a 1–5 letter extension and
				// "}". This is the token threadPic sends for uploaded pictures.
				Pattern pattern = Pattern.compile("(img)[\\:]{1}[\\{]{1}[a-fA-F0-9]{32}[\\.]{1}[a-zA-Z]{1,5}[\\}]{1}");
				String s = message.getContent();
				Matcher matcher = pattern.matcher(s);
				boolean flag = false;
				// Records cut points in a sorted map: 0, and the start and end of every image
				// token. For example, with "hi " before a 42-character token followed by " there",
				// the keys are 0, 3 and 45.
				while (matcher.find())
				{
					flag = true;
					num.put(0, "");
					num.put(matcher.start(), matcher.group());
					num.put(matcher.end(), "");
				}
				if (flag)
				{
					List<String> ll = new ArrayList<String>();
					msglist = new ArrayList<IMMessage>();
					System.out.println("存在~");
					// Slices the text between consecutive cut points and drops empty slices. With
					// keys 0, 3 and 45 this gives "hi ", the token and " there". A token at
					// position 0 gives no empty leading piece, because both puts use the same key.
					Integer[] hh = num.keySet().toArray(new Integer[0]);
					for (int k = 0; k < hh.length; k++)
					{
						if (k == hh.length - 1)
						{
							if (s.substring(hh[k], s.length()).length() > 0)
							{
								ll.add(s.substring(hh[k], s.length()));
							}
						}
						else
						{
							if (s.substring(hh[k], hh[k + 1]).length() > 0)
							{
								ll.add(s.substring(hh[k], hh[k + 1]));
							}
						}
					}
					for (String string : ll)
					{
						matcher = pattern.matcher(string);
						IMMessage msg1 = new IMMessage();
						// Each image piece becomes a transType 2 message whose content is a local
						// path, "receive_" plus a random UUID plus the token's extension, and its
						// download starts at once with state 1.
						if (matcher.matches())
						{
							String pic = "receive_" + UUID.randomUUID()
									+ string.substring(string.indexOf("."), string.indexOf("}"));
							String path = ParaConfig.STORE_PIC + pic;
							msg1.setMsgid(UUID.randomUUID() + "");
							msg1.setTransType(2);
							msg1.setContent(path);
							msg1.setState(1);
							msg1.setType(type);
							msg1.setTime(message.getSendTime() + "");
							msg1.setMsgType(0);
							msg1.setFromSubJid(message.getFrom());
							msg1.setPresence(message.getPresence());
							new HelpThread(UUID.randomUUID() + "", msg1,
									string, pic)
							{
								public void run()
								{
									threadNumber.put(getThreadName(), this);
									// For a three-letter extension such as img:{<32 hex>.jpg},
									// characters 5 to 40 are the hex id plus ".jpg", which is
									// appended to SEND_MESSAGE_URL to download it.
									String fileid = getPath().substring(5, 41);
									boolean isLoadFileSucceed = loadFile(
											ParaConfig.SEND_MESSAGE_URL + fileid,
											ParaConfig.STORE_PIC,
											getOther(),
											getMsg());
									IMMessage ocsmsg = getMsg();
									// A finished picture download gets state 0 and a failed one
									// gets state 2.
									if (isLoadFileSucceed)
										ocsmsg.setState(0);
									else
										ocsmsg.setState(2);
									IMDbTools.updateMsg(mContext,
											ocsmsg);
									threadNumber.remove(getThreadName());
									Intent intent = new Intent(
											"ocs.updatemessage");
									intent.putExtra("ocsmessage.key", ocsmsg);
									sendBroadcast(intent);
								}
							}.start();
						}
						else
						{
							// Text pieces become ordinary transType 0 messages with the same
							// sender, time and presence as the original.
							msg1.setMsgid(UUID.randomUUID() + "");
							msg1.setContent(string);
							msg1.setType(type);
							msg1.setTime(message.getSendTime() + "");
							msg1.setMsgType(0);
							msg1.setFromSubJid(message.getFrom());
							msg1.setTransType(0);
							msg1.setPresence(message.getPresence());
						}
						msglist.add(msg1);
					}
					System.out.println("图文消息：" + message.getContent()
							+ "长度：" + msglist.size());
					return msglist;
				}	
				// A message id of exactly 32 uppercase hex characters marks the text as a file
				// offer. Its content lines are the file id, the sender's full path and the byte
				// count.
				Pattern pattern1 = Pattern.compile("[A-F0-9]{32}");
				if (message.getMessageId() != null && pattern1.matcher(message.getMessageId()).matches())
				{
					String fileId = message.getContent().split("\n")[0];
					// 文件信息加入
					String[] splitFileName = message.getContent().split("\n")[1].split("\\\\");
					String filename = baseFileName(splitFileName[splitFileName.length - 1]);
					String size = FileTools.formatFileSize(Long.parseLong(message.getContent().split("\n")[2]));
					String path = ParaConfig.STORE_FILE + filename;
					msg.setTransType(3);
					msg.setContent(path + "\n" + size);// 文件地址加大小
					msg.setState(-1);// 表明接收文件还没下载
					msg.setOther1(ParaConfig.SEND_MESSAGE_URL + fileId);// 文件地址
					msg.setOther2(filename);// 文件名
					System.out.println("文件消息：" + message.getContent());
				}
				else
				{	
					// Content containing "location:{digits,digits,lowercase-alphanumeric}" is kept
					// whole as transType 7, which typeStringSwitch shows as a location.
					Pattern p = Pattern.compile("(location)[\\:]{1}[\\{]{1}[0-9]{1,10}[\\,]{1}[0-9]{1,10}[\\,]{1}[0-9a-z]{1,}[\\}]{1}");
					Matcher ms = p.matcher(message.getContent());
					if (ms.find())
					{
						msg.setContent(message.getContent());
						msg.setTransType(7);
					}else{
					System.out.println("其他消息：" + message.getContent());
					msg.setContent(message.getContent());		
				}}
			}
		}
		// Every non-split branch, including file, voice, shake and cancel, ends here with exactly
		// one message.
		msglist.add(msg);
		return msglist;
	}

	/**
	 * Builds a private offline-file message with state -1 (not yet downloaded). The download
	 * address is SEND_MESSAGE_URL plus the file id, and content pairs the local store path with
	 * the raw length from the server.
	 */
	public synchronized IMMessage taskFiletrans(NOfflineFile message)
	{
		IMMessage msg = new IMMessage();
		msg.setType(0);
		msg.setMsgid(UUID.randomUUID() + "");
		msg.setTime(message.getSendTime() + "");
		msg.setTransType(3);
		msg.setMsgType(0);
		msg.setFromSubJid(message.getFrom());
		String filename = StringTools.getFileName1(message.getFileName());
		String size = FileTools.formatFileSize(Long.parseLong(message.getFileLength()));
		String path = ParaConfig.STORE_FILE + filename;
		msg.setContent(path + "\n" + message.getFileLength());// 文件地址加大小
		msg.setState(-1);// 表明接收文件还没下载
		msg.setOther1(ParaConfig.SEND_MESSAGE_URL + message.getFileId());// 文件地址
		msg.setOther2(filename);// 文件名
		return msg;
	}
	/**
	 * Group version of taskFiletrans: it adds the group id, and its content pairs the path with
	 * the formatted size. Long.parseLong throws on a non-numeric length, which the poll loop's
	 * catch handles.
	 */
	public synchronized IMMessage taskGroupFiletrans(NOfflineFile message)
	{
		IMMessage msg = new IMMessage();
		msg.setMsgid(UUID.randomUUID() + "");
		msg.setType(1);
		msg.setGroupID(message.getGroupId());
		msg.setTime(message.getSendTime() + "");
		msg.setTransType(3);
		msg.setMsgType(0);
		msg.setFromSubJid(message.getFrom());
		String filename = StringTools.getFileName1(message.getFileName());
		String size = FileTools.formatFileSize(Long.parseLong(message.getFileLength()));
		String path = ParaConfig.STORE_FILE + filename;
		msg.setContent(path + "\n" + size);// 文件地址加大小
		msg.setState(-1);// 表明接收文件还没下载
		msg.setOther1(ParaConfig.SEND_MESSAGE_URL + message.getFileId());// 文件地址
		msg.setOther2(filename);// 文件名
		return msg;
	}
	/**
	 * Group counterpart of taskMessage1 that also copies the group id onto every message.
	 * Voice-call tokens, cancel tokens and location matching are not handled here, so it never
	 * returns null.
	 */
	public synchronized List<IMMessage> taskGroupMessage(NGroupChat message, int type)
	{
		List<IMMessage> msglist = new ArrayList<IMMessage>();
		final IMMessage msg = new IMMessage();
		msg.setType(type);
		msg.setGroupID(message.getGroupId());
		msg.setMsgid(UUID.randomUUID() + "");
		msg.setTime(message.getSendTime() + "");
		msg.setMsgType(0);
		msg.setFromSubJid(message.getFrom());
		msg.setTransType(message.getSendType());// 发送内容类型 0：文字，2：图片，3：文件，4：语音
		msg.setPresence(message.getPresence());
		if (msg.getTransType() == 2)
		{
			msg.setContent(message.getContent());
			msg.setTransType(0);
		}
		else if (msg.getTransType() == 3)
		{
			String filename = baseFileName(message.getContent().split("\n")[1]);
			String path = ParaConfig.STORE_FILE + filename;
			msg.setContent(path + "\n" + message.getContent().split("\n")[2]);// 文件地址加大小
			msg.setState(-1);// 表明接收文件还没下载
			msg.setOther1(message.getContent().split("\n")[0]);// 文件地址
			msg.setOther2(filename);// 文件名
		}
		else if (msg.getTransType() == 4)
		{
			String sound = "receive_" + UUID.randomUUID()
					+ ".mp3";
			String path = ParaConfig.STORE_SOUND + sound;
			msg.setContent(path + "\n" + message.getContent().split("\n")[1]);// 文件地址加大小
			msg.setState(1);// 表明接收文件还没下载
			new HelpThread(msg.getMsgid() + "", msg, message
					.getContent(), sound)
			{
				@Override
				public void run()
				{
					threadNumber.put(getThreadName(), this);
					boolean isLoadFileSucceed = loadFile(getPath().split("\n")[0],
							ParaConfig.STORE_SOUND, getOther(), getMsg());
					IMMessage ocsmsg = getMsg();
					if (isLoadFileSucceed)
						ocsmsg.setState(3);
					else
						ocsmsg.setState(2);
					IMDbTools.updateMsg(mContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				}
			}.start();
		}
		else
		{
			// The shake token is stored as text and makes the device vibrate, the same as in
			// private chats.
			if ("Quiver:{183FE082AA9F44D880E0EE1DBBD2F02F}"
					.equals(message.getContent()))
			{
				msg.setContent("[您收到了一个抖动]");
				processVibrator();
			}
			else
			{
				// Uses the same image-token splitting as taskMessage1. Pieces inherit type and
				// group id, and pictures download into STORE_PIC in the background.
				Map<Integer, String> num = new TreeMap<Integer, String>();
				Pattern pattern = Pattern.compile("(img)[\\:]{1}[\\{]{1}[a-fA-F0-9]{32}[\\.]{1}[a-zA-Z]{1,5}[\\}]{1}");
				String s = message.getContent();
				Matcher matcher = pattern.matcher(s);
				boolean flag = false;
				while (matcher.find())
				{
					flag = true;
					num.put(0, "");
					num.put(matcher.start(), matcher.group());
					num.put(matcher.end(), "");
				}
				if (flag)
				{
					List<String> ll = new ArrayList<String>();
					msglist = new ArrayList<IMMessage>();
					System.out.println("存在~");
					Integer[] hh = num.keySet().toArray(new Integer[0]);
					for (int k = 0; k < hh.length; k++)
					{
						if (k == hh.length - 1)
						{
							if (s.substring(hh[k], s.length()).length() > 0)
							{
								ll.add(s.substring(hh[k], s.length()));
							}
						}
						else
						{
							if (s.substring(hh[k], hh[k + 1]).length() > 0)
							{
								ll.add(s.substring(hh[k], hh[k + 1]));
							}
						}
					}
					for (String string : ll)
					{
						matcher = pattern.matcher(string);
						IMMessage msg1 = new IMMessage();
						if (matcher.matches())
						{
							String pic = "receive_" + UUID.randomUUID()
									+ string.substring(string.indexOf("."), string.indexOf("}"));
							String path = ParaConfig.STORE_PIC + pic;
							msg1.setMsgid(UUID.randomUUID() + "");
							msg1.setTransType(2);
							msg1.setContent(path);
							msg1.setState(1);
							msg1.setType(type);
							msg1.setGroupID(message.getGroupId());
							msg1.setTime(message.getSendTime() + "");
							msg1.setMsgType(0);
							msg1.setFromSubJid(message.getFrom());
							msg1.setPresence(message.getPresence());
							new HelpThread(UUID.randomUUID() + "", msg1,
									string, pic)
							{
								public void run()
								{
									threadNumber.put(getThreadName(), this);
									String fileid = getPath().substring(5, 41);
									boolean isLoadFileSucceed = loadFile(
											ParaConfig.SEND_MESSAGE_URL + fileid,
											ParaConfig.STORE_PIC,
											getOther(),
											getMsg());
									IMMessage ocsmsg = getMsg();
									if (isLoadFileSucceed)
										ocsmsg.setState(0);
									else
										ocsmsg.setState(2);
									IMDbTools.updateMsg(mContext,
											ocsmsg);
									threadNumber.remove(getThreadName());
									Intent intent = new Intent(
											"ocs.updatemessage");
									intent.putExtra("ocsmessage.key", ocsmsg);
									sendBroadcast(intent);
								}
							}.start();
						}
						else
						{
							msg1.setMsgid(UUID.randomUUID() + "");
							msg1.setContent(string);
							msg1.setType(type);
							msg1.setGroupID(message.getGroupId());
							msg1.setTime(message.getSendTime() + "");
							msg1.setMsgType(0);
							msg1.setFromSubJid(message.getFrom());
							msg1.setTransType(0);
							msg1.setPresence(message.getPresence());
						}
						msglist.add(msg1);
					}
					return msglist;
				}
				 
				// File offers use the same content layout as in private chats. Here the name
				// passes through StringTools.getFileName1 before baseFileName.
				Pattern pattern1 = Pattern.compile("[A-F0-9]{32}");
				if (message.getMessageId() != null
						&& pattern1.matcher(message.getMessageId())
								.matches())
				{
					String fileId = message.getContent().split("\n")[0];
					// 文件信息加入
					String filename = baseFileName(StringTools.getFileName1(message.getContent().split(
							"\n")[1]));
					String size = FileTools.formatFileSize(Long.parseLong(message.getContent()
							.split("\n")[2]));
					String path = ParaConfig.STORE_FILE + filename;
					msg.setTransType(3);
					msg.setContent(path + "\n" + size);// 文件地址加大小
					msg.setState(-1);// 表明接收文件还没下载
					msg.setOther1(ParaConfig.SEND_MESSAGE_URL + fileId);// 文件地址
					msg.setOther2(filename);// 文件名
					System.out.println("文件消息：" + message.getContent());
				}
				else
				{
					System.out.println("其他消息：" + message.getContent());
					msg.setContent(message.getContent());
				}
			}
		}
		msglist.add(msg);
		return msglist;
	}

	/**
	 * 切换前后台监听
	 */
	private void switchForeAndBackManager()
	{
		// The activity manager and package name are cached for isAppOnForeground before the
		// polling thread starts, because that method reads them on every pass.
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageName = getPackageName();
		new Thread()
		{
			@Override
			public void run()
			{
				while (true)
				{
					try
					{
						if (isStop == true)
						{
							break;
						}
						// Every 2 seconds the app's process importance is checked, and the isStart
						// preference records the result for the poll loop.
						sleep(2000);
						if (!isAppOnForeground())
						{
							// In the background, isStart is true and the ongoing notification is
							// shown, unless a message notification is already up.
							sputil.setIsStart(true);
							setMsgNotification();
						}
						else
						{
							// In the foreground, isStart is false, mNotification is cleared so the
							// next background pass can rebuild it, and any notification from
							// startForeground is removed.
							sputil.setIsStart(false);
							mNotification = null;
							stopForeground(true);// 清除通知，但服务不会结束
						}
					} catch (Exception e)
					{
						isStop = true;
					}
				}
			}
		}.start();
	}

	/**
	 * 显示后台运行通知
	 */
	private void setMsgNotification()
	{
		// Builds the ongoing "running in background" notification only when none exists. It lights
		// the LED blue, and tapping it launches Welcome_Activity the way the launcher does.
		if (mNotification == null)
		{
			mNotification = new Notification();
			mNotification.icon = R.drawable.notify;
			mNotification.when = System.currentTimeMillis();
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;// 通知栏的一个预设的标志，表示正在进行的通知，可以看通知栏的分类
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后该通知消失
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;// 显示指示灯
			mNotification.defaults = Notification.DEFAULT_LIGHTS;// 设置默认灯光
			mNotification.ledARGB = Color.BLUE;
			mNotification.ledOnMS = 5000;
			Intent intent = new Intent(this, Welcome_Activity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;
			mNotification.setLatestEventInfo(mContext, my_name,
					getResources().getString(R.string.server_background).toString(), contentIntent);
			startForeground(281, mNotification);// 显示
		}
	}

	/**
	 * 断开重连
	 */
	private void autoReConnect()
	{
		// Reconnect loop on the executor. Every 13 seconds it checks the session. If the session
		// is down and there is no network, all contacts are shown offline. If the network is up,
		// it logs in again and restarts polling.
		executor.execute(new Thread()
		{
			@Override
			public void run()
			{
				while (true)
				{
					try
					{
						if (isReConnect == true)
						{
							break;
						}
						// This is the static Thread.sleep, so it pauses the pool worker that runs
						// this Runnable.
						sleep(13 * 1000);
						if (HessionFactoryService.isLogin())
						{
							System.out.println("=============>处于连接状态~");
							HessionFactoryService.isLogined = true;
						}
						else
						{
							// Without a network, "com.ocs.connectfailure" is broadcast and every
							// person in NapiImp.nodeTreeList is pushed as OFFLINE through handler
							// code 2.
							if (!HttpUtils.isNetworkAvailable(IMCoreService.this.mContext))
							{
								System.out.println("=============>处于断网状态~");
								Intent intent = new Intent();
								intent.setAction("com.ocs.connectfailure");
								sendBroadcast(intent);
								for (NodeResource nodeResource : NapiImp.nodeTreeList)
								{
									if (nodeResource.getnPerson() != null)
										sendPresenceHandle(2, nodeResource
												.getnPerson().getName(),
												"OFFLINE");
								}
							}
							else
							{
								System.out.println("=============>处于正在连接状态~");
								if (open == 0)
								{
									System.out.println("a");
									// An empty account returns from run, which ends this reconnect
									// loop for good.
									if (account == null || account.length() == 0)
										return;
									LoginResult lr;
									if (sputil.getLoginType() == 1)
										lr = HessionFactoryService.getFxService()
												.loginFxAd(code, "tencentqq",
												null, "zh_CN", 60, "android", null,
												"1");
									else
										lr = HessionFactoryService.getFxService()
												.loginFxAd(mobile, password,
												null, "zh_CN", 60, "android", null,
												"0");
									String clientkey = lr.getClientkey();
									System.out.println("b");
									// Only a non-null client key counts as success. After that the
									// steps follow the startup order: store the key, load offline
									// chats, set presence, mark the session as logged in.
									if (clientkey != null)
									{
										System.out.println("c");
										HessionFactoryService.setClientkey(clientkey);
										HessionFactoryService.getChatService().loadAllOfflineChat(clientkey);
										sendState();
										Intent intent = new Intent();
										intent.setAction("com.ocs.connectsuccess");
										sendBroadcast(intent);
										HessionFactoryService.isLogined = true;
										// A fresh msgService is needed because the previous poll
										// loop exits once isLogin() reports false.
										msgService();
										// Each contact's presence is fetched again and pushed
										// through code 2, replacing the OFFLINE states sent while
										// disconnected.
										for (NodeResource nodeResource : NapiImp.nodeTreeList)
										{
											if (nodeResource.getnPerson() != null)
											{
												String presence = HessionFactoryService
														.getDirectoryService()
														.getPresence(
																HessionFactoryService
																		.getClientkey(),
																nodeResource
																		.getnPerson()
																		.getName());
												sendPresenceHandle(2, nodeResource
														.getnPerson().getName(),
														presence);
											}
										}
									}
								}
							}
						}
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					} catch (ClientkeyFailedException e)
					{
						e.printStackTrace();
						Intent intent = new Intent();
						intent.setAction("com.ocs.connectfailure");
						sendBroadcast(intent);
					} catch (Exception e)
					{
						e.printStackTrace();
						Intent intent = new Intent();
						intent.setAction("com.ocs.connectfailure");
						sendBroadcast(intent);
					}
				}
			}
		});
	}

	/**
	 * True only when a running process named after this package has foreground importance. A null
	 * process list counts as background.
	 */
	private boolean isAppOnForeground()
	{
		boolean res = false;
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null)
		{
			for (RunningAppProcessInfo appProcess : appProcesses)
			{
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					res = true;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Message poll loop. Every 2 seconds it calls getMessageSafe with the echo ids collected on
	 * the previous pass, then handles each item by its type. It runs while
	 * HessionFactoryService.isLogin() is true. Errors broadcast a connection failure and mark
	 * contacts offline.
	 */
	public void msgService()
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Starts empty. After each successful pass it holds the mids of that pass's echo
				// messages, sent back with the next request.
				Long[] mids = new Long[0];
				while (HessionFactoryService.isLogin())
				{
					try
					{
						Thread.sleep(2000);
						NMessage[] msgs = HessionFactoryService
								.getSessionService().getMessageSafe(
										HessionFactoryService.getClientkey(),
										warpLong(mids));
						HessionFactoryService.isLogined = true;
						ArrayList<Long> _mids = new ArrayList<Long>();
						for (int i = 0; i < msgs.length; i++)
						{
							final NMessage nm = MessageUtils
									.warpMessage(msgs[i]);
							// Only echo messages are collected for acknowledgement. Example: a
							// pass returning mids 10 and 11 as echo and 12 as non-echo sends [10,
							// 11] on the next call.
							if (nm.isEcho())
								_mids.add(nm.getMid());
							System.out.println("getSubType:"
									+ nm.getSubType() + "getType:"
									+ nm.getType());
							// Presence changes go straight to handler code 2 as a status string
							// and availability flag.
							if (nm instanceof NPresence)
							{
								NPresence np = (NPresence) nm;
								System.out.println("收到状态：" + np.getName()
										+ "\t" + np.getPresence());
								String subscriber = np.getName();
								sendPresenceHandle(2, subscriber,
										np.getPresence());
							}
							else if (nm instanceof NOfflineFile)
							{
								NOfflineFile noff = (NOfflineFile) nm;
								// An offline file without a group id is private. It is stored,
								// added to the recent list, flagged through the "menssge_sign"
								// config value, and then announced.
								if (noff.getGroupId() == null)
								{
									final IMMessage message = taskFiletrans(noff);
									// Private messages are stored under the JID's local part, for
									// example "user01" for "user01@domain".
									IMDbTools.saveMsg(IMCoreService.this.mContext, message.getFromSubJid().split("@")[0], message);
									HashMap<String, IMMessage> hm = new HashMap<String, IMMessage>();
									hm.put(message.getFromSubJid(), message);
									processRecent(message.getFromSubJid(), hm);
									((MainApplication)getApplicationContext()).getOcsConfig().setValue("menssge_sign", 1);
									// isStart true (app in background) means a handler code 1
									// notification. Otherwise "ocs.newmessage" goes to the open
									// screens.
									if (sputil.getIsStart())
									{
										sendMsgNotification();
										Message mes = handler
												.obtainMessage();
										mes.what = 1;
										mes.getData().putParcelable("msg",
												message);
										String notiName = IMDbTools
												.getOnePersonInfo(
														mContext,
														message.getFromSubJid())
												.getDisplayName();
										mes.getData()
												.putString("Name",
														notiName);
										mes.getData().putBoolean("presence",
												false);
										mes.getData().putInt("type", 0);
										handler.sendMessage(mes);
									}
									else
									{
										sendMsgNotification();
										Intent intent = new Intent(
												"ocs.newmessage");
										intent.putExtra("ocsmessage.key",
												message);
										sendBroadcast(intent);
										// If this sender's chat is not the open one,
										// "ocs.getmessage" is also sent, and this service's own
										// receiver turns it into a code 4 notification.
										if (to == null
												|| !to.equals(message
														.getFromSubJid()))
										{
											Intent gintent = new Intent(
													"ocs.getmessage");
											gintent.putExtra("oti.getmsg",
													message);
											sendBroadcast(gintent);
										}
									}
								}
								else
								{
									final IMMessage message = taskGroupFiletrans(noff);
									// Group messages are stored under the fifth "-"-separated part
									// of the group id, for example "e" for "a-b-c-d-e". A shorter
									// id throws, and the catch below handles it.
									IMDbTools.saveMsg(mContext, noff.getGroupId().split("-")[4], message);
									HashMap<String, IMMessage> hm = new HashMap<String, IMMessage>();
									hm.put(noff.getGroupId(), message);
									processGroupRecent(noff.getGroupId(), hm);
									((MainApplication)getApplicationContext()).getOcsConfig().setValue("menssge_sign", 1);
									if (sputil.getIsStart())
									{
										sendMsgNotification();
										Message mes = handler
												.obtainMessage();
										mes.what = 1;
										mes.getData().putParcelable("msg",
												message);
										String groupname = "未知讨论组";
										try
										{
											NGroup nGroup = HessionFactoryService
													.getGroupService()
													.getGroup(
															HessionFactoryService
																	.getClientkey(),
															noff.getGroupId());
											if (nGroup != null)
											{
												groupname = nGroup
														.getDisplayName();
											}
											else
											{
												groupname = "未知讨论组";
											}
										} catch (ClientkeyFailedException e)
										{
										} catch (Exception e)
										{
										}
										mes.getData()
												.putString("Name",
														groupname);
										mes.getData().putString("groupid",
												noff.getGroupId());
										mes.getData().putInt("type", 1);
										handler.sendMessage(mes);
									}
									else
									{
										sendMsgNotification();
										Intent intent = new Intent(
												"ocs.newmessage");
										intent.putExtra("ocsmessage.key",
												message);
										sendBroadcast(intent);
										if (groupid == null
												|| !groupid.equals(message
														.getGroupID()))
										{
											Intent gintent = new Intent(
													"ocs.getmessage");
											gintent.putExtra("oti.getmsg",
													message);
											sendBroadcast(gintent);
										}
									}
								}
							}
							else if (nm instanceof NAbstractChat)
							{

								// A private chat can expand into several messages, one per text or
								// image piece. Each piece is stored, added to the recent list and
								// announced separately.
								if (nm instanceof NChat)
								{
									NChat nc = (NChat) nm;
									System.out.println(i + ":"
											+ nc.getContent());
									List<IMMessage> messages = taskMessage1(nc, 0);
									// A null list comes from a voice-call invite and is skipped
									// entirely.
									if (messages != null)
									{
										for (final IMMessage message : messages)
										{
											// Runs before storing. When status is 1 or 2 it sends
											// the configured auto-reply to the sender.
											autoReply(message);
											IMDbTools.saveMsg(IMCoreService.this.mContext, message.getFromSubJid().split("@")[0], message);
											HashMap<String, IMMessage> hm = new HashMap<String, IMMessage>();
											hm.put(message.getFromSubJid(), message);
											processRecent(message.getFromSubJid(), hm);
											((MainApplication)getApplicationContext()).getOcsConfig().setValue("menssge_sign", 1);
											if (sputil.getIsStart())
											{
												sendMsgNotification();
												Message mes = handler
														.obtainMessage();
												mes.what = 1;
												mes.getData().putParcelable(
														"msg", message);
												String notiName = IMDbTools
														.getOnePersonInfo(
																mContext,
																message.getFromSubJid())
														.getDisplayName();
												mes.getData().putString(
														"Name", notiName);
												mes.getData()
														.putBoolean(
																"presence",
																NapiImp
																		.isAvailable(nc
																				.getPresence()));
												mes.getData().putInt("type",
														0);
												handler.sendMessage(mes);
											}
											else
											{
												sendMsgNotification();
												Intent intent = new Intent(
														"ocs.newmessage");
												intent.putExtra(
														"ocsmessage.key",
														message);
												sendBroadcast(intent);
												if (to == null
														|| !to.equals(message
																.getFromSubJid()))
												{
													Intent gintent = new Intent(
															"ocs.getmessage");
													gintent.putExtra(
															"oti.getmsg",
															message);
													sendBroadcast(gintent);
												}
											}
										}
									}
								}
								// Group chats follow the same store, recent-list and announce
								// steps. The group name for the notification is fetched from the
								// server and falls back to the unknown-group label.
								if (nm instanceof NGroupChat)
								{
									NGroupChat ngc = (NGroupChat) nm;
									System.out.println(i + ":"
											+ ngc.getContent());
									List<IMMessage> messages = taskGroupMessage(
											ngc, 1);
									for (final IMMessage message : messages)
									{
										IMDbTools.saveMsg(IMCoreService.this.mContext, ngc.getGroupId().split("-")[4], message);
										HashMap<String, IMMessage> hm = new HashMap<String, IMMessage>();
										hm.put(ngc.getGroupId(), message);
										processGroupRecent(ngc.getGroupId(), hm);
										((MainApplication)getApplicationContext()).getOcsConfig().setValue("menssge_sign", 1);
										if (sputil.getIsStart())
										{
											sendMsgNotification();
											Message mes = handler
													.obtainMessage();
											mes.what = 1;
											mes.getData()
													.putParcelable("msg",
															message);
											String groupname = "未知讨论组";
											try
											{
												NGroup nGroup = HessionFactoryService
														.getGroupService()
														.getGroup(
																HessionFactoryService
																		.getClientkey(),
																ngc.getGroupId());
												if (nGroup != null)
												{
													groupname = nGroup
															.getDisplayName();
												}
												else
												{
													groupname = "未知讨论组";
												}
											} catch (ClientkeyFailedException e)
											{
											} catch (Exception e)
											{
											}
											mes.getData().putString("Name",
													groupname);
											mes.getData()
													.putString(
															"groupid",
															ngc
																	.getGroupId());
											mes.getData().putInt("type", 1);
											handler.sendMessage(mes);
										}
										else
										{
											sendMsgNotification();
											Intent intent = new Intent(
													"ocs.newmessage");
											intent.putExtra("ocsmessage.key",
													message);
											sendBroadcast(intent);
											if (groupid == null
													|| !groupid.equals(message
															.getGroupID()))
											{
												Intent gintent = new Intent(
														"ocs.getmessage");
												gintent.putExtra(
														"oti.getmsg",
														message);
												sendBroadcast(gintent);
											}
										}
									}
								}
							}
							else if (nm instanceof NGroupNotify)
							{
								NGroupNotify ngn = (NGroupNotify) nm;
								System.out.println(" 群组ID：" + ngn.getGroupId()
										+ " 消息：" + ngn.getMessage() + "版本："
										+ ngn.getLastModifyTime());
								// A group notice is stored as a transType 5 line in that group's
								// message table.
								if (ngn.getMessage() != null)
								{
									IMMessage msg = new IMMessage();
									msg.setType(1);
									msg.setGroupID(ngn.getGroupId());
									msg.setContent(ngn.getMessage());
									msg.setTransType(5);
									IMDbTools.saveMsg(mContext, ngn.getGroupId().split("-")[4], msg);
									// When the text equals the dissolved-group notice, the group's
									// messages, group row and recent row are all deleted. That
									// includes the notice that was just saved.
									if (ngn.getMessage().equals("群聊被解散"))
									{
										IMDbTools.deleteAllMsg(mContext, ngn.getGroupId().split("-")[4]);
										IMDbTools.deleteGroupEntity(mContext, ngn.getGroupId());
										IMDbTools.deleteRecentEntity(mContext, ngn.getGroupId());
									}
									// "ocs.groupnotify" is broadcast with the text whether or not
									// the group is the open one.
									if (groupid != null
											&& groupid
													.equals(ngn.getGroupId()))
									{
										Intent ngnintent = new Intent(
												"ocs.groupnotify");
										ngnintent.putExtra("groupNotify",
												ngn.getMessage());
										sendBroadcast(ngnintent);
									}
									else
									{
										Intent ngnintent = new Intent(
												"ocs.groupnotify");
										ngnintent.putExtra("groupNotify",
												ngn.getMessage());
										sendBroadcast(ngnintent);
									}
								}
							}
							else if (nm instanceof NNewsNotify)
							{
								NNewsNotify nnn = (NNewsNotify) nm;
								System.out
										.println("getGrouptype:"
												+ nnn
														.getGrouptype()
												+ "getMessage:"
												+ nnn
														.getMessage()
												+ "getMid:"
												+ nnn.getMid()
												+ "getSendTime:"
												+ nnn
														.getSendTime()
												+ "getSubType:"
												+ nnn
														.getSubType()
												+ "getType:"
												+ nnn.getType());

								// News is saved, counted in the system recent row, signalled by a
								// short vibration and a broadcast, then handed to handler code 5.
								if (nnn != null) {
									BubbleNews bn = new BubbleNews(
											nnn.getMid() + "",
											nnn.getGrouptype(), nnn
													.getMessage(),
											nnn.getLevelId(), Long
													.toString(nnn
															.getSendTime()));
									IMDbTools.saveBubbleNewsMsg(
											IMCoreService.this.mContext, bn);
									processNewsNotify(bn);
									processVibrator1();
									sendMsgNotification();
									Intent ngnintent = new Intent(
											"com.talvefen.bubblesnews");
									ngnintent.putExtra("bubblenews.key",
											bn);
									sendBroadcast(ngnintent);
									Message mes = handler.obtainMessage();
									mes.what = 5;
									mes.getData().putParcelable("msg", bn);
									// Type 0 (background) makes code 5 take over the foreground
									// notification. Type 1 posts a normal notification that opens
									// RequestActivity.
									if (sputil.getIsStart()) {
										mes.getData().putInt("type", 0);
									} else {
										mes.getData().putInt("type", 1);
									}
									handler.sendMessage(mes);
								}
							}
						}
						// Reached only when the whole pass succeeded. If it throws, mids keeps the
						// previous ids, so they are sent again on the next call.
						mids = _mids.toArray(new Long[0]);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					} catch (ClientkeyFailedException e)
					{
						e.printStackTrace();
						// Marks the session as down so that isLogin-based checks see it. Contacts
						// are shown as OFFLINE until autoReConnect logs in again.
						HessionFactoryService.isLogined = false;
						Intent intent = new Intent();
						intent.setAction("com.ocs.disconnect");
						intent.setAction("com.ocs.connectfailure");
						sendBroadcast(intent);
						for (NodeResource nodeResource : NapiImp.nodeTreeList)
						{
							if (nodeResource.getnPerson() != null)
								sendPresenceHandle(2, nodeResource.getnPerson()
										.getName(), "OFFLINE");
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						HessionFactoryService.isLogined = false;
						Intent intent = new Intent();
						intent.setAction("com.ocs.disconnect");
						intent.setAction("com.ocs.connectfailure");
						sendBroadcast(intent);
						for (NodeResource nodeResource : NapiImp.nodeTreeList)
						{
							if (nodeResource.getnPerson() != null)
								sendPresenceHandle(2, nodeResource.getnPerson()
										.getName(), "OFFLINE");
						}
					}
				}
			}
		});
	}

	// =========================send message to server================================
	private void threadMsg(final IMMessage newMessage) {
		// Sends a text message on its own HelpThread. For outgoing messages fromSubJid holds the
		// recipient, and type 0 goes to chat while any other type goes to groupChat.
		new HelpThread(newMessage.getMsgid() + "", newMessage) {
			@Override
			public void run() {
				threadNumber.put(getThreadName(), this);
				try {
					if (getMsg().getType() == 0) {
						HessionFactoryService.getChatService().chat(
								HessionFactoryService.getClientkey(),
								getMsg().getFromSubJid(), getMsg().getContent(),
								"微软雅黑", 9, false, false, false, "000000",
								getMsg().getTransType());
					} else {
						HessionFactoryService.getChatService().groupChat(
								HessionFactoryService.getClientkey(),
								getMsg().getFromSubJid(), getMsg().getContent(),
								"微软雅黑", 9, false, false, false, "000000",
								getMsg().getTransType());
					}
					// State 0 means sent and state 2 means the send threw. Either way the row is
					// updated and "ocs.updatemessage" lets the chat screen redraw it.
					getMsg().setState(0);// 设置消息状态，0：表示发送成功，
					IMDbTools.updateMsg(mContext, getMsg());
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", getMsg());
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
					getMsg().setState(2);// 设置消息状态，2：表示发送异常
					IMDbTools.updateMsg(mContext, getMsg());
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", getMsg());
					sendBroadcast(intent);
				}
			}
		}.start();
	}

	private void threadFile(final IMMessage newMessage) {
		new HelpThread(newMessage.getMsgid() + "", newMessage) {
			@Override
			public void run() {
				threadNumber.put(getThreadName(), this);
				// 获取文件名字
				String filename = StringTools.getFileName(getMsg().getContent().split("\n")[0]);
				// The server id is the MD5 of the local path string, not of the file's bytes, so
				// sending the same path again reuses the same id. The "overwrite" parameter "1"
				// goes with the upload.
				String fileId = MD5Helper.getMD5(getMsg().getContent()
						.split("\n")[0]);
				long fileLength = FileTools.getFileSizeLong(getMsg().getContent()
						.split("\n")[0]);
				System.out.println("filename:" + filename + "fileId:" + fileId);
				// 文件上传请求后台
				Map<String, String> params = new HashMap<String, String>();
				params.put("fileId", "offlinefile/" + fileId);
				params.put("overwrite", "1");
				Log.e(TAG_SERVICE, getMsg().getContent());
				FormFile file = new FormFile(getMsg().getContent().split("\n")[0], new File(getMsg().getContent()
						.split("\n")[0]), "file", null);
				try {
					boolean ifSueeced = FileUploadAction.post(
							ParaConfig.UPLOAD_FILE_URL, params, file);
					IMMessage ocsmsg = getMsg();
					if (ifSueeced) {
						ocsmsg.setState(0);// 发送成功
						// The file announcement carries the id, the name taken from the path, and
						// its length. If the announcement throws, the catch sets state 2.
						sendFileMsg(getMsg().getType(), fileId, filename,
								fileLength, getMsg().getFromSubJid());
					} else {
						ocsmsg.setState(2);// 发送失败
					}
					IMDbTools.updateMsg(mContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				} catch (Exception e1) {
					e1.printStackTrace();
					IMMessage ocsmsg = getMsg();
					ocsmsg.setState(2);// 发送失败
					IMDbTools.updateMsg(mContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				}

			}
		}.start();
	}

	/**
	 * Uploads a picture whose content is its local path, stored on the server as
	 * "offlinefile/<md5>.jpg". It then sends the text token "img:{<md5>.jpg}", which the receiving
	 * side's image pattern splits out and downloads.
	 */
	private void threadPic(final IMMessage newMessage) {
		new HelpThread(newMessage.getMsgid() + "", newMessage) {
			@Override
			public void run() {
				threadNumber.put(getThreadName(), this);
				String fileId = MD5Helper.getMD5(getMsg().getContent());
				System.out.println("fileId:" + fileId);
				// 文件上传请求后台
				Map<String, String> params = new HashMap<String, String>();
				params.put("fileId", "offlinefile/" + fileId + ".jpg");
				params.put("overwrite", "1");
				Log.e(TAG_SERVICE, getMsg().getContent());
				FormFile file = new FormFile(getMsg().getContent(), new File(
						getMsg().getContent()), "file", null);
				try {
					boolean ifSueeced = FileUploadAction.post(
							ParaConfig.UPLOAD_FILE_URL, params, file);
					IMMessage ocsmsg = getMsg();
					if (ifSueeced) {
						ocsmsg.setState(0);// 发送成功
						sendMsg(getMsg().getType(), "img:{" + fileId
								+ ".jpg" + "}", 0, getMsg()
								.getFromSubJid());
					} else {
						ocsmsg.setState(2);// 发送失败
					}
					IMDbTools.updateMsg(mContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				} catch (Exception e1) {
					e1.printStackTrace();
					IMMessage ocsmsg = getMsg();
					ocsmsg.setState(2);// 发送失败
					IMDbTools.updateMsg(mContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				}

			}
		}.start();
	}

	private void threadPpt(final IMMessage newMessage) {
		new HelpThread(newMessage.getMsgid() + "", newMessage) {
			@Override
			public void run() {
				threadNumber.put(getThreadName(), this);
				String fileId = MD5Helper.getMD5(getMsg().getContent().split("\n")[0]);
				// 文件上传请求后台
				Map<String, String> params = new HashMap<String, String>();
				params.put("fileId", "offlinefile/" + fileId);
				params.put("overwrite", "1");
				Log.e(TAG_SERVICE, getMsg().getContent());
				FormFile file = new FormFile(getMsg().getContent().split("\n")[0], new File(getMsg().getContent()
						.split("\n")[0]), "file", null);
				try {
					boolean ifSueeced = FileUploadAction.post(ParaConfig.UPLOAD_FILE_URL, params, file);
					IMMessage ocsmsg = getMsg();
					if (ifSueeced) {
						ocsmsg.setState(0);// 发送成功
						sendMsg(getMsg().getType(), ParaConfig.SEND_MESSAGE_URL + fileId + "\n"
								+ getMsg().getContent().split("\n")[1],
								getMsg().getTransType(), getMsg()
										.getFromSubJid());
					} else {
						ocsmsg.setState(2);// 发送失败
					}
					IMDbTools.updateMsg(mContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				} catch (Exception e1) {
					e1.printStackTrace();
					IMMessage ocsmsg = getMsg();
					ocsmsg.setState(2);// 发送失败
					IMDbTools.updateMsg(mContext, ocsmsg);
					threadNumber.remove(getThreadName());
					Intent intent = new Intent("ocs.updatemessage");
					intent.putExtra("ocsmessage.key", ocsmsg);
					sendBroadcast(intent);
				}

			}
		}.start();
	}
	
	/**
	 * Sends one text to a JID (type 0) or a group (any other type), with the same fixed font, size
	 * and colour arguments as threadMsg.
	 */
	private void sendMsg(int type, String messageContent, int transType,
						 String to) throws NumberFormatException, ClientkeyFailedException {
		if (type == 0) {
			HessionFactoryService.getChatService().chat(
					HessionFactoryService.getClientkey(), to,
					messageContent, "微软雅黑", 9, false, false, false,
					"000000", transType);
		} else {
			HessionFactoryService.getChatService().groupChat(
					HessionFactoryService.getClientkey(), to,
					messageContent, "微软雅黑", 9, false, false, false,
					"000000", transType);
		}
	}


	/**
	 * Announces an uploaded file to a person (type 0) or a group (any other type) by id, name and
	 * byte length.
	 */
	private void sendFileMsg(int type, String fileId, String fileName,
			long fileLength, String to) throws NumberFormatException,
			ClientkeyFailedException {
		if (type == 0) {
			HessionFactoryService.getFileService().fileChat(
					HessionFactoryService.getClientkey(), to, fileId,
					fileName, fileLength);
		} else {
			HessionFactoryService.getFileService().groupFileChat(
					HessionFactoryService.getClientkey(), to, fileId,
					fileName, fileLength);
		}
	}
	/**
	 * Moves a presence update from a worker thread to the handler. flag becomes msg.what, and this
	 * file always passes 2. The raw presence string is turned into a status and an availability
	 * flag here.
	 */
	private void sendPresenceHandle(int flag, String jid, String presence)
	{
		Message mes = handler.obtainMessage();
		mes.what = flag;
		mes.getData().putString("JID", jid);
		mes.getData().putString("presenceStatus",
				NapiImp.getStatus(presence));
		mes.getData().putBoolean("presenceAvailable",
				NapiImp.isAvailable(presence));
		handler.sendMessage(mes);
	}

	/**
	 * Keeps the text after the last "/" or "\". For example "C:\docs\a.txt" gives "a.txt" and
	 * "dir/b.png" gives "b.png". A name with no separator comes back unchanged, because the index
	 * is -1.
	 */
	private static String baseFileName(String name)
	{
		if (name == null)
		{
			return null;
		}
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(index + 1);
	}

	/**
	 * Unboxes the acknowledgement ids for getMessageSafe. An empty array gives an empty array.
	 */
	private long[] warpLong(Long[] l)
	{
		long[] ls = new long[l.length];
		for (int i = 0; i < ls.length; i++)
		{
			ls[i] = l[i];
		}
		return ls;
	}

	/**
	 * Builds the one-line preview used in the recent list and in notifications. Picture, file,
	 * voice and location messages become fixed labels. A null message becomes "".
	 */
	private String typeStringSwitch(IMMessage imMessage)
	{
		String s;
		if (imMessage == null)
		{
			s = "";
		}
		else if (imMessage.getTransType() == 2)
		{
			s = "[图片]";
		}
		else if (imMessage.getTransType() == 3)
		{
			s = "[文件]";
		}
		else if (imMessage.getTransType() == 4)
		{
			s = "[语音]";
		}
		else if (imMessage.getTransType() == 7)
		{
			s = "[位置]";
		}
		else if (imMessage.getContent().startsWith("Card:{") && imMessage.getContent().endsWith("}")
				&& imMessage.getContent().contains(",")){
			// A contact card "Card:{nick,...}" is previewed as "@nick". For example
			// "Card:{Tom,123}" gives "@Tom".
			String msg = imMessage.getContent();
			String nickName = msg.substring(msg.indexOf("{")+1, msg.indexOf(","));
			s = "@" + nickName;
		}
		else
		{
			s = imMessage.getContent();
		}
		return s;
	}

	/**
	 * Tells a receiver elsewhere that a message arrived, along with whether a phone call is in
	 * progress.
	 */
	private void sendMsgNotification()
	{
		Intent intentNotification = new Intent();
		intentNotification.putExtra("isPhone", isPhone);
		intentNotification.setAction("com.talvefen.MessageComeReceive");
		sendBroadcast(intentNotification);
	}

	/**
	 * Replies only when the configured status is 1 or 2, which sendState publishes as BUSY and
	 * AWAY. Replies are sent with transType 1 and incoming transType 1 is never answered, so one
	 * auto-reply does not trigger another.
	 */
	private void autoReply(IMMessage message)
	{
		if (((MainApplication) this.getApplicationContext()).getOcsConfig()
				.getInt("status") == 1
				|| ((MainApplication) this.getApplicationContext())
						.getOcsConfig().getInt("status") == 2)
		{
			if (message.getTransType() != 1)
			{
				try
				{
					HessionFactoryService.getChatService().chat(
							HessionFactoryService.getClientkey(),
							message.getFromSubJid(),
							((MainApplication) this.getApplicationContext())
									.getOcsConfig().getString(
											"set_auto_reply_value1"),
							"微软雅黑", 9, false, false, false, "000000", 1);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Publishes presence from the configured status: 2 is AWAY, 1 is BUSY, and any other value is
	 * ONLINE. It throws ClientkeyFailedException to the caller instead of catching it.
	 */
	private void sendState() throws ClientkeyFailedException
	{
		if (((MainApplication) this.getApplicationContext()).getOcsConfig()
				.getInt("status") == 2)
			HessionFactoryService.getSessionService().setPresence(
					HessionFactoryService.getClientkey(), "AWAY");
		else if (((MainApplication) this.getApplicationContext()).getOcsConfig()
				.getInt("status") == 1)
			HessionFactoryService.getSessionService().setPresence(
					HessionFactoryService.getClientkey(), "BUSY");
		else
			HessionFactoryService.getSessionService().setPresence(
					HessionFactoryService.getClientkey(), "ONLINE");
	}

	private void processVibrator()
	{
		vb = (Vibrator) getApplication()
				.getSystemService(Service.VIBRATOR_SERVICE);
		// The pattern alternates off and on times in milliseconds, and -1 means no repeat: wait
		// 100, vibrate 10, pause 100, vibrate 10000.
		vb.vibrate(new long[] { 100, 10, 100, 10000 }, -1);
		new Thread()
		{
			public void run()
			{
				try
				{
					sleep(2000);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// The 2-second timer cancels the pattern, so the long final pulse is cut short. vb
				// is a shared field, so this cancels whichever vibration was set last.
				vb.cancel();
			}
		}.start();
	}

	/**
	 * Shorter pattern for system news (wait 10, vibrate 10, pause 100, vibrate 3000), cancelled
	 * after 1 second.
	 */
	private void processVibrator1()
	{
		vb = (Vibrator) getApplication()
				.getSystemService(Service.VIBRATOR_SERVICE);
		vb.vibrate(new long[] { 10, 10, 100, 3000 }, -1);
		new Thread()
		{
			public void run()
			{
				try
				{
					sleep(1000);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				vb.cancel();
			}
		}.start();
	}
}
