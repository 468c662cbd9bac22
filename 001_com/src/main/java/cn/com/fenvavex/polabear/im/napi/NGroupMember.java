/*
 * Serializable pair of a member name and an int role. There are no setters, so both are fixed by
 * the two-argument constructor; the no-argument one leaves name null and role 0.
 */
package cn.com.fenvavex.polabear.im.napi;

import java.io.Serializable;

/**
 * 群组成员：成员名与角色
 * <p>
 */
public class NGroupMember implements Serializable {

	private static final long serialVersionUID = 2159609860268505595L;

	private String name;

	private int role;

	public NGroupMember() {
	}

	public NGroupMember(String name, int role) {
		this.name = name;
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public int getRole() {
		return role;
	}
}
