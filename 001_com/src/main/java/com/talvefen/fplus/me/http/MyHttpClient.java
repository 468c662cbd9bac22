/*
 * Wraps calls to the app's server endpoints in two styles. Most methods fill a RequestParams and
 * hand it to one static AsyncHttpClient with a 30-second timeout, so the reply arrives later
 * through the caller's handler. The uploadImg, uploadFaceImg(Bitmap), uploadGroupFaceImg and
 * removeIcon methods instead block on a new DefaultHttpClient, read the whole body into a string
 * and return it. Endpoint paths are joined to base URLs from FConstantsUrl, and getInstant returns
 * an instance created when the class loads.
 */
package com.talvefen.fplus.me.http;

import android.graphics.Bitmap;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvefen.fplus.common.FConstantsUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyHttpClient {

	/**
	 * Static, so every instance shares it, and the timeout set in the static block applies to
	 * every asynchronous request from this class.
	 */
	protected static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * The constructor is not private, so other instances can still be created, but they all use
	 * the same static client.
	 */
	private static MyHttpClient mh = new MyHttpClient();
	
	public static MyHttpClient getInstant(){
		return mh;
	}
	static {
		// 30000 ms is 30 seconds; this runs once at class load, before any request can be sent.
		client.setTimeout(30000);
	}

	// 发起请求时的根路径
	protected String getAbsoluteUrl(String relativeUrl) {
		return FConstantsUrl.BASIC_URL + relativeUrl;
	}

	/**
	 * Joins the same way as getAbsoluteUrl, but onto the image base URL.
	 */
	protected String getImageAbsoluteUrl(String relativeUrl) {
		return FConstantsUrl.BASIC_URL_IMAGE + relativeUrl;
	}

	/**
	 * Reads until read returns -1, in chunks of up to 4096 bytes, converting each chunk to text
	 * with the platform default charset and returning the concatenation.
	 */
	protected String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}

	/**
	 * The URL is passed through unchanged, unlike the endpoint methods below, which prefix the
	 * base URL.
	 */
	public void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler); 
	}

	public void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	/**
	 * 发起getPersonInfo请求
	 * 
	 * @param userCode
	 * @param responseHandler
	 */
	public void getPersonInfo(String userCode,
			AsyncHttpResponseHandler responseHandler) {
		// On a GET the params become the query string, e.g. userCode=abc gives
		// ".../getPersonInfo?userCode=abc".
		RequestParams params = new RequestParams();
		params.add("userCode", userCode);
		client.get(getAbsoluteUrl("/getPersonInfo"), params, responseHandler);
	}

	public void getAllInformation(String userCode,
			AsyncHttpResponseHandler responseHandler) {
		System.out.println("11111");
		RequestParams params = new RequestParams();
		System.out.println("22222");
		params.add("userCode", userCode);
		System.out.println(userCode);
		client.get(getAbsoluteUrl("/getAllInformation"), params,

		responseHandler);
		System.out.println("33333");
	}

	/**
	 * 上传头像
	 * 
	 * @param userCode
	 * @param filePath
	 * @param responseHandler
	 * @throws FileNotFoundException
	 */
	// 每个文件单独发起一次上传请求
	public void uploadIcon(String userCode, List<String> filePath,
			AsyncHttpResponseHandler responseHandler)
			throws FileNotFoundException {

		// Sends one POST per path, all sharing the same handler, so the handler is called once per
		// file; an empty list sends nothing.
		for (int i = 0; i < filePath.size(); i++) {
			RequestParams params = new RequestParams();
			params.put("userCode", userCode);
			// RequestParams.put throws FileNotFoundException for a missing file, which is why the
			// method declares it; files earlier in the list have already been queued by then.
			params.put("file", new File(filePath.get(i)));
			client.post(getAbsoluteUrl("/uploadIcon"), params, responseHandler);
		}

	}

	// 单个文件上传
	public void uploadIconV1(String userCode, String filePath,
			AsyncHttpResponseHandler responseHandler)
			throws FileNotFoundException {

		// Same request as a single iteration of uploadIcon.
		RequestParams params = new RequestParams();
		params.put("userCode", userCode);
		params.put("file", new File(filePath));
		client.post(getAbsoluteUrl("/uploadIcon"), params, responseHandler);

	}

	/**
	 * 上传外型信息
	 * 
	 * @param userCode
	 * @param filePath
	 * @param responseHandler
	 * @throws FileNotFoundException
	 */
	public void uploadFaceImg(String userCode, String filePath,
			AsyncHttpResponseHandler responseHandler)
			throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("userCode", userCode);
		params.put("file", new File(filePath));
		// Same multipart shape as uploadIconV1, sent to "/uploadFaceImg".
		client.post(getAbsoluteUrl("/uploadFaceImg"), params, responseHandler);
	}

	/**
	 * 下载头像
	 * 
	 * @param userCode
	 * @param responseHandler
	 */
	public void downloadIcon(String userCode,

	AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		params.add("userCode", userCode);
		// Queries "/getPhoto" with the user code; the handler receives that endpoint's reply.
		client.get(getAbsoluteUrl("/getPhoto"), params, responseHandler);
	}

	/**
	 * 编辑信息
	 * 
	 * @param userCode
	 * @param key
	 * @param value
	 * @param responseHandler
	 */
	public void editMember(String userCode, String key, String value,
			AsyncHttpResponseHandler responseHandler) {
		System.out.println("userCode:" + userCode + "key:" + key);
		RequestParams params = new RequestParams();

		params.add("userCode", userCode);
		params.add("key", key);
		params.add("value", value);
		// One key/value pair per call, sent as GET query parameters; changing two fields takes two
		// calls.
		client.get(getAbsoluteUrl("/editMember"), params,responseHandler);
	}

	public String uploadImg(String userCode, String filePath)
			throws ClientProtocolException, IOException {

		// Blocking counterpart of uploadIconV1: same endpoint and part names, built directly as a
		// multipart entity.
		File file = new File(filePath);
		String url = getAbsoluteUrl("/uploadIcon");
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);
		MultipartEntity mulentity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		ContentBody fileBody = new FileBody(file);
		mulentity.addPart("userCode", new StringBody(userCode));
		mulentity.addPart("file", fileBody);
		httpPost.setEntity(mulentity);
		// execute blocks the calling thread until the response arrives; network failures reach the
		// caller as IOException.
		HttpResponse response = httpclient.execute(httpPost);

		// 响应内容只能读取一次
		String str = inputStream2String(response.getEntity().getContent());
		// The body is returned for every status code; the status only chooses the printed message,
		// so callers must judge success from the returned text.
		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println("上传成功" + str);
		} else {
			System.out.println("上传失败" + str);
		}

		return str;
	}

	/**
	 * Same flow as the file-path uploadImg, except that the image comes from an in-memory Bitmap.
	 */
	public String uploadImg(String userCode, Bitmap bitmap)
			throws ClientProtocolException, IOException {

		String url = getAbsoluteUrl("/uploadIcon");
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);
		MultipartEntity mulentity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		// The whole JPEG at quality 100 is held in memory and sent under the file name "temp.jpg",
		// so the server sees every such upload with that name.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将bitmap压缩为byte数组
		byte[] data = bos.toByteArray();// 转换byte数组
		System.out.println("data.length" + data.length);

		mulentity.addPart("userCode", new StringBody(userCode));
		mulentity.addPart("file", new ByteArrayBody(data, "temp.jpg"));
		httpPost.setEntity(mulentity);
		HttpResponse response = httpclient.execute(httpPost);

		String str = inputStream2String(response.getEntity().getContent());
		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println("上传成功" + str);
		} else {
			System.out.println("上传失败" + str);
		}

		return str;
	}

	/**
	 * 上传真人照
	 * 
	 * @param userCode
	 * @param bitmap
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String uploadFaceImg(String userCode, Bitmap bitmap)
			throws ClientProtocolException, IOException {

		// Identical to uploadImg(String, Bitmap) apart from the endpoint.
		String url = getAbsoluteUrl("/uploadFaceImg");
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);
		MultipartEntity mulentity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将bitmap压缩为byte数组
		byte[] data = bos.toByteArray();// 转换byte数组

		mulentity.addPart("userCode", new StringBody(userCode));
		mulentity.addPart("file", new ByteArrayBody(data, "temp.jpg"));
		httpPost.setEntity(mulentity);
		HttpResponse response = httpclient.execute(httpPost);

		String str = inputStream2String(response.getEntity().getContent());
		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println("上传成功" + str);
		} else {
			System.out.println("上传失败" + str);
		}

		return str;

	}

	/**
	 * 上传群组图标
	 * 
	 * @param groupId
	 * @param bitmap
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String uploadGroupFaceImg(String groupId, Bitmap bitmap)
			throws ClientProtocolException, IOException {

		// Uses the group base URL directly rather than getAbsoluteUrl, and sends "groupId" in
		// place of "userCode".
		String url = FConstantsUrl.BASIC_GROUP_URL +"/creatGroupIcon";
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);
		MultipartEntity mulentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将bitmap压缩为byte数组
		byte[] data = bos.toByteArray();// 转换byte数组

		mulentity.addPart("groupId", new StringBody(groupId));
		mulentity.addPart("file", new ByteArrayBody(data, "temp.jpg"));
		httpPost.setEntity(mulentity);
		HttpResponse response = httpclient.execute(httpPost);

		String str = inputStream2String(response.getEntity().getContent());
		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println("上传成功" + str);
		} else {
			System.out.println("上传失败" + str);
		}

		return str;

	}

	/**
	 * 删除头像
	 * 
	 * @param userCode
	 * @param img
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String removeIcon(String userCode, String img)
			throws ClientProtocolException, IOException {

		// The query string is built by hand: URLEncoder escapes each value, so "a b" becomes
		// "a+b", and String.valueOf turns null into the text "null" rather than throwing.
		String url = getAbsoluteUrl("/removeIcon?userCode="
				+ URLEncoder.encode(String.valueOf(userCode), "UTF-8") + "&img="
				+ URLEncoder.encode(String.valueOf(img), "UTF-8"));

		HttpClient httpclient = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = httpclient.execute(httpGet);

		String str = inputStream2String(response.getEntity().getContent());

		if (response.getStatusLine().getStatusCode() == 200) {
			System.out.println("删除成功" + str);
		} else {
			System.out.println("删除失败" + str);
		}

		return str;
	}

}
