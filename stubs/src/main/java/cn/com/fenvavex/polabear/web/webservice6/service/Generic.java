/*
 * Stand-in for the polabear platform's web.webservice6.service.Generic (the platform is not
 * available): the calls through which an application domain (the fx module, domain "fx") works
 * on the IM server: the user of a clientkey, its domain, its groups (named by the domain's own
 * group ids) and system messages. A system message reaches each receiver (ids of the domain,
 * separated by commas, quotes allowed) as an NNewsNotify: title as its group type, then the
 * message, expiry and level.
 */
package cn.com.fenvavex.polabear.web.webservice6.service;

import cn.com.fenvavex.polabear.framework.directory.Group;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupNotFoundException;
import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.notify.NNewsNotify;
import cn.com.fenvavex.polabear.im.napiservice.NApiServer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Generic {

	private final NApiServer server;
	private final Set<String> domains = ConcurrentHashMap.newKeySet();

	public Generic(NApiServer server) {
		this.server = server;
	}

	/** the full name ("id@domain") of the clientkey's user, or null */
	public String getClientUser(String clientkey) {
		try {
			return server.name(clientkey);
		} catch (ClientkeyFailedException e) {
			return null;
		}
	}

	/** "true" when the domain is new, "false" when it existed */
	public String addDomain(String domainName) {
		return String.valueOf(domains.add(domainName));
	}

	/** creates the IM group of the domain's group and gives its uid */
	public String createGroup(String domainName, String groupId, int groupType, String displayName,
			String creator, String affiche) {
		return server.newGroup(null, domainName, groupId, groupType, displayName, affiche,
				creator + "@" + domainName).getUid();
	}

	/** adds the domain's person to the group (the creator with role 1); false without the group */
	public boolean appendGroupMember(String domainName, String groupId, String personId) {
		synchronized (server) {
			Group g = server.groupOf(domainName, groupId);
			String name = personId + "@" + domainName;
			if (g == null) {
				return false;
			}
			try {
				server.addMember(g.getUid(), name, name.equals(g.getCreator()) ? 1 : 0);
				return true;
			} catch (GroupNotFoundException e) {
				return false;
			}
		}
	}

	public boolean disbandGroup(String domainName, String groupId) {
		synchronized (server) {
			Group g = server.groupOf(domainName, groupId);
			if (g == null) {
				return false;
			}
			try {
				server.disband(g.getUid());
				return true;
			} catch (GroupNotFoundException e) {
				return false;
			}
		}
	}

	/** gives the number of receivers */
	public String sendSystemMessage(String domainName, String receivers, String title, String message,
			String expires, String levelId) {
		int n = 0;
		for (String id : receivers.replace("\"", "").split(",")) {
			if (!id.trim().isEmpty()) {
				server.send(id.trim() + "@" + domainName, server.message(new NNewsNotify(), true,
						NNewsNotify.KEY_GROUPTYPE, title, NNewsNotify.KEY_MESSAGE, message, NNewsNotify.KEY_EXPIRES,
						expires, NNewsNotify.KEY_LEVELID, levelId, NNewsNotify.KEY_SENDTIME,
						System.currentTimeMillis()), true);
				n++;
			}
		}
		return String.valueOf(n);
	}
}
