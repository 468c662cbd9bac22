/*
 * Share-text hook that starts from the share_title string and appends a platform-specific string.
 * It does this for WechatMoments, SinaWeibo, TencentWeibo and ShortMessage, matching on the
 * platform's name.
 */
package com.fenvavex.friendcircledemo.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.fenvavex.friendcircledemo.R;

public class ShareContentCustomizeUtil implements
		ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String text = platform.getContext().getString(R.string.share_title);
		
		// Any other platform name matches no branch, so paramsToShare keeps the text it already
		// had.
		if("WechatMoments".equals(platform.getName())) {
			
			text += platform.getContext().getString(R.string.share_to_wechatmoment);
			 
			paramsToShare.setText(text);
		} else if("SinaWeibo".equals(platform.getName())) {
			text += platform.getContext().getString(R.string.share_to_sina);
			 
			paramsToShare.setText(text);
		} else if("TencentWeibo".equals(platform.getName())) {
			text += platform.getContext().getString(R.string.share_to_tencent);
			 
			paramsToShare.setText(text);
		} else if("ShortMessage".equals(platform.getName())) {
			text += platform.getContext().getString(R.string.share_to_sms);
			 
			paramsToShare.setText(text);
		}
	}

}
