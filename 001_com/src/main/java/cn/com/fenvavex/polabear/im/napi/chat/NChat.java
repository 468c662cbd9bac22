/*
 * Single-chat message: the constructor passes SUBTYPE 1 to NAbstractChat, and getSendType reads
 * sendType, giving 0 when the key is missing.
 */
package cn.com.fenvavex.polabear.im.napi.chat;

/**
 * 单聊消息
 * <p>
 */
public class NChat extends NAbstractChat {

	private static final long serialVersionUID = -2301796418925472518L;

	public static final transient int SUBTYPE = 1;

	/**key:发送内容类型 0：文字，2：图片，3：文件，4：语音*/
	public static final transient String KEY_SENDTYPE = "sendType";

	public NChat() {
		super(SUBTYPE);
	}

	public int getSendType() {
		return this.getInt(KEY_SENDTYPE);
	}
}
