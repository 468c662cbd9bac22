/*
 * Carries one tree entry whose values are all fixed in the constructor. available and status have
 * neither a setter nor a constructor argument, so they always read false and null; the person
 * field is null for entries that are not people.
 */
package com.talvefen.fplus.activity.orgtree;

import cn.com.fenvavex.polabear.im.napi.NPerson;

/**
 * 组织树的一个节点的原始数据：父节点id、本节点id、标题、值、图标，人员节点还带NPerson。
 * NapiImp.initNodRoot由它们建成Node树。
 */
public class NodeResource {
	private String parentId;
	private String curId;
	private String title;
	private String value;
	private int iconId;
	private NPerson nPerson;
	private boolean available;
	private String status;

	public NodeResource(String parentId, String curId, String title, String value, int iconId, NPerson nPerson) {
		this.parentId = parentId;
		this.curId = curId;
		this.title = title;
		this.value = value;
		this.iconId = iconId;
		this.nPerson = nPerson;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCurId() {
		return curId;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public int getIconId() {
		return iconId;
	}

	public NPerson getnPerson() {
		return nPerson;
	}

	public boolean isAvailable() {
		return available;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		// Leaves out iconId, nPerson, available and status, so a logged entry shows only its ids,
		// title and value.
		return "NodeResource [parentId=" + parentId + ", curId=" + curId + ", title=" + title + ", value=" + value + "]";
	}
}
