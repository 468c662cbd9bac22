/*
 * Holds process-wide state. The settings store and universal-image-loader are set up in onCreate.
 * The server address fields are plain in-memory values that other code sets and reads, and two
 * static collections are shared by all classes.
 */
package com.talvefen.fplus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvefen.fplus.activity.database.OCSConfig;

/**
 * 应用程序：保存服务器地址、打开的界面和本地配置
 */
public class MainApplication extends Application {

	/**
	 * Static, so it lives as long as the process and is shared by every activity; entries stay
	 * until they are removed.
	 */
	public static Map<String, Activity> activitys = new HashMap<String, Activity>();
	public static List mList = new ArrayList();

	private String ip;
	private int port;
	private String domain;
	private int app_sign;
	private Context context;
	private OCSConfig ocsConfig;

	@Override
	public void onCreate() {
		super.onCreate();
		ocsConfig = new OCSConfig(this);
		// Universal-image-loader gets its default configuration here, before any screen asks it to
		// display an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public OCSConfig getOcsConfig() {
		return ocsConfig;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getApp_sign() {
		return app_sign;
	}

	public void setApp_sign(int app_sign) {
		this.app_sign = app_sign;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
