/*
 * Stand-in for the polabear IM server behind the napiservice (the maker's platform is not
 * available): the in-memory directory (org units, persons with pictures, groups), the sessions
 * and the message delivery that the five Hessian services, Generic and the fx module work on.
 * A message to a person without a session waits in the person's offline store until
 * loadAllOfflineChat. Logins run the ImEngine's login chain; accepted logins and new groups are
 * also written to the platform tables (eim_loginlog, eim_groupidcache) in the fx module's
 * database when a SqlSessionFactory is registered.
 * Seed data: lines of tab-separated fields ("-" for none, "#" starts a comment):
 *   org     orgId  parentId  displayName
 *   person  name  password  displayName  gender  orgId  mobile  email  title
 *   pic     name  base64-picture
 *   group   uid  displayName  affiche  creator  member,member,...
 */
package cn.com.fenvavex.polabear.im.napiservice;

import cn.com.fenvavex.polabear.framework.directory.Group;
import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupManager;
import cn.com.fenvavex.polabear.framework.directory.spi.GroupNotFoundException;
import cn.com.fenvavex.polabear.framework.directory.spi.PersonManager;
import cn.com.fenvavex.polabear.framework.im.ImEngine;
import cn.com.fenvavex.polabear.framework.im.ImLoginContext;
import cn.com.fenvavex.polabear.framework.im.RegisterImSessionException;
import cn.com.fenvavex.polabear.framework.security.Principal;
import cn.com.fenvavex.polabear.framework.security.auth.spi.AbstractLoginModule;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.generic.db.SqlSessionFactoryHelper;
import cn.com.fenvavex.polabear.im.napi.ClientkeyFailedException;
import cn.com.fenvavex.polabear.im.napi.LoginException;
import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.im.napi.NMessage;
import cn.com.fenvavex.polabear.im.napi.NOrgUnit;
import cn.com.fenvavex.polabear.im.napi.NPerson;
import cn.com.fenvavex.polabear.im.napi.filetrans.NOfflineFile;
import cn.com.fenvavex.polabear.im.napi.notify.NGroupNotify;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.apache.ibatis.session.SqlSessionFactory;

public class NApiServer implements PersonManager, GroupManager {

	/** idle timeout of a session whose login names none */
	static final int DEFAULT_TIMEOUT_SECONDS = 600;

	private final NApiImContainer container = new NApiImContainer();
	private final ImEngine engine;
	private final Map<String, String[]> orgs = new LinkedHashMap<String, String[]>();
	private final Map<String, Person> persons = new LinkedHashMap<String, Person>();
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private final Map<String, List<NMessage>> offline = new HashMap<String, List<NMessage>>();
	private final Map<String, String> presences = new HashMap<String, String>();
	private final Map<String, String> params = new HashMap<String, String>();
	private final AtomicLong mids = new AtomicLong(System.currentTimeMillis());

	public NApiServer(List<AbstractLoginModule> loginModules) {
		engine = new ImEngine(this, loginModules, name -> platformTable(
				"insert into eim_loginlog (personId, loginTime) values (?, ?)", name, System.currentTimeMillis()));
	}

	public ImEngine getEngine() {
		return engine;
	}

	public NApiImContainer getContainer() {
		return container;
	}

