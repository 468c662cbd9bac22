/*
 * Group-chat message built with SUBTYPE 2, which reads its target group id and its sendType from
 * the message map.
 */
package cn.com.fenvavex.polabear.im.napi.chat;

/**
 * 群聊消息
 * <p>
 */
public class NGroupChat extends NAbstractChat {

	private static final long serialVersionUID = 6188350733457861093L;

	public static final transient int SUBTYPE = 2;

	/**key:群组ID*/
	public static final transient String KEY_GROUPID = "groupId";

	/**key:发送内容类型*/
	public static final transient String KEY_SENDTYPE = "sendType";

	public NGroupChat() {
		super(SUBTYPE);
	}

	public String getGroupId() {
		return this.getValue(KEY_GROUPID);
	}

	public int getSendType() {
		// A missing sendType reads as 0.
		return this.getInt(KEY_SENDTYPE);
	}
}
