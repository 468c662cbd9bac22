/*
 * Stand-in for the polabear platform's framework.directory.Group (the platform is not
 * available): an IM group. uid is its IM id, groupId the id its domain's application (the fx
 * module) knows it by; members maps each member's full name to its role (1 creator, 0 member).
 */
package cn.com.fenvavex.polabear.framework.directory;

import java.util.LinkedHashMap;
import java.util.Map;

public class Group {

	private String uid;
	private String groupId;
	private String domainName;
	private String displayName;
	private String affiche;
	private int groupType;
	private String creator;
	private long createTime;
	private long lastModifyTime;
	private Map<String, Integer> members = new LinkedHashMap<String, Integer>();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAffiche() {
		return affiche;
	}

	public void setAffiche(String affiche) {
		this.affiche = affiche;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public Map<String, Integer> getMembers() {
		return members;
	}
}
