/*
 * Uploads an image file from a fixed device path to the server's "/uploadIcon" endpoint as a
 * multipart POST, together with the given user code, and prints whether the server answered 200.
 * The request runs synchronously on the calling thread through a new client created for each call.
 */
package com.talvefen.fplus.me.http;

import com.talvefen.fplus.common.FConstantsUrl;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientv1 {
	
	//发起请求时的根路径
	protected String getAbsoluteUrl(String relativeUrl) {
		// The relative path is appended as-is, so callers pass a leading slash; "/uploadIcon"
		// becomes the base URL followed by "/uploadIcon".
		return FConstantsUrl.BASIC_URL + relativeUrl;
	}
	/**
	 * 上传固定路径的本地图片
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public void uploadIma(String userCode) throws ClientProtocolException, IOException{
		File file = new File("/storage/sdcard0/QQ/RecentChat/sample.jpg");
		String url = getAbsoluteUrl("/uploadIcon");
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);
		MultipartEntity mulentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		ContentBody fileBody = new FileBody(file);
		mulentity.addPart("userCode", new StringBody(userCode));
		mulentity.addPart("file", fileBody);
		httpPost.setEntity(mulentity);
		HttpResponse response = httpclient.execute(httpPost);
		
		// Only status 200 counts as success; the outcome is printed and nothing is returned or
		// thrown for other statuses.
		if(response.getStatusLine().getStatusCode()==200){
			System.out.println("上传成功" + response);
		}else{
			System.out.println("上传失败" + response);
		}
	}
	
	
}
