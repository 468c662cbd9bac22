/*
 * Stand-in for ShareSDK (the mob.com sharing service), which cannot be had here: only the members
 * the app calls. Nothing is sent anywhere; what would be shared is recorded in ShareSDK.shared.
 */
package cn.sharesdk.wechat.moments;

/** The name the share calls use for this platform. */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
