/*
 * Stand-in for ShareSDK (the mob.com sharing service), which cannot be had here: only the members
 * the app calls. Nothing is sent anywhere; what would be shared is recorded in ShareSDK.shared.
 */
package cn.sharesdk.sina.weibo;

/** The name the share calls use for this platform. */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
