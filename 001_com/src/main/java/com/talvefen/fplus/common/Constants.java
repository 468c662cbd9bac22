/*
 * Holds app-wide settings: broadcast action names, preference and database file names, server
 * address and port, font defaults, and arrays of labels and drawable or raw resource ids that
 * screens read by index. Most values are compile-time constants. SERVER_IP, SERVER_PORT and a few
 * other fields are mutable statics, so assigning them at runtime changes what later readers see.
 * Several URL strings, here and in FConstantsUrl, are built from SERVER_IP during class
 * initialisation, so they keep the address that was current then. Label arrays and icon arrays
 * form parallel pairs, and each pair must keep the same length and order.
 */
package com.talvefen.fplus.common;

import com.talvefen.fplus.R;

public class Constants {
	public static final int LOCAL_BUSINESS_CARD = 127;
	public static final int PHONE_BUSINESS_CARD = 128;
	/**
	 * Hex literals, so the two notification ids are distinct; posting another notification with
	 * the same id would replace the one shown.
	 */
	public static final int NOTIFY_ID_UPDATE_DOWNLOAD = 0x1111;
	public static final int NOTIFY_ID_BACKGROUND = 0x119;
	/**
	 * Begins with a slash and carries no host, so callers join it to a storage root or base
	 * address; the same holds for APK_VERSION_URL.
	 */
	public static final String APK_VERSION_DOWNLOAD_FILE = "/OCS/download";
	public static final String APKNAME = "ocs.apk";
	public static final String APK_VERSION_URL = "/mobile/version.json";
	public static final String APK_VERSION_ALL_URL = "http://update.example/ocs/androidupgrade/newVersion.php";
	public static final String APK_VERSION_ALL_DOWNLOAD = "http://update.example/ocs/androidupgrade/ocs.zip";
	
	// 退出登录
	public static final String BACKGROUND_ACTION = "com.ocs.sendmsg";
	// 关闭通知
	public static final String ACTION_NOTIFICATION_CONTROL = "action_notification_control";
	// 密码错误
	public static final String PWD_ERROR = "com.talvefen.pwderror";
	//修改密码
	public static final String CHANGE_PASSWARD = "changepassward";
	// 获得消息的广播
	public static final String NEW_MESSAGE_ACTION = "ocs.newmessage";
	// 消息广播的接收方只收持有此权限（本应用）发出的广播
	public static final String MESSAGE_PERMISSION = "com.talvefen.fplus.permission.MESSAGE";
	// 获得群消息的广播
	public static final String NEW_GROUPMESSAGE_ACTION = "ocs.newgroupmessage";
	// 获得声音聊天的广播
	public static final String GET_VOICE_ACTION = "ocs.getvoice";
	// 取消声音聊天
	public static final String CANCEL_VOICE_ACTION = "ocs.cancelvoice";
	// 取消视频聊天
	public static final String CANCEL_VIDEO_ACTION = "ocs.cancelvideo";
	// 获得群组通知的广播
	public static final String GET_MESSAGE_ACTION = "ocs.getmessage";
	// 更新消息的广播
	public static final String UPDATE_MESSAGE_ACTION = "ocs.updatemessage";
	// 更新消息和视图的广播
	public static final String CHANGEHEART = "changeheart";
	public static final String UPDATE_DATA_VIEW = "com.talvefen.updateDataAndView";
	// 发送消息的广播
	public static final String SEND_MESSAGE_ACTION = "ocs.sendmessage";
	// 群组更新
	public static final String GROUP_NITIFY = "ocs.groupnotify";
	// 重连成功的广播
	public static final String RECONNECT_SUCCESS = "com.ocs.connectsuccess";
	// 开始重连的广播
	public static final String REPEAT_CONNECT = "com.ocs.repeatconnect";
	// 重连失败的广播
	public static final String RECONNECT_FAILURE = "com.ocs.connectfailure";
	// 连接断开的广播
	public static final String CONNECT_DUAN = "com.ocs.disconnect";
	// 保存ip，端口号
	public static final String IP_PORT = "IPPort";
	// 保存用户名，密码的文件名
	public static final String SAVE_USER = "SaveUser";
	// PREFERENCES生成的XML文件名称
	public static final String SETTING = "setting";
	// 生成的xml文件名称
	public static final String CON_DBNAME = "plconfig.db";
	// 数据库名称
	public static final String DBNAME = "ocs.db";
	// 数据库版本号。修改了数据库结构，该数据库版本号要++
	public static final int DATABASE_VERSION_NUMBER = 1;
	//检查内存卡
	public static final String CHECK_SDCARD = "check_sdcard";

