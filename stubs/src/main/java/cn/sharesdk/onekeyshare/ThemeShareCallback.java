/*
 * Stand-in for ShareSDK (the mob.com sharing service), which cannot be had here: only the members
 * the app calls. Nothing is sent anywhere; what would be shared is recorded in ShareSDK.shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
