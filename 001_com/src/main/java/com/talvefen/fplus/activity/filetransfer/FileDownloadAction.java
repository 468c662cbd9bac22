/*
 * One static method streams the body of an HTTP GET into a file, using HttpUtils' client for the
 * URL's scheme and port. It turns every failure into false instead of throwing.
 */
package com.talvefen.fplus.activity.filetransfer;

import com.talvefen.fplus.common.HttpUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载文件。
 */
public class FileDownloadAction {

	/**
	 * 把url的内容下载为目录path下名为name的文件（目录不存在则建立）。
	 * 服务器答200且写完时返回true，否则false。
	 */
	public static boolean loadFile(String url, String path, String name) {
		InputStream is = null;
		OutputStream os = null;
		try {
			URL downloadURL = new URL(url);
			HttpClient client = HttpUtils.getNewHttpClient(downloadURL.getProtocol(), downloadURL.getPort());
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			// A non-200 status or a missing body returns before any directory or file is created.
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				return false;
			}
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, name);
			// Comparing canonical paths rejects a name that resolves outside dir, such as
			// "../a.txt"; the IOException is caught below and the method returns false.
			if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				throw new IOException("invalid file name: " + name);
			}
			is = entity.getContent();
			os = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			os.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Each stream is closed in its own try, so a failing close of one still lets the other
			// close.
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
			try {
				if (os != null) os.close();
			} catch (IOException e) {
			}
		}
	}
}
