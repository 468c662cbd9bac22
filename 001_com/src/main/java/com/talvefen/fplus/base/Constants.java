/*
 * Holds shared string keys, storage path fragments, integer share-platform codes and identity
 * markers used across the app; it contains only constants and no behavior.
 */
package com.talvefen.fplus.base;

/**
 * app用到的键值常量
 */
public class Constants {

	/**
	 * 当前保持的用户名
	 */
	public static final String LAST_USER_NAME= "LAST_USER_NAME";
	/**
	 *  连接设备时的 token
	 */
	public static final String TOKEN = "TOKEN";
	/**
	 * 连接设备时的 token 有效期时间
	 */
	public static final String TOKEN_TIME = "TOKEN_TIME";
	/**
	 * 存储用户登陆名
	 */
	public static final String USER_NAME = "USER_NAME";
	/**
	 * 存储用户登陆密码
	 */
	public static final String USER_PASSWORD = "USER_PASSWORD";
	/**
	 * 存储用户昵称
	 */
	public static final String USER_NICKNAME = "USER_NICKNAME";
	/**
	 * 存储用户头像
	 */
	public static final String USER_ICON = "USER_ICON";
	/**
	 * 引导页已显示标识
	 */
	public static final String GUIDE_IS_SHOWED = "GUIDE_IS_SHOWED";
	
	/**
	 * Prefix only: a full key is this text with a further part appended after the trailing
	 * underscore.
	 */
	public static final String NETCHECK_INTERNET_DEVICE_HEADER = "NETCHECK_INTERNET_DEVICE_";
	/**
	 *   照片路径
	 */
	public static final String PHOTO_PATH = "/.fplus/home/snapshot/";
	
	/**
	 * Begins and ends with a slash, like the other paths here, so it can be joined between a
	 * storage root and a file name.
	 */
	public static final String VIDEO_THUMBNAIL_TEMP_PATH = "/.fplus/home/temp/";
	
	/**
	 *   SDCARD 数据库文件路径
	 */
	public static final String SDCARD_DB_PATH = "/.fplus/home/db/";
	
	public static final int SINA = 1; // 新浪微博
	public static final int TENCENT = 2; // 腾讯微博
	public static final int QZONE = 3; // QQ空间
	public static final int QQ = 7; // QQ
	public static final int EMAIL = 12; // 邮件
	public static final int SHORT_MSG = 13; // 短信
	
	/**
	 * 储存分享登陆信息
	 */
	public static final String TOKEN_SECRET = "TOKEN_SECRET";
	/**
	 * Plain key name, filed with the share login information above.
	 */
	public static final String USER_TYPE = "USER_TYPE";
	
	
	
	/**
	 *  消息标识
	 */
	public static final Object MESSAGE_USER_LOGIN = new Object();
	/**
	 * Each marker is a distinct Object with no content, so it equals only itself and must be
	 * compared by identity.
	 */
	public static final Object MESSAGE_USER_LOGOUT = new Object();
	public static final Object MESSAGE_USER_INFO_CHANGED = new Object();
	public static final Object CONNECTION_IS_CHANGED = new Object();
	public static final Object DEVICE_INFO_CHNAGED = new Object();
	
	// 保存wifi密码的键前缀
	public  static final String WIFI_NAME_PWD_HEADER = "WIFI_NAME_PWD_";
	// 保存wifi名称历史列表的键
	public  static final String WIFI_NAME_HISTORY_LIST = "WIFI_NAME_HISTORY_LIST";

}
