/*
 * Stand-in for ShareSDK (the mob.com sharing service), which cannot be had here: only the members
 * the app calls. Nothing is sent anywhere; what would be shared is recorded in ShareSDK.shared.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/** A share target, known by its name. */
public class Platform {
	private final Context context;
	private final String name;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public Context getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	/** The parameters of one share. */
	public static class ShareParams extends HashMap<String, Object> {
		public void setText(String text) {
			put("text", text);
		}
	}
}
