/*
 * Sends and fetches data over HTTP using the Apache HttpClient API bundled with Android, and
 * checks connectivity. The multipart upload builds a fresh client for each request through
 * getNewHttpClient. That client uses a plain or TLS socket factory chosen from the URL's scheme
 * and port, and the upload counts as successful only on status 200. The array overload repeats the
 * single-file upload and stops at the first failure. The two GET helpers use a default client with
 * an 8-second connect timeout and turn every failure into a null result, so callers must check for
 * null rather than catch exceptions.
 */
package com.talvefen.fplus.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvefen.fplus.activity.filetransfer.FormFile;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HTTP 工具类
 */
public class HttpUtils {
	private static final Logger log = Logger.getLogger(HttpUtils.class
			.getName());

	static KeyStore trustStore;

	static {
		try {
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true as soon as any network the system reports is in the CONNECTED state; a null
	 * array or no connected entry gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = conn.getAllNetworkInfo();
		if (null != infos) {
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}


	public static boolean post(String requestUrl, Map<String, String> params,
			FormFile file) throws Exception {
		URL uploadURL = new URL(requestUrl);
		String protcol = uploadURL.getProtocol();
		// URL.getPort() is -1 when the URL names no explicit port, and that value goes straight to
		// getNewHttpClient.
		int port = uploadURL.getPort();
		HttpClient client = getNewHttpClient(protcol, port);
		HttpPost httppost = new HttpPost(uploadURL.toString());
		MultipartEntity mpEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
		// A null FormFile or a null params map throws NullPointerException here or in the loop,
		// before any request is sent.
		File _file = file.getFile();
		FileBody fileBody = new FileBody(_file);
		// Every map entry becomes a UTF-8 text part, added ahead of the file part, which is always
		// named "file".
		for (String key : params.keySet()) {
			String value = params.get(key);
			mpEntity.addPart(key, new StringBody(value,
					Charset.forName("UTF-8")));
		}
		mpEntity.addPart("file", fileBody);
		httppost.setEntity(mpEntity);
		HttpResponse response = client.execute(httppost);
		// Any status other than 200, including other 2xx codes, yields false; network errors
		// propagate as exceptions.
		if (response != null && response.getStatusLine().getStatusCode() == 200)
			return true;
		return false;
	}


	public static boolean post(String requestUrl, Map<String, String> params,
			FormFile[] files) throws Exception {
		FormFile file = null;
		// Each file goes in its own request with the same params. An empty array returns true, and
		// files already sent stay uploaded when a later one fails.
		for (int i = 0; i < files.length; i++) {
			file = files[i];
			if (!post(requestUrl, params, file))
				return false;
		}
		return true;
	}

	public static HttpClient getNewHttpClient(String protcol, int port) {
		HttpClient client = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry schReg = new SchemeRegistry();
			// Only the scheme matching the protocol is registered, so the client reaches only URLs
			// of that scheme on that port.
			if ("https".equalsIgnoreCase(protcol)) {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				schReg.register(new Scheme("https", sf, port));
			} else {
				schReg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), port));
			}
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, schReg);
			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			log.log(Level.WARNING, "创建HttpClient异常", e);
			client = new DefaultHttpClient();
		}

		return client;
	}
	public static JSONObject getJsonObject( String Url) {
		JSONObject object= null;
        String strResult = "";
         HttpClient client = new DefaultHttpClient();
         HttpGet myget = new HttpGet(Url);
         HttpResponse response = null;
         try {
             HttpParams httpParams = client.getParams();
             // 设置连接超时时间
             int REQUEST_TIMEOUT = 8*1000; // 8秒
             // Only the connect timeout is set; reading the response has no timeout here.
             HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
             response = client.execute(myget);
                 HttpEntity httpEntity = response.getEntity();
                 // The body is decoded as UTF-8; a non-JSON body or any network error leaves
                 // object null.
                 strResult = EntityUtils.toString(httpEntity,"utf-8");
                         System.out.println("json: " + strResult);
                         object = new JSONObject(strResult);
                } catch (Exception e) {
 
       }
              return object;
    }
	public static String getString( String Url) {
		String strResult = null ;
		 HttpClient client = new DefaultHttpClient();
		 HttpEntity entity;
		 try {
			 HttpGet myget = new HttpGet(Url);
			 // 获取HttpResponse实例
			
			 HttpResponse httpResp;
			 HttpParams httpParams = client.getParams();
			 // 设置连接超时时间
			 int REQUEST_TIMEOUT = 8*1000; // 8秒
			 HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
			 httpResp = client.execute(myget);
				
				 // 获取返回的数据
				 entity = httpResp.getEntity();
				 // Without a charset argument, EntityUtils uses the entity's declared charset,
				 // falling back to ISO-8859-1, unlike getJsonObject, which forces UTF-8.
				 strResult = EntityUtils.toString(entity);
				 System.out.println("json: " + strResult);
			 
		 } catch (Exception e) {
			 strResult = null;
		 }
		 return strResult;
	}
}
