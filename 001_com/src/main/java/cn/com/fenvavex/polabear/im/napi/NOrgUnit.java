/*
 * Serializable org-unit node holding an id and a display name, both fixed by the two-argument
 * constructor because there are no setters.
 */
package cn.com.fenvavex.polabear.im.napi;

import java.io.Serializable;

/**
 * 组织机构节点
 * <p>
 */
public class NOrgUnit implements Serializable {

	private static final long serialVersionUID = 7648398792126949533L;

	private String orgId;

	private String displayName;

	public NOrgUnit() {
	}

	public NOrgUnit(String orgId, String displayName) {
		this.orgId = orgId;
		this.displayName = displayName;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
