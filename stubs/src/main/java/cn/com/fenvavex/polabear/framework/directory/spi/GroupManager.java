/*
 * Stand-in for the polabear platform's framework.directory.spi.GroupManager (the platform is not
 * available): the IM groups, by uid.
 */
package cn.com.fenvavex.polabear.framework.directory.spi;

import cn.com.fenvavex.polabear.framework.directory.Group;

public interface GroupManager {

	Group getGroup(String uid) throws GroupNotFoundException;

	/** stores the group's changed name and affiche and tells its members */
	void updateGroup(Group group) throws GroupNotFoundException;

	void removeMember(String uid, String memberName) throws GroupNotFoundException;
}
