/*
 * Status message created with NMessage type 2. It names a user under name and carries that user's
 * presence text under presence, and both getters return null when the key is unset.
 */
package cn.com.fenvavex.polabear.im.napi.presence;

import cn.com.fenvavex.polabear.im.napi.NMessage;

/**
 * 用户状态消息
 * <p>
 */
public class NPresence extends NMessage {

	private static final long serialVersionUID = 2736148507390412576L;

	public static final transient int TYPE = 2;

	public static final transient String KEY_NAME = "name";

	public static final transient String KEY_PRESENCE = "presence";

	public NPresence() {
		super(TYPE);
	}

	public String getName() {
		return this.getValue(KEY_NAME);
	}

	public String getPresence() {
		return this.getValue(KEY_PRESENCE);
	}
}
