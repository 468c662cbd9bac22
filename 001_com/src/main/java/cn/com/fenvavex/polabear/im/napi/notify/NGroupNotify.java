/*
 * Group notification built with SUBTYPE 1 through NNotify, exposing a group id, a message text and
 * a lastModifyTime, all read from the message map.
 */
package cn.com.fenvavex.polabear.im.napi.notify;

/**
 * 群通知
 * <p>
 */
public class NGroupNotify extends NNotify {

	private static final long serialVersionUID = -5328761040583915012L;

	public static final transient int SUBTYPE = 1;

	public static final transient String KEY_GROUPID = "groupId";

	public static final transient String KEY_MESSAGE = "message";

	public static final transient String KEY_LASTMODIFYTIME = "lastModifyTime";

	public NGroupNotify() {
		super(SUBTYPE);
	}

	public String getGroupId() {
		return this.getValue(KEY_GROUPID);
	}

	public String getMessage() {
		return this.getValue(KEY_MESSAGE);
	}

	public long getLastModifyTime() {
		// Reads 0 when the key is absent and throws NumberFormatException on text that is not a
		// number.
		return this.getLong(KEY_LASTMODIFYTIME);
	}
}
