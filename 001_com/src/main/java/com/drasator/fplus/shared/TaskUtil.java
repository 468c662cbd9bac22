/*
 * AsyncTask that runs request on a background thread and reports to the callback on the UI thread.
 * Subclasses change only how request fetches.
 */
package com.drasator.fplus.shared;

import android.os.AsyncTask;

import com.talvefen.fplus.common.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程GET请求url，结束后回调 cbResult(是否拿到应答, {"type": execute的标记, "result": 应答内容})
 */
public class TaskUtil extends AsyncTask<String, Void, Map<String, String>> {
	protected final CbTaskIntf m_callback;
	protected final String m_url;

	public TaskUtil(CbTaskIntf callback, String url) {
		m_callback = callback;
		m_url = url;
	}

	/** 请求并返回应答内容，失败返回null */
	protected String request() {
		return HttpUtils.getString(m_url);
	}

	@Override
	protected Map<String, String> doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		// The first execute argument becomes the type tag, and no argument gives an empty tag.
		map.put("type", params.length > 0 ? params[0] : "");
		map.put("result", request());
		return map;
	}

	@Override
	protected void onPostExecute(Map<String, String> map) {
		// bRet is simply whether result is non-null.
		m_callback.cbResult(map.get("result") != null, map);
	}
}
