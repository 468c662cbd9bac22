/*
 * Serializable bean describing one group: its id, display name, numeric type, creator, affiche
 * text, and creation and last-modification times kept as longs. It has no logic, and every field
 * starts at null or zero until its own setter is called.
 */
package cn.com.fenvavex.polabear.im.napi;

import java.io.Serializable;

/**
 * 群组信息
 * <p>
 */
public class NGroup implements Serializable {

	private static final long serialVersionUID = 7966073844303335691L;

	/**
	 * Kept as a String, matching NGroupChat and NGroupNotify, which read their group id from the
	 * text-valued groupId key.
	 */
	private String groupId;

	private String displayName;

	private int groupType;

	private long createTime;

	private String affiche;

	private String creator;

	private long lastModifyTime;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getAffiche() {
		return affiche;
	}

	public void setAffiche(String affiche) {
		this.affiche = affiche;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
}
