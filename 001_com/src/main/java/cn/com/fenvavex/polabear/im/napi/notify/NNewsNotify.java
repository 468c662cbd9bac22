/*
 * Reads a news notification, subtype 2 of the notify message type, through getters that look up
 * each field by its key. sendTime and expires come back as long, levelId as int, and the rest as
 * strings.
 */
package cn.com.fenvavex.polabear.im.napi.notify;

/**
 * 新闻信息的封装
 * <p>
 */
public class NNewsNotify extends NNotify {

	private static final long serialVersionUID = 428043524081446342L;

	public static final transient int SUBTYPE = 2;

	public static final transient String KEY_SENDTIME = "sendTime";

	public static final transient String KEY_MESSAGE = "message";

	public static final transient String KEY_GROUPTYPE = "groupType";

	public static final transient String KEY_LEVELID = "levelId";

	public static final transient String KEY_EXPIRES = "expires";

	/**
	 * 构造新闻通知
	 */
	public NNewsNotify() {
		// Fixes the subtype at 2, while the parent supplies the notify type.
		super(SUBTYPE);
	}

	/**
	 *获取时间
	 */
	public long getSendTime() {
		return this.getLong(KEY_SENDTIME);
	}

	/**
	 *获取消息
	 */
	public String getMessage() {
		return this.getValue(KEY_MESSAGE);
	}

	/**
	 *获取组类型
	 */
	public String getGrouptype() {
		return this.getValue(KEY_GROUPTYPE);
	}

	/**
	 *获取层级ID
	 */
	public int getLevelId() {
		return this.getInt(KEY_LEVELID);
	}

	/**
	 *获取到期时间
	 */
	public long getExpires() {
		return this.getLong(KEY_EXPIRES);
	}

}