	// 更新联系人的广播
	public static final String ROSTER_UPDATED = "ocs.roster.updated";
	public static final String ROSTER_UPDATED_KEY = "ocs.roster.updated.key";
	// 删除联系人的广播
	public static final String ROSTER_DELETED = "ocs.roster.deleted";
	public static final String ROSTER_DELETED_KEY = "ocs.roster.deleted.key";
	// 添加联系人的广播
	public static final String ROSTER_ADDED = "ocs.roster.added";
	public static final String ROSTER_ADDED_KEY = "ocs.roster.added.key";
	// 联系人状态更新的广播
	public static final String ROSTER_PRESENCE_CHANGED = "ocs.presence.changed";
	// 接收到用户订阅的广播
	public static final String ROSTER_SUBSCRIPTION = "ocs.subscribe";
	public static final String ROSTER_SUB_FROM = "ocs.subscribe.from";
	// 振动、视频、语音及取消时发送的默认消息
	public static final String Mobile_vibration = "Quiver:{183FE082AA9F44D880E0EE1DBBD2F02F}";
	/**
	 * The video, voice and two cancel messages share the same braced suffix and differ only in
	 * their prefix, so changing the suffix in one of them separates it from the other three.
	 */
	public static final String Mobile_video = "Video:{A50ABBA8132A77191791390C3EB19FA1}";
	public static final String Mobile_voice = "Voice:{A50ABBA8132A77191791390C3EB19FA1}";
	public static final String Mobile_cancelVideo = "CancelVideo:{A50ABBA8132A77191791390C3EB19FA1}";
	public static final String Mobile_cancelVoice = "CancelVoice:{A50ABBA8132A77191791390C3EB19FA1}";

	

