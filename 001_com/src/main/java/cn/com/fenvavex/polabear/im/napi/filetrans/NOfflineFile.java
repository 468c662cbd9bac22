/*
 * Wraps an offline-file message, type 4, as a key-value NMessage whose getters each read one field
 * by its key constant. sendTime is read as a long and every other field as a string.
 */
package cn.com.fenvavex.polabear.im.napi.filetrans;

import cn.com.fenvavex.polabear.im.napi.NMessage;

/**
 * 离线文件消息的封装
 * <p>
 */
public class NOfflineFile extends NMessage {

	private static final long serialVersionUID = 9007754589731667997L;

	public static final transient int TYPE = 4;

	public static final transient String KEY_MESSAGEID = "messageId";

	public static final transient String KEY_FILEID = "fileId";

	public static final transient String KEY_FILENAME = "fileName";

	public static final transient String KEY_FILELENGTH = "fileLength";

	public static final transient String KEY_SENDTIME = "sendTime";

	public static final transient String KEY_FROM = "from";

	public static final transient String KEY_GROUPID = "groupId";

	public NOfflineFile() {
		// Passes only the type and no subtype, unlike the chat and notify classes, which pass
		// both.
		super(TYPE);
	}

	/**
	 * 获取消息ID
	 */
	public String getMessageId() {
		return this.getValue(KEY_MESSAGEID);
	}

	/**
	 * 获取文件id
	 */
	public String getFileId() {
		return this.getValue(KEY_FILEID);
	}

	/**
	 * 获取文件名称
	 */
	public String getFileName() {
		return this.getValue(KEY_FILENAME);
	}

	/**
	 * 获取文件长度
	 */
	public String getFileLength() {
		// Returns the length as stored text, so callers must parse it themselves.
		return this.getValue(KEY_FILELENGTH);
	}

	/**
	 * 获取发送时间
	 */
	public long getSendTime() {
		return this.getLong(KEY_SENDTIME);
	}

	/**
	 * 获取文件来源信息
	 */
	public String getFrom() {
		return this.getValue(KEY_FROM);
	}

	/**
	 * 获取群组Id
	 */
	public String getGroupId() {
		return this.getValue(KEY_GROUPID);
	}

}
