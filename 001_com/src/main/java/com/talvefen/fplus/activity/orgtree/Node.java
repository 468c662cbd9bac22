/*
 * Holds a node's display data and ids beside its parent and child links. The links are set from
 * outside through setParent and addNode, which do not update each other, so both must be called to
 * link a pair.
 */
package com.talvefen.fplus.activity.orgtree;

import cn.com.fenvavex.polabear.im.napi.NPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织树中的一个节点：父节点和子节点相连，人员节点带NPerson和在线状态。
 */
public class Node {
	private String title;
	private String value;
	private String parentId;
	private String curId;
	private int iconId;
	private boolean available;
	private String status;
	private NPerson nPerson;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(String title, String value, String parentId, String curId, int iconId) {
		this.title = title;
		this.value = value;
		this.parentId = parentId;
		this.curId = curId;
		this.iconId = iconId;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setnPerson(NPerson nPerson) {
		this.nPerson = nPerson;
	}

	public String getCurId() {
		return curId;
	}

	public String getParentId() {
		return parentId;
	}

	public void addNode(Node node) {
		// contains uses equals, which Node does not override, so only the very same object is
		// refused; two nodes with the same curId can both be added.
		if (!children.contains(node)) {
			children.add(node);
		}
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}
}
