/*
 * Calls the chat server's user endpoints in two ways. The async methods queue GET requests on one
 * shared AsyncHttpClient and report to the caller's handler. The String-returning methods block on
 * a fresh DefaultHttpClient, read the whole body, and return it whatever the status code. Relative
 * paths are joined to FConstantsUrl.BASIC_URL, while reomveBackList appends its query text to
 * FConstantsUrl.removeBackFriendMember.
 */
package com.fenvavex.friendcircledemo.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvefen.fplus.common.FConstantsUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientV1 {
	
	/**
	 * Static, so all instances share one client, and the 30-second timeout set in the static block
	 * applies to every async call.
	 */
	protected static AsyncHttpClient client = new AsyncHttpClient();
	
	static {
		client.setTimeout(30 * 1000);
	}
	
	
	protected String getAbsoluteUrl(String relativeUrl) {
		return FConstantsUrl.BASIC_URL + relativeUrl;
	}
	
	/**
	 * Copies the stream in 4096-byte chunks until read returns -1. toString then decodes the
	 * collected bytes with the platform default charset.
	 */
	protected String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString();
	}
	
	public void getPersonFaceOrName(String userCode,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// userCode is passed as a RequestParams value, so the library builds the query string for
		// it.
		params.add("userCode", userCode);
		client.get(getAbsoluteUrl("/getPersonFaceOrName"), params,
				responseHandler);
	}
	
	/**
	 * Blocks the calling thread until the full response body has been read.
	 */
	public String getPersonFaceOrName(String userCode) throws ClientProtocolException, IOException {
		String url = getAbsoluteUrl("/getPersonFaceOrName?userCode=" + userCode);
		HttpClient httpclient = new DefaultHttpClient(); 
		HttpGet httpGet = new HttpGet(url); 
		HttpResponse response = httpclient.execute(httpGet); 
		HttpEntity entity = response.getEntity();
		InputStream instream = entity.getContent();
		String str = inputStream2String(instream);
		// The status code is only logged, and a non-200 body is returned just like a success, so
		// callers tell the cases apart only from the returned text.
		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println("下载成功"+str);
		} else {
			System.out.println("下载失败"+str);
		}
		return str;
	}
	
	public String getBackList(String userCode) throws ClientProtocolException, IOException{
		String url = getAbsoluteUrl("/getBackList?userCode=" + userCode);
		HttpClient httpclient = new DefaultHttpClient(); 
		HttpGet httpGet = new HttpGet(url); 
		HttpResponse response = httpclient.execute(httpGet); 
		HttpEntity entity = response.getEntity();
		InputStream instream = entity.getContent();
		String str = inputStream2String(instream);
		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println("获取黑名单成功"+str);
		} else {
			System.out.println("获取黑名单失败"+str);
		}
		return str;
	}
	
	public String reomveBackList(String userCode,String friendCode) throws ClientProtocolException, IOException{
		// The URL comes from a full constant rather than getAbsoluteUrl, and type is always sent
		// as 0.
		String url = FConstantsUrl.removeBackFriendMember+"?userCode=" + userCode+"&friendCode="+friendCode+"&type="+0;
		HttpClient httpclient = new DefaultHttpClient(); 
		HttpGet httpGet = new HttpGet(url); 
		HttpResponse response = httpclient.execute(httpGet); 
		HttpEntity entity = response.getEntity();
		InputStream instream = entity.getContent();
		String str = inputStream2String(instream);
		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println("获取黑名单成功"+str);
		} else {
			System.out.println("获取黑名单失败"+str);
		}
		return str;
	}
	
	public void getBackList(String userCode,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.add("userCode", userCode);
		client.get(getAbsoluteUrl("/getBackList"), params,
				responseHandler);
	}
}
