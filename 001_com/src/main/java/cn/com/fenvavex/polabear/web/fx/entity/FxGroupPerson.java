/*
 * Plain row linking a person to a group, together with the time of joining. The join time is a
 * boxed Long, so it is null until set.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

/**
 * 群组人员关联表
 *
 */
public class FxGroupPerson {
	//群组id
	private String groupId;
	//人员id
	private String personId;
	//入群时间
	private Long joinGroupTime;

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public Long getJoinGroupTime() {
		return joinGroupTime;
	}
	public void setJoinGroupTime(Long joinGroupTime) {
		this.joinGroupTime = joinGroupTime;
	}
}
