/*
 * Immutable system message that can be passed in an Intent or Bundle as a Parcelable. Its fields
 * are fixed at construction and only read afterwards.
 */
package com.talvefen.fplus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息（气泡新闻）：消息id、标题、内容、级别和发送时间。
 */
public class BubbleNews implements Parcelable {
	private String msgId;
	private String title;
	private String content;
	private int levelId;
	private String time;

	public BubbleNews(String msgId, String title, String content, int levelId, String time) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.levelId = levelId;
		this.time = time;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getLevelId() {
		return levelId;
	}

	public String getTime() {
		return time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in CREATOR: msgId, title, content,
		// levelId, time. Adding a field means changing both.
		dest.writeString(msgId);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(levelId);
		dest.writeString(time);
	}

	public static final Parcelable.Creator<BubbleNews> CREATOR = new Parcelable.Creator<BubbleNews>() {
		public BubbleNews createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads follow the constructor's
			// parameter order, which is also the write order.
			return new BubbleNews(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
		}

		public BubbleNews[] newArray(int size) {
			return new BubbleNews[size];
		}
	};
}