	public synchronized void load(Reader seed) throws IOException {
		BufferedReader in = new BufferedReader(seed);
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			for (int i = 0; i < f.length; i++) {
				f[i] = "-".equals(f[i]) ? null : f[i];
			}
			if ("org".equals(f[0])) {
				orgs.put(f[1], new String[] { f[2], f[3] });
			} else if ("person".equals(f[0])) {
				Person p = new Person();
				p.setName(f[1]);
				p.setLoginName(f[1].substring(0, f[1].lastIndexOf('@')));
				p.setDomainName(f[1].substring(f[1].lastIndexOf('@') + 1));
				p.setPwd(f[2]);
				p.setDisplayName(f[3]);
				p.setGender(Integer.parseInt(f[4]));
				p.setOrgId(f[5]);
				p.setMobile(f[6]);
				p.setEmail(f[7]);
				p.setTitle(f[8]);
				persons.put(p.getName(), p);
			} else if ("pic".equals(f[0])) {
				persons.get(f[1]).setPic(f[2]);
				persons.get(f[1]).setPicVer(1);
			} else if ("group".equals(f[0])) {
				Group g = newGroup(f[1], null, null, 0, f[2], f[3], f[4]);
				for (String m : f[5].split(",")) {
					g.getMembers().put(m, m.equals(f[4]) ? 1 : 0);
				}
			}
		}
	}

	// ---- sessions and messages ----

	/** the valid session of the clientkey, kept alive */
	public NApiSession session(String clientkey) throws ClientkeyFailedException {
		Object s = engine.getSessionByClientkey(clientkey);
		if (!(s instanceof NApiSession)) {
			throw new ClientkeyFailedException("clientkey无效：" + clientkey);
		}
		((NApiSession) s).touch();
		return (NApiSession) s;
	}

	public String name(String clientkey) throws ClientkeyFailedException {
		return session(clientkey).getPrincipal().getName();
	}

	/** logs in through the engine's login chain and gives the new session's clientkey */
	public String login(String name, String password, String locale, int timeoutSeconds, String clientType,
			String clientCode, String token) throws LoginException {
		ImLoginContext context = new ImLoginContext(name, password, token,
				locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale.replace('_', '-')), null, -1, null);
		try {
			Principal principal = engine.authenticate(context);
			NApiSession old = (NApiSession) engine.getSession(principal.getName());
			if (old != null) {
				old.invalidate("被强制下线");
			}
			NApiSession session = new NApiSession(container, principal, context,
					TimeUnit.SECONDS.toMillis(timeoutSeconds > 0 ? timeoutSeconds : DEFAULT_TIMEOUT_SECONDS));
			session.setClientType(clientType);
			session.setClientCode(clientCode);
			String clientkey = engine.register(session);
			container.keepSession(session);
			return clientkey;
		} catch (cn.com.fenvavex.polabear.framework.security.auth.login.LoginException e) {
			throw new LoginException(e.getMessage());
		} catch (RegisterImSessionException e) {
			throw new LoginException(e.getMessage());
		}
	}

	/** a new message with the next mid and the given key/value pairs */
	public <T extends NMessage> T message(T message, boolean echo, Object... keyValues) {
		message.setMid(mids.incrementAndGet());
		message.setEcho(echo);
		for (int i = 0; i < keyValues.length; i += 2) {
			message.setValue((String) keyValues[i], keyValues[i + 1]);
		}
		return message;
	}

	/** queues the message in the person's sessions; without one, keeps it offline if asked */
	public synchronized void send(String name, NMessage message, boolean keepOffline) {
		List<NApiSession> sessions = container.sessionsOf(name);
		for (NApiSession s : sessions) {
			s.offer(message);
		}
		if (sessions.isEmpty() && keepOffline) {
			keepOffline(name, message);
		}
	}

	/** keeps the message in the person's offline store */
	public synchronized void keepOffline(String name, NMessage message) {
		offline.computeIfAbsent(name, k -> new ArrayList<NMessage>()).add(message);
	}

	/** moves the person's offline messages into the session */
	public synchronized void loadOffline(NApiSession session) {
		List<NMessage> list = offline.remove(session.getPrincipal().getName());
		if (list != null) {
			for (NMessage m : list) {
				session.offer(m);
			}
		}
	}

	/** withdraws a file offer not yet acknowledged by the receiver; true when there was one */
	public synchronized boolean revokeFile(String receiver, String sender, String fileId) {
		Predicate<NMessage> match = m -> m instanceof NOfflineFile && fileId.equals(((NOfflineFile) m).getFileId())
				&& sender.equals(((NOfflineFile) m).getFrom());
		List<NMessage> list = offline.get(receiver);
		boolean removed = list != null && list.removeIf(match);
		for (NApiSession s : container.sessionsOf(receiver)) {
			removed |= s.remove(match);
		}
		return removed;
	}

	/** sends to every member of the group but the sender */
	public synchronized void sendToGroup(Group group, String sender, NMessage message) {
		for (String member : group.getMembers().keySet()) {
			if (!member.equals(sender)) {
				send(member, message, true);
			}
		}
	}

	public synchronized void setPresence(String name, String presence) {
		presences.put(name, presence);
		for (String other : persons.keySet()) {
			if (!other.equals(name)) {
				send(other, message(new cn.com.fenvavex.polabear.im.napi.presence.NPresence(), false,
						"name", name, "presence", presence), false);
			}
		}
	}

	/** the presence a person set, OFFLINE without a session */
	public synchronized String getPresence(String name) {
		return engine.getSession(name) == null ? "OFFLINE" : presences.getOrDefault(name, "ONLINE");
	}

	public synchronized String getParam(String name, String key) {
		return params.get(name + "\n" + key);
	}

	public synchronized void setParam(String name, String key, String value) {
		params.put(name + "\n" + key, value);
	}

	// ---- directory ----

	@Override
	public synchronized void createPerson(Person person) throws Exception {
		if (persons.containsKey(person.getName())) {
			throw new Exception("人员已存在：" + person.getName());
		}
		// a person created without an org unit belongs to its domain's unit, when there is one
		if (person.getOrgId() == null && orgs.containsKey(person.getDomainName())) {
			person.setOrgId(person.getDomainName());
		}
		persons.put(person.getName(), person);
	}

	@Override
	public synchronized Person getPerson(String name) {
		return persons.get(name);
	}

	@Override
	public synchronized void updatePerson(Person person) throws Exception {
		if (!persons.containsKey(person.getName())) {
			throw new Exception("人员不存在：" + person.getName());
		}
		persons.put(person.getName(), person);
	}

	/** the org units under parentId (null: the roots) */
	public synchronized NOrgUnit[] orgUnits(String parentId) {
		List<NOrgUnit> list = new ArrayList<NOrgUnit>();
		for (Map.Entry<String, String[]> e : orgs.entrySet()) {
			String parent = e.getValue()[0];
			if (parentId == null ? parent == null : parentId.equals(parent)) {
				list.add(new NOrgUnit(e.getKey(), e.getValue()[1]));
			}
		}
		return list.toArray(new NOrgUnit[0]);
	}

	/** the persons of an org unit; with a key, those of the domain whose names hold it */
	public synchronized NPerson[] persons(String orgId, String key, String domain) {
		List<NPerson> list = new ArrayList<NPerson>();
		for (Person p : persons.values()) {
			boolean match = key == null ? p.getOrgId() != null && p.getOrgId().equals(orgId)
					: (domain == null || domain.isEmpty() || domain.equals(p.getDomainName()))
							&& (contains(p.getName(), key) || contains(p.getDisplayName(), key)
									|| contains(p.getNickName(), key) || contains(p.getMobile(), key));
			if (match) {
				list.add(toNPerson(p));
			}
		}
		return list.toArray(new NPerson[0]);
	}

	private static boolean contains(String value, String key) {
		return value != null && value.contains(key);
	}

	public synchronized NPerson toNPerson(Person p) {
		if (p == null) {
			return null;
		}
		NPerson n = new NPerson();
		n.setName(p.getName());
		n.setDisplayName(p.getDisplayName());
		n.setLoginName(p.getLoginName());
		n.setGender(p.getGender());
		n.setEmail(p.getEmail());
		n.setMobile(p.getMobile());
		n.setHeart(p.getHeart());
		n.setTitle(p.getTitle());
		n.setNickName(p.getNickName());
		String[] org = p.getOrgId() == null ? null : orgs.get(p.getOrgId());
		n.setOrg(org == null ? null : org[1]);
		return n;
	}

	// ---- groups ----

	/** creates a group (uid null: a new one) */
	public synchronized Group newGroup(String uid, String domain, String groupId, int groupType, String displayName,
			String affiche, String creator) {
		Group g = new Group();
		g.setUid(uid == null ? UUID.randomUUID().toString() : uid);
		g.setDomainName(domain);
		g.setGroupId(groupId);
		g.setGroupType(groupType);
		g.setDisplayName(displayName);
		g.setAffiche(affiche);
		g.setCreator(creator);
		g.setCreateTime(System.currentTimeMillis());
		g.setLastModifyTime(g.getCreateTime());
		groups.put(g.getUid(), g);
		if (groupId != null) {
			platformTable("insert into eim_groupidcache (groupId, groupUid) values (?, ?)", groupId, g.getUid());
		}
		return g;
	}

	/** the group of a domain's own group id, or null */
	public synchronized Group groupOf(String domain, String groupId) {
		for (Group g : groups.values()) {
			if (groupId.equals(g.getGroupId()) && domain.equals(g.getDomainName())) {
				return g;
			}
		}
		return null;
	}

	/** the groups the person is a member of */
	public synchronized NGroup[] groupsOf(String name) {
		List<NGroup> list = new ArrayList<NGroup>();
		for (Group g : groups.values()) {
			if (g.getMembers().containsKey(name)) {
				list.add(toNGroup(g));
			}
		}
		return list.toArray(new NGroup[0]);
	}

	@Override
	public synchronized Group getGroup(String uid) throws GroupNotFoundException {
		Group g = uid == null ? null : groups.get(uid);
		if (g == null) {
			throw new GroupNotFoundException(uid);
		}
		return g;
	}

	@Override
	public synchronized void updateGroup(Group group) throws GroupNotFoundException {
		groups.put(getGroup(group.getUid()).getUid(), group);
		changed(group, "群信息已更新");
	}

	/** adds or re-roles a member and tells the group */
	public synchronized void addMember(String uid, String name, int role) throws GroupNotFoundException {
		Group g = getGroup(uid);
		g.getMembers().put(name, role);
		Person p = persons.get(name);
		changed(g, (p == null ? name : p.getDisplayName()) + "加入了群聊");
	}

	@Override
	public synchronized void removeMember(String uid, String name) throws GroupNotFoundException {
		Group g = getGroup(uid);
		if (g.getMembers().remove(name) != null) {
			Person p = persons.get(name);
			changed(g, (p == null ? name : p.getDisplayName()) + "退出了群聊");
		}
	}

	public synchronized void disband(String uid) throws GroupNotFoundException {
		Group g = getGroup(uid);
		groups.remove(uid);
		changed(g, "群聊被解散");
	}

	private void changed(Group g, String text) {
		g.setLastModifyTime(System.currentTimeMillis());
		sendToGroup(g, null, groupNotify(g, text));
	}

	private NGroupNotify groupNotify(Group g, String text) {
		return message(new NGroupNotify(), true, NGroupNotify.KEY_GROUPID, g.getUid(), NGroupNotify.KEY_MESSAGE, text,
				NGroupNotify.KEY_LASTMODIFYTIME, g.getLastModifyTime());
	}

	public synchronized NGroup toNGroup(Group g) {
		NGroup n = new NGroup();
		n.setGroupId(g.getUid());
		n.setDisplayName(g.getDisplayName());
		n.setGroupType(g.getGroupType());
		n.setCreateTime(g.getCreateTime());
		n.setAffiche(g.getAffiche());
		n.setCreator(g.getCreator());
		n.setLastModifyTime(g.getLastModifyTime());
		return n;
	}

	/** writes a row of the platform's own tables in the fx module's database, when there is one */
	private static void platformTable(String sql, Object... values) {
		SqlSessionFactory factory = ServiceLookupUtil.lookupService(SqlSessionFactory.class);
		if (factory != null) {
			try {
				SqlSessionFactoryHelper.update(factory, sql, values);
			} catch (SQLException e) {
				throw new IllegalStateException(sql, e);
			}
		}
	}
}
