/*
 * Holds shared messaging constants: two service names, message transfer-type codes from -1 to 7,
 * external-storage cache directories, download and result status codes, file suffixes, and the
 * upload and download URLs. The directory paths are resolved from the external storage root when
 * the class is first loaded. The URLs are built from Constants.SERVER_IP and
 * Constants.SERVER_PORT. Some codes share a value across groups: RESULT_ERROR and RESULT_FILE are
 * both 2, and RESULE_OK and RESULE_CAMERA are both 0. A code therefore means something only
 * together with the group it is checked against. SEND_MESSAGE_URL ends in a query prefix and needs
 * the file ID appended.
 */
package com.talvefen.fplus.common;

import android.os.Environment;

/**
 * 转码等相关参数配置
 */
public class ParaConfig {
	
	//相关后台service
	public static final String MAIN_SERVICE = "com.talvefen.IM_CORE_SERVICE";
	/**
	 * Both service names are plain strings, so the text must match exactly wherever the service is
	 * declared or started.
	 */
	public static final String UPDATE_SERVICE = "com.talvefen.OCS_UPDATE_SERVICE";

	// 消息类型 **********************************************
	/**
	 * 0:无法重发消息
	 **/
	public final static int MSG_TRANSTYPE_ZERO = 0;
	/**
	 * 1:语音消息
	 **/
	public final static int MSG_TRANSTYPE_ONE = 1;
	/**
	 * 2:本地文件消息 **/
	public final static int MSG_TRANSTYPE_TWO = 2;
	/**
	 * 3:发送图片消息
	 **/
	public final static int MSG_TRANSTYPE_THREE = 3;
	/**
	 * 4:网络图片消息
	 **/
	public final static int MSG_TRANSTYPE_FOUR = 4;
	/**
	 * 5:网络语音消息
	 **/
	public final static int MSG_TRANSTYPE_FIVE = 5;
	/**
	 * 6:网络文件消息
	 **/
	public final static int MSG_TRANSTYPE_SIX = 6;
	/**
	 * 7:重发坐标消息
	 **/
	public final static int MSG_TRANSTYPE_SEVEN = 7;
	/**
	 * -1:消息转码错误
	 */
	public final static int MSG_TRANSTYPE_MINUSONE = -1;

	// 目录配置*************************************************************
	/**
	 * 发布图片缓存目录
	 **/
	public static final String STORE_PIC = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/OCS/file/transpic/";
	/**
	 * 下载文件目录
	 **/
	public static final String STORE_FILE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/OCS/file/transfile/";
	/**
	 * 下载声音目录
	 **/
	public static final String STORE_SOUND = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/OCS/file/transppt/";

	// 结果集*****************************************************************
	/**
	 * 错误
	 **/
	public final static int RESULT_ERROR = 2;
	/**
	 * 未读
	 **/
	public final static int RESULT_NO_READ = 3;
	/**
	 * 文件
	 **/
	public final static int RESULT_FILE = 2;
	/**
	 * 涂鸦
	 **/
	public final static int RESULT_TUYA = 8;
	/**
	 * 位置
	 **/
	public final static int RESULT_LOCATION = 7;

	// 其它******************************************************************
	/**
	 * 正在下载
	 **/
	public final static int RESULE_ING = 1;
	/**
	 * 没有下载
	 **/
	public final static int RESULE_NODOWNLOAD = -1;
	/**
	 * 下载完成
	 **/
	public final static int RESULE_OK = 0;

	/**
	 * 拍摄图片
	 **/
	public final static int RESULE_CAMERA = 0;
	/**
	 * 本地图片
	 **/
	public static final int RESULE_PICTURE = 1;

	/** 图片后缀 */
	public final static String IMAGE_SUFFIX = ".jpg";

	/** 声音后缀 */
	public final static String AUDIO_SUFFIX = ".mp3";
	
	/** 上传文件地址 */
	public static final String UPLOAD_FILE_URL = "http://"
			+ Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/fx/uploadFile.action";
	/** 文件下载地址（后接文件ID） */
	public static final String SEND_MESSAGE_URL = "http://"
			+ Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/fx/downloadFile.action?fileId=offlinefile/";
	
}