	/**
	 * Read once at class load from the system property fplus.server.ip, falling back to the
	 * loopback address; it is public and non-final, but URLs built from it keep the value seen at
	 * initialisation.
	 */
	public static String SERVER_IP = System.getProperty("fplus.server.ip", "127.0.0.1");
	/**
	 * Mutable; UPLOAD_IMAGE_FILE_URL takes its value at class initialisation, so later changes do
	 * not reach that URL.
	 */
	public static int SERVER_PORT = 9090;
	public static String SERVER_DOMAIN = "fx";
	public static String SERVER_VOICE_IP = "192.168.1.116";
	// true线上 false 线下
	public static boolean isDebug = true;
	//log打印
	public static boolean isOutLog = false;
	// 办公欲文案
	public static final String[] text_office = { "扫一扫","QQ邮箱","新浪微博","通讯录","短信","邮件" };
	/**
	 * Index-aligned with text_office, six entries each, so entry 0 of both describes the same
	 * office item; add to or reorder both together.
	 */
	public static final Integer[] image_office = {R.drawable.shaoyishao,R.drawable.logo_qqmail,R.drawable.logo_xinlang,R.drawable.ic_launcher_contacts,R.drawable.ic_launcher_smsmms,R.drawable.email_icon };
	// 聊天输入法下的功能
	//表情、图片、拍照、快速回复、文件
	public static final String[] text_common_function = { "表情", "图片", "拍照", "快速回复","文件"};
	/**
	 * Five selectors matched by position to text_common_function: emotion, photo, camera, quick
	 * reply, file.
	 */
	public static final Integer[] image_common_function = {
			R.drawable.chat_tool_emotion_selector,
			R.drawable.chat_tool_photo_selector,
			R.drawable.chat_tool_camera_selector,
			R.drawable.chat_tool_quickreply_selector,
			R.drawable.chat_tool_send_file_selector
			};
	// 聊天输入法下的功能
	public static final String[]  text_group_function = { "表情", "图片", "拍照", "快速回复","文件"};
	/**
	 * Same five selectors in the same order as the one-to-one chat list, matched by position to
	 * text_group_function.
	 */
	public static final Integer[] image_group_function ={
			R.drawable.chat_tool_emotion_selector,
			R.drawable.chat_tool_photo_selector,
			R.drawable.chat_tool_camera_selector,
			R.drawable.chat_tool_quickreply_selector,
			R.drawable.chat_tool_send_file_selector
		};
	/**
	 * Public non-final arrays with identical contents but separate instances, so changing an
	 * element of one does not affect the other.
	 */
	public static String[] LONG_CONTACT1 = { "查看资料","发起对话","取消" };
	public static String[] LONG_CONTACT2 = { "查看资料","发起对话","取消" };
	// 通讯录铃声
	public static final Integer[] RING = { R.raw.office,R.raw.msg,R.raw.news,R.raw.newblogtoast
	};
	/**
	 * Four tab labels matched by position to MAIN_TAB_ICON; MENU_TEXTS1 and MAIN_TAB_ICON1 differ
	 * only in the fourth tab.
	 */
	public static final String[] MENU_TEXTS = { "首页", "群组", "演唱会", "我的" };
	public static final Integer[] MAIN_TAB_ICON = { R.drawable.box_home_light,
		R.drawable.box_group, R.drawable.box_concert, R.drawable.box_me };
	public static final String[] MENU_TEXTS1 = { "首页", "群组", "演唱会", "音乐" };
	public static final Integer[] MAIN_TAB_ICON1 = { R.drawable.box_home_light,
		R.drawable.box_group, R.drawable.box_concert, R.drawable.box_music };

	public static final Integer[] top_image = { R.drawable.popup_namecard,
		R.drawable.popup_changebg, R.drawable.popup_remark,R.drawable.menu_setallread };

	// 聊天背景图片
	public static final Integer[] chat_background_image = { R.drawable.chat_bg,
		R.drawable.chat_bg1, R.drawable.chat_bg2, R.drawable.chat_bg3,
		R.drawable.chat_bg4, R.drawable.chat_bg5, R.drawable.chat_bg6,
		R.drawable.chat_bg7, R.drawable.chat_bg8 };



	/**
	 * Five ascending sizes, so callers index them 0 to 4; an index of 5 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final float[] textSizes = { 12.0f, 15.0f, 18.0f, 21f, 23f};

	public final static int DEFAULT_SIZE = 9;
	public final static String DEFAULT_FONT = "微软雅黑";
	/**
	 * Six hexadecimal digits with no leading '#', so code that parses it as a color string must
	 * add the prefix itself.
	 */
	public final static String DEFAULT_COLOR = "000000";
	public final static boolean DEFAULT_BOLD = false;
	public final static boolean DEFAULT_UNDERLINE = false;
	public final static boolean DEFAULT_ITALIC = false;
	
	public static final String BUBBLENEWS = "系统消息";
	public static final String NEWS_BUBBLESNEWS = "com.talvefen.bubblesnews";
	/**
	 * Built from SERVER_IP at class initialisation, with the port written as the literal 9090 and
	 * not read from SERVER_PORT, so changing SERVER_PORT alone leaves this URL unchanged.
	 */
	public static final String DOWNLOAD_IMAGE_FILE_URL ="http://"+ SERVER_IP + ":9090/fx/downloadFile.action";

	
	/**
	 * Concatenates SERVER_IP and SERVER_PORT as they are at class initialisation; with the
	 * defaults this gives the loopback host, port 9090 and the path /fx/uploadFile.action.
	 */
	public static final String UPLOAD_IMAGE_FILE_URL ="http://"+ SERVER_IP + ":"+SERVER_PORT+"/fx/uploadFile.action";
	
	//表情宽高
	public final static int faceSize = 25;
	//相册选择可支持数量
	public static int SELECT_NUM = 6;


}
