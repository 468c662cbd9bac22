/*
 * Serializable message whose type and subType are fixed at construction, with a numeric id, an
 * echo flag and a string-to-string content map. Subclasses pass their own type or subType to a
 * constructor and read their fields from the map by key, so every value is stored as text and
 * parsed back on read.
 */
package cn.com.fenvavex.polabear.im.napi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 消息基础类：类型、子类型、编号及键值内容
 * <p>
 */
public class NMessage implements Serializable {

	private static final long serialVersionUID = 4683253447025617723L;

	private long mid;

	private int type;

	private int subType;

	/** 需要回执（客户端在下次获取消息时确认） */
	private boolean echo;

	private HashMap<String, String> values = new HashMap<String, String>();

	public NMessage() {
	}

	public NMessage(int type) {
		this.type = type;
	}

	public NMessage(int type, int subType) {
		this.type = type;
		this.subType = subType;
	}

	/**
	 * 复制另一消息的编号、回执标记与内容
	 */
	public void copy(NMessage msg) {
		this.mid = msg.mid;
		this.echo = msg.echo;
		// Takes a new map so later setValue calls on either message don't reach the other; type
		// and subType are left alone because they belong to the receiving instance.
		this.values = new HashMap<String, String>(msg.values);
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public int getType() {
		return type;
	}

	public int getSubType() {
		return subType;
	}

	public boolean isEcho() {
		return echo;
	}

	public void setEcho(boolean echo) {
		this.echo = echo;
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		// Values are stored as String.valueOf text: setValue("n", 5) stores "5" and getInt("n")
		// returns 5. A null value stays null and reads back as missing.
		values.put(key, value == null ? null : String.valueOf(value));
	}

	public long getLong(String key) {
		String v = getValue(key);
		// A missing key gives 0, and text that is not a number throws NumberFormatException.
		return v == null ? 0L : Long.parseLong(v);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		String v = getValue(key);
		return v == null ? defaultValue : Integer.parseInt(v);
	}

	public boolean getBoolean(String key) {
		// A missing key reads as false, and so does any text other than true in any letter case.
		return Boolean.parseBoolean(getValue(key));
	}
}
