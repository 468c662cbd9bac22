/*
 * Plain mapping row from a group id to its group UID. Both are Strings, and neither is checked.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

/**
 * 在线服务群id与群UID对照表
 *
 */
public class EimGroupidcache {
	//群组id
	private String groupId;
	//在线服务群UID
	private String groupUid;

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupUid() {
		return groupUid;
	}
	public void setGroupUid(String groupUid) {
		this.groupUid = groupUid;
	}
}
