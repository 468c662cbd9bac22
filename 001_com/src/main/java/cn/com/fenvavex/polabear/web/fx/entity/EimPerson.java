/*
 * Plain person row pairing a domain-qualified person id with a display name, with no logic beyond
 * its getters and setters.
 */
package cn.com.fenvavex.polabear.web.fx.entity;

/**
 * 在线服务（ocs）人员表
 *
 */
public class EimPerson {
	//人员id（带域名，如 id@fx）
	private String personId;
	//显示名
	private String displayName;

	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
