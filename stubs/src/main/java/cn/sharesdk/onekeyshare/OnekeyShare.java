/*
 * Stand-in for ShareSDK (the mob.com sharing service), which cannot be had here: only the members
 * the app calls. Nothing is sent anywhere; what would be shared is recorded in ShareSDK.shared.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Collects the share parameters, then shares to the chosen platform. */
public class OnekeyShare {
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME };

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private final List<String> hidden = new ArrayList<String>();

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setTheme(OnekeyShareTheme theme) {
		params.put("theme", theme);
	}

	/** No authorisation happens here, so these only make the calls of the share code. */
	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * In the library this adds a custom item with these logos to the share panel, and a click on
	 * it runs the listener; this stub drops all four arguments, so the list dialog never shows
	 * such an item.
	 */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
	}

	public void addHiddenPlatform(String platform) {
		hidden.add(platform);
	}

	public HashMap<String, Object> getShareParamsMap() {
		return params;
	}

	/** Shares each platform's parameters. */
	public void share(HashMap<Platform, HashMap<String, Object>> shareData) {
		for (Map.Entry<Platform, HashMap<String, Object>> e : shareData.entrySet()) {
			record(e.getValue(), e.getKey().getName());
		}
	}

	/** Shares to the set platform, or lets the user pick one of those not hidden. */
	public void show(Context context) {
		// Unlike the library, whose show sends the share through the platform or opens its own
		// grid panel, this stub only copies the parameters into ShareSDK.shared, and the picker is
		// a plain list dialog.
		if (params.get("platform") != null) {
			record(params, (String) params.get("platform"));
			return;
		}
		final List<String> shown = new ArrayList<String>();
		for (String p : PLATFORMS) {
			if (!hidden.contains(p)) {
				shown.add(p);
			}
		}
		new AlertDialog.Builder(context).setItems(shown.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				record(params, shown.get(which));
			}
		}).show();
	}

	private static void record(HashMap<String, Object> values, String platform) {
		HashMap<String, Object> share = new HashMap<String, Object>(values);
		share.put("platform", platform);
		synchronized (ShareSDK.shared) {
			ShareSDK.shared.add(share);
		}
	}
}
