/*
 * A started service that downloads one package on a background thread and then opens the system
 * installer. Progress is shared through the static VersionUpdateUtil.loading_process. The thread
 * overwrites that value as bytes arrive, starting from 0 and ending at 100 on success. A missing
 * url makes the URL constructor throw, so download returns null and the service just stops.
 */
package com.talvefen.fplus.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.talvefen.fplus.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级下载服务（action "com.talvefen.OCS_UPDATE_SERVICE"，以"url"启动）：把新版本安装包下载到
 * 外部存储的 Constants.APK_VERSION_DOWNLOAD_FILE/Constants.APKNAME，进度（百分比）记在
 * VersionUpdateUtil.loading_process，下载完成后打开安装界面。
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		new Thread() {
			@Override
			public void run() {
				File apk = download(url);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				// Stopping with this start's id leaves the service running if a newer start came
				// in meanwhile.
				stopSelf(startId);
			}
		}.start();
		// If the process is killed, the service is not restarted and the download is not resumed.
		return START_NOT_STICKY;
	}

	/** 下载失败时为null */
	private File download(String url) {
		File dir = new File(Environment.getExternalStorageDirectory() + Constants.APK_VERSION_DOWNLOAD_FILE);
		dir.mkdirs();
		File apk = new File(dir, Constants.APKNAME);
		VersionUpdateUtil.loading_process = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(8000);
			// getContentLength is -1 when the server sends no length. In that case progress stays
			// 0 until the loop ends and then jumps to 100.
			long total = conn.getContentLength(), done = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						// done is a long, so done * 100 cannot overflow. For example, 500000 of
						// 2000000 bytes gives 25.
						VersionUpdateUtil.loading_process = (int) (done * 100 / total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			VersionUpdateUtil.loading_process = 100;
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
