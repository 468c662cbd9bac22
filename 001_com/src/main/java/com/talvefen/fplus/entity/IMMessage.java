/*
 * Carries one chat message between the service, the database and the screens. It is built either
 * through the seven-argument constructor or field by field through setters, and it crosses Intents
 * as a Parcelable. writeToParcel and CREATOR must walk the thirteen fields in exactly the same
 * order, because a Parcel holds no field names.
 */
package com.talvefen.fplus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条聊天消息（单聊或群聊）。在服务、数据库和界面之间传递，以Parcelable放入Intent。
 * type: 0 单聊，1 群聊；msgType: 0 收到，1 发出；transType: 消息内容的传输类型；
 * state: 发送或下载状态；other1/other2: 文件地址和文件名等附加信息。
 */
public class IMMessage implements Parcelable {
	private String msgid;
	private int type;
	private String content;
	private String time;
	private String fromSubJid;
	private String nickname;
	private int msgType;
	private int transType;
	private int state;
	private String other1;
	private String other2;
	private String groupID;
	private String presence;

	/**
	 * Used by CREATOR, which then sets every field directly.
	 */
	public IMMessage() {
	}

	/**
	 * Leaves msgid, state, other1, other2, groupID and presence unset, so they stay null or 0
	 * until the setters run.
	 */
	public IMMessage(int type, String content, String time, String fromSubJid, String nickname, int msgType, int transType) {
		this.type = type;
		this.content = content;
		this.time = time;
		this.fromSubJid = fromSubJid;
		this.nickname = nickname;
		this.msgType = msgType;
		this.transType = transType;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getTransType() {
		return transType;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getOther1() {
		return other1;
	}

	public void setOther1(String other1) {
		this.other1 = other1;
	}

	public String getOther2() {
		return other2;
	}

	public void setOther2(String other2) {
		this.other2 = other2;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setPresence(String presence) {
		this.presence = presence;
	}

	/**
	 * Returns 0 because the message carries only strings and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the read order in createFromParcel. A field added, removed or moved
	 * on one side only shifts every later value, for example reading an int where a string was
	 * written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgid);
		dest.writeInt(type);
		dest.writeString(content);
		dest.writeString(time);
		dest.writeString(fromSubJid);
		dest.writeString(nickname);
		dest.writeInt(msgType);
		dest.writeInt(transType);
		dest.writeInt(state);
		dest.writeString(other1);
		dest.writeString(other2);
		dest.writeString(groupID);
		dest.writeString(presence);
	}

	/**
	 * Rebuilds a message by reading the fields in the order writeToParcel wrote them, and assigns
	 * them directly rather than through setters.
	 */
	public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {
		public IMMessage createFromParcel(Parcel in) {
			IMMessage m = new IMMessage();
			m.msgid = in.readString();
			m.type = in.readInt();
			m.content = in.readString();
			m.time = in.readString();
			m.fromSubJid = in.readString();
			m.nickname = in.readString();
			m.msgType = in.readInt();
			m.transType = in.readInt();
			m.state = in.readInt();
			m.other1 = in.readString();
			m.other2 = in.readString();
			m.groupID = in.readString();
			m.presence = in.readString();
			return m;
		}

		// Required by Parcelable for arrays of messages; the slots start out null.
		public IMMessage[] newArray(int size) {
			return new IMMessage[size];
		}
	};
}
