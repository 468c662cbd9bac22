/*
 * TaskUtil variant that posts a form when a parameter list is given, and otherwise fetches the URL
 * the same way TaskUtil does.
 */
package com.drasator.fplus.shared;

import com.talvefen.fplus.common.HttpUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 同TaskUtil；带参数列表时改为表单POST（UTF-8编码）
 */
public class TaskUtil1 extends TaskUtil {
	private final List<NameValuePair> m_params;

	public TaskUtil1(CbTaskIntf callback, String url) {
		this(callback, url, null);
	}

	public TaskUtil1(CbTaskIntf callback, String url, List<NameValuePair> params) {
		super(callback, url);
		m_params = params;
	}

	@Override
	protected String request() {
		if (m_params == null) {
			return HttpUtils.getString(m_url);
		}
		// Makes a fresh client for each request and shuts it down in finally, so its connections
		// close on success and on failure.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Only the connect timeout is set, to 8 seconds.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 8 * 1000);
			HttpPost post = new HttpPost(m_url);
			post.setEntity(new UrlEncodedFormEntity(m_params, "UTF-8"));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
