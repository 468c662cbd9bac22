package cn.com.fenvavex.polabear.im.napi.chat;

import cn.com.fenvavex.polabear.im.napi.NMessage;

/**
 * 聊天消息协议封装的抽象类
 * <p>
 */
public abstract class NAbstractChat extends NMessage {

	/**
	 * Changing this value makes previously serialized chat messages fail to deserialize with this
	 * class.
	 */
	private static final long serialVersionUID = -8505246925530881756L;

	/**type:消息类型*/
	public static final transient int TYPE = 1;

	/*key:发送人ID*/
	public static final transient String KEY_FROM = "from";
	/**key:发送消息内容*/
	public static final transient String KEY_CONTENT = "content";
	/**key:发送时间*/
	public static final transient String KEY_SENDTIME = "sendTime";
	/**key:字体名称*/
	public static final transient String KEY_FONT="font";
	/**key:字体大小*/
	public static final transient String KEY_SIZE="size";
	/**key:是否带下划线*/
	public static final transient String KEY_UNDERLINE="underline";
	/**key:是否为粗体*/
	public static final transient String KEY_BOLD="bold";
	/**key:是否为斜体*/
	public static final transient String KEY_ITALIC="italic";
	/**key:字体颜色*/
	public static final transient String KEY_COLOR="color";
	/**key: 发言人的状态*/
	public static final transient String KEY_PRESENCE="presence";
	/**key: 消息的编号*/
	public static final transient String KEY_MESSAGEID="messageId";

	/**
	 * 抽象类的构造
	 * @param subType 消息子类型
	 */
	public NAbstractChat(int subType) {
		// Every chat message carries type 1; subclasses tell themselves apart only by the subtype
		// they pass here.
		super(TYPE, subType);
	}

	/**
	 *获得消息的编号
	 * @return 消息的编号
	 */
	public String getMessageId() {
		// All getters look up values by the KEY_ strings above, so changing a key's value hides
		// values stored under the old one.
		return this.getValue(KEY_MESSAGEID);
	}

	/**
	 *获得发送人ID
	 * @return 发送人ID
	 */
	public String getFrom() {
		return this.getValue(KEY_FROM);
	}

	/**
	 *获得消息内容
	 * @return 发送内容
	 */
	public String getContent() {
		return this.getValue(KEY_CONTENT);
	}

	/**
	 *获得发送时间
	 * @return sendTime 发送时间
	 */
	public long getSendTime() {
		return this.getLong(KEY_SENDTIME);
	}

	/**
	 *获得发送消息字体
	 * @return font 发送消息字体
	 */
	public String getFont() {
		return this.getValue(KEY_FONT);
	}

	/**
	 *获得发送消息字体大小，默认为12
	 * @return size 发送消息字体大小
	 */
	public int getSize() {
		// Only the size falls back to a default; the other style getters pass no default to the
		// base class.
		return this.getInt(KEY_SIZE, 12);
	}

	/**
	 *获得发送消息字体是否带下划线
	 * @return underline 是否带下划线
	 */
	public boolean isUnderline() {
		return this.getBoolean(KEY_UNDERLINE);
	}

	/**
	 *获得发送消息字体是否为粗体
	 * @return bold 是否为粗体
	 */
	public boolean isBold() {
		return this.getBoolean(KEY_BOLD);
	}

	/**
	 *获得发送消息字体是否为斜体
	 * @return italic 是否为斜体
	 */
	public boolean isItalic() {
		return this.getBoolean(KEY_ITALIC);
	}

	/**
	 *获得消息字体颜色
	 * @return color 消息字体颜色
	 */
	public String getColor() {
		return this.getValue(KEY_COLOR);
	}

	/**
	 *获得发言人状态
	 * @return presence 发言人状态
	 */
	public String getPresence() {
		return this.getValue(KEY_PRESENCE);
	}
}
