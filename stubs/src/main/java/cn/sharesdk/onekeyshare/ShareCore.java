/*
 * Stand-in for ShareSDK (the mob.com sharing service), which cannot be had here: only the members
 * the app calls. Nothing is sent anywhere; what would be shared is recorded in ShareSDK.shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public class ShareCore {
	/** Every platform shares at once here: there is no editing page to go through. */
	public static boolean isDirectShare(Platform platform) {
		return platform != null;
	}
}
