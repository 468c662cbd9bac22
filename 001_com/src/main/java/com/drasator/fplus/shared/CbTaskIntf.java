/*
 * Callback contract for TaskUtil and TaskUtil1, whose onPostExecute calls cbResult on the UI
 * thread.
 */
package com.drasator.fplus.shared;

import java.util.Map;

/**
 * 网络任务的回调：TaskUtil / TaskUtil1 在请求结束后回到UI线程调用cbResult
 */
public interface CbTaskIntf {
	/**
	 * @param bRet 请求是否拿到了服务器的应答
	 * @param map  "type"：execute时传入的标记，"result"：应答内容
	 */
	void cbResult(boolean bRet, Map<String, String> map);

	Map<String, String> cbMethod(String... params);
}
