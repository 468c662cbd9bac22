/*
 * Holds the server address and port, and builds the session service, upload and download URLs from
 * them, so changing either one retargets all three endpoints.
 */
package com.fenvavex.friendcircledemo;

public class Constants {
	
	public static final String SERVER_IP = "203.0.113.1";
	public static final String SERVER_Port = "9090";
	public static final String SESSION_SERVICE_URL = "http://" + SERVER_IP +":"+SERVER_Port+ "/fx/hessian/FxService";
	
	//上传文件
	public static final String UPLOAD_IMAGE_FILE_URL = "http://" + SERVER_IP +":"+SERVER_Port+"/fx/uploadFile.action";
	
	//下载附件
	public static final String DOWNLOAD_IMAGE_FILE_URL = "http://" + SERVER_IP +":"+SERVER_Port+ "/fx/downloadFile.action";
	
	
}
