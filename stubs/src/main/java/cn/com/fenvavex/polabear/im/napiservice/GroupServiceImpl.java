/*
 * Stand-in for the polabear IM server's group service (see NApiServer), served by Hessian at
 * /napiservice/hessian/group. Groups are named by their uid; each change tells the members with
 * an NGroupNotify and gives the group's new version (lastModifyTime). In updateGroup a null keeps
 * the value. The creator has role 1, other members the role they were added with.
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.framework.directory.Group;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupNotFoundException;
import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.im.napi.NGroupMember;
import cn.com.fenvavex.polabear.im.napi.spi.GroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupServiceImpl implements GroupService {

	private final NApiServer server;

	public GroupServiceImpl(NApiServer server) {
		this.server = server;
	}

	/** the group, or null when there is none */
	private Group group(String clientKey, String groupId) throws ClientkeyFailedException {
		server.session(clientKey);
		try {
			return server.getGroup(groupId);
		} catch (GroupNotFoundException e) {
			return null;
		}
	}

	@Override
	public NGroup[] getGroups(String clientKey) throws ClientkeyFailedException {
		return server.groupsOf(server.name(clientKey));
	}

	@Override
	public NGroup getGroup(String clientKey, String groupId) throws ClientkeyFailedException {
		Group g = group(clientKey, groupId);
		return g == null ? null : server.toNGroup(g);
	}

	@Override
	public NGroup createGroup(String clientKey, String displayName, String affiche, int groupType,
			NGroupMember[] members) throws ClientkeyFailedException {
		String creator = server.name(clientKey);
		synchronized (server) {
			Group g = server.newGroup(null, null, null, groupType, displayName, affiche, creator);
			g.getMembers().put(creator, 1);
			try {
				for (NGroupMember m : members == null ? new NGroupMember[0] : members) {
					server.addMember(g.getUid(), m.getName(), m.getRole());
				}
			} catch (GroupNotFoundException e) {
				throw new IllegalStateException(e);
			}
			return server.toNGroup(g);
		}
	}

	/** members given as JSON are not part of the stand-in */
	@Override
	public NGroup createGroupJson(String clientKey, String displayName, String affiche, int groupType,
			String membersJson) throws ClientkeyFailedException {
		throw new UnsupportedOperationException("createGroupJson");
	}

	@Override
	public void disbandGroup(String clientKey, String groupId) throws ClientkeyFailedException {
		server.session(clientKey);
		try {
			server.disband(groupId);
		} catch (GroupNotFoundException e) {
			// already gone
		}
	}

	@Override
	public NGroupMember[] getMember(String clientKey, String groupId) throws ClientkeyFailedException {
		Group g = group(clientKey, groupId);
		List<NGroupMember> list = new ArrayList<NGroupMember>();
		synchronized (server) {
			for (Map.Entry<String, Integer> m : g == null ? new ArrayList<Map.Entry<String, Integer>>()
					: g.getMembers().entrySet()) {
				list.add(new NGroupMember(m.getKey(), m.getValue()));
			}
		}
		return list.toArray(new NGroupMember[0]);
	}

	@Override
	public NGroupMember getOneMember(String clientKey, String groupId, String name) throws ClientkeyFailedException {
		Group g = group(clientKey, groupId);
		synchronized (server) {
			Integer role = g == null ? null : g.getMembers().get(name);
			return role == null ? null : new NGroupMember(name, role);
		}
	}

	@Override
	public long addMember(String clientKey, String groupId, String memberName, int role)
			throws ClientkeyFailedException {
		server.session(clientKey);
		try {
			server.addMember(groupId, memberName, role);
			return server.getGroup(groupId).getLastModifyTime();
		} catch (GroupNotFoundException e) {
			return -1;
		}
	}

	@Override
	public String addIosMember(String clientKey, String groupId, String memberName, int role)
			throws ClientkeyFailedException {
		return String.valueOf(addMember(clientKey, groupId, memberName, role));
	}

	@Override
	public long removeMember(String clientKey, String groupId, String memberName) throws ClientkeyFailedException {
		server.session(clientKey);
		try {
			server.removeMember(groupId, memberName);
			return server.getGroup(groupId).getLastModifyTime();
		} catch (GroupNotFoundException e) {
			return -1;
		}
	}

	@Override
	public String removeIosMember(String clientKey, String groupId, String memberName)
			throws ClientkeyFailedException {
		return String.valueOf(removeMember(clientKey, groupId, memberName));
	}

	@Override
	public long updateGroup(String clientKey, String groupId, String displayName, String affiche)
			throws ClientkeyFailedException {
		server.session(clientKey);
		synchronized (server) {
			try {
				Group g = server.getGroup(groupId);
				if (displayName != null) {
					g.setDisplayName(displayName);
				}
				if (affiche != null) {
					g.setAffiche(affiche);
				}
				server.updateGroup(g);
				return g.getLastModifyTime();
			} catch (GroupNotFoundException e) {
				return -1;
			}
		}
	}

	@Override
	public String updateIosGroup(String clientKey, String groupId, String displayName, String affiche)
			throws ClientkeyFailedException {
		return String.valueOf(updateGroup(clientKey, groupId, displayName, affiche));
	}
}
