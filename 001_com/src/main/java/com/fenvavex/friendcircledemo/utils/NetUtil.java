/*
 * Asks ConnectivityManager for the active network and reports true only when one exists and is
 * available. It logs that network's type name, or a no-network line, through LogUtil.
 */
package com.fenvavex.friendcircledemo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	public static boolean isNetConnected(Context context) {
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			flag = true;
			String name = info.getTypeName();
			LogUtil.i("当前网络名称：" + name);
		} else {
			LogUtil.i("没有可用网络");
		}
		return flag;
	}

}
