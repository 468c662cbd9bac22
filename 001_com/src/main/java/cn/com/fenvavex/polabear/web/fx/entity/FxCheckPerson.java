/*
 * Plain row recording one person's pending request to join one group, kept as two String ids.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

/**
 * 入群审核人员表
 *
 */
public class FxCheckPerson {
	//群组id
	private String groupId;
	//申请人员id
	private String personId;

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
}
