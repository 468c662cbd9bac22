/*
 * Builds HTTP endpoint strings once, at class initialisation, by joining Constants.SERVER_IP to
 * fixed server paths. The one exception, DOWNLOAD_IMAGE_FILE_URL, adds an explicit port; every
 * other URL names none, so the HTTP default port applies. Reading F_SERVER_IP first initialises
 * Constants, and the field initialisers below run in textual order after it, so all of them see
 * the same address. The fields are mostly public and non-final, but reassigning F_SERVER_IP
 * afterwards does not rebuild any of them.
 */
package com.talvefen.fplus.common;

public class FConstantsUrl {
	/**
	 * Copies the address once; a later change to Constants.SERVER_IP does not flow here, and a
	 * later change here does not flow into the URLs built below.
	 */
	public static String F_SERVER_IP =Constants.SERVER_IP;
	//  获取热门朋友
	public static String getHotFriend = "http://" + F_SERVER_IP
						  			  + "/font/platform/member/getMemberByKey";
    //  热门群组
    public static String getHotGroup = "http://" + F_SERVER_IP
				                      + "/font/platform/group/getHotGroupItems";
    //  关注对方
    public static String addAttentionMember = "http://" + F_SERVER_IP
    		                          + "/font/platform/member/addAttentionMember";
    //  取消关注对方
    public static String removeAttentionMember = "http://" + F_SERVER_IP
                                      + "/font/platform/member/removeAttentionMember";
    //   查询谁关注我
    public static String getFromFriend = "http://" + F_SERVER_IP
	                             + "/font/platform/member/getFriendByKey";
    //  背景我
    public static String backFriendMember = "http://" + F_SERVER_IP
    		                  + "/font/platform/member/backMember";
    //  取消背景我
    public static String removeBackFriendMember = "http://" + F_SERVER_IP
	                         + "/font/platform/member/removeBackMember";

    //获取请求网络图片路径
	public static  String BASIC_URL_IMAGE ="http://"+F_SERVER_IP;
	//请求路径
	public static  String BASIC_URL ="http://"+F_SERVER_IP+"/font/platform/member";

	/**
	 * Base for group endpoints, parallel to BASIC_URL for member endpoints; callers append the
	 * rest of the path.
	 */
	public static  String BASIC_GROUP_URL ="http://"+F_SERVER_IP+"/font/platform/group";
	//根据关键字搜索群
	public static String getGroupMemberByKey ="http://"+F_SERVER_IP+"/font/platform/member/getGroupMemberByKey";

	public static String getPersonFaceOrName ="http://"+F_SERVER_IP+"/font/platform/member/getPersonFaceOrName";

	 /**
	  * The only URL here with an explicit port, and the only final field, so it cannot be
	  * reassigned at runtime.
	  */
	 public static final String DOWNLOAD_IMAGE_FILE_URL ="http://"+ F_SERVER_IP + ":9090/fx/downloadFile.action";

	public static String sendMessage = "http://"+F_SERVER_IP+"/font/platform/member/sendMessage";

	//找回密码使用的发短信
	public static String findPassword = "http://"+F_SERVER_IP+"/font/platform/member/findPassword";

	public static String confirmAttention = "http://"+F_SERVER_IP+"/font/platform/member/confirmAttention";

	public static String confirmBack = "http://"+F_SERVER_IP+"/font/platform/member/confirmFmBack";

	/**
	 * Ends with a slash so that a photo file name can be appended directly.
	 */
	public static String memberPhoto = "http://"+F_SERVER_IP+"/upload/member/photo/";

	public static String getAttentionFrom ="http://"+F_SERVER_IP+"/font/platform/member/getAttentionFrom";

	public  static String getAttentionTo = "http://"+F_SERVER_IP+"/font/platform/member/getAttentionTo";

	public  static String checkIsFirstLogin="http://"+F_SERVER_IP+"/font/platform/member/checkIsFirstLogin";
}
