/*
 * Stand-in for ShareSDK (the mob.com sharing service), which cannot be had here: only the members
 * the app calls. Nothing is sent anywhere; what would be shared is recorded in ShareSDK.shared.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {
	/** Every share made, oldest first: its parameters with "platform" set to the target's name. */
	public static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
