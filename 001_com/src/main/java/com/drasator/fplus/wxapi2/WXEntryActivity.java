/*
 * Subclasses WXCallbackActivity without adding any members, so all of its behavior is inherited.
 */
package com.drasator.fplus.wxapi2;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
