/*
 * Starts one logcat child process on the first start command and keeps it until the service is
 * destroyed. Later start commands leave a running process alone, and START_STICKY asks the system
 * to recreate the service if it is killed.
 */
package com.talvefen.fplus.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvefen.fplus.common.TimeUtils;
import com.talvefen.fplus.storage.Values;

import java.io.File;

/**
 * 日志输出服务：运行期间把本应用的logcat输出写到根目录log/下的文件，停止时结束（退出登录时停止）。
 */
public class LogService extends Service {
	private Process process;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A failed exec leaves process null, so the next start command tries again.
		if (process == null) {
			try {
				File dir = new File(Values.OCS_WISHA_ROOT_PATH + "log/");
				dir.mkdirs();
				// Each run writes a new file named by the current time from TimeUtils.
				File file = new File(dir, "log_" + TimeUtils.getCurrentTime() + ".txt");
				// The -v time option puts a timestamp on every line.
				process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "-f",
						file.getAbsolutePath(), "--pid=" + android.os.Process.myPid() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (process != null) {
			process.destroy();
			process = null;
		}
		super.onDestroy();
	}
}
