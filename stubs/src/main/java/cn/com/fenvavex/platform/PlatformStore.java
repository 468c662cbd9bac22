/*
 * Stand-in for the operator's platform member server (the "F+" server under /font/platform), which is not
 * part of this code and cannot be had. This is its store: kept in memory, seeded from the plain data file
 * platform/seed.json. It holds members (password, profile, photos, balance, pay password), follows, the
 * blacklist, pay records, the groups the fx module pushes, the concerts the web pages list, uploaded files,
 * and SMS codes, which are kept here (and logged) instead of being texted.
 */
package cn.com.fenvavex.platform;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class PlatformStore {

	private static final Logger log = Logger.getLogger(PlatformStore.class.getName());

	/** Rows per page of the paged lists (hot groups, hot members, group members). */
	public static final int PAGE = 20;

	/** The type IMCoreService's reconnect sends in place of an SMS code. */
	private static final String RECONNECT = "tencentqq";

	/** 会员 */
	public static class Member {
		String userId, mobile, password, name, gender, age, vipRegister, faceimg = "";
		String personality, hobbies, emotional, idol, lovebook, job, school, city, likemusic, likemoving, subject, personNote;
		String payPassword = "";
		int balance, ports, records;
		List<String> photos = new ArrayList<String>();
	}

	/** 消费记录：projectType 2 充值，1 送礼，0 购票 */
	public static class Pay {
		String userCode, buyTime, projectName;
		int price, projectType;
	}

	/** 演出 */
	public static class Concert {
		String id, name, time, place;
		int price;
		boolean live;
	}

	/** 群组：fx 模块推来的群信息，成员取自其 personsId */
	static class Group {
		JsonObject json;
		Set<String> members = new LinkedHashSet<String>();
	}

	static class Seed {
		List<Member> members;
		List<List<String>> follows, blacklist;
		List<Pay> pays;
		List<Concert> concerts;
		JsonObject android;
	}

	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** follower -> the members he follows */
	final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** blocker -> (blocked member -> time) */
	final Map<String, Map<String, Long>> blacks = new HashMap<String, Map<String, Long>>();
	final List<Pay> pays = new ArrayList<Pay>();
	final List<Concert> concerts = new ArrayList<Concert>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** mobile -> the last code "sent" to it */
	final Map<String, String> codes = new HashMap<String, String>();
	/** path under the server root (/upload/...) -> bytes */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final JsonObject android;
	private final Random random = new SecureRandom();
	private int nextId = 10000;

	/** Loads the seed shipped with the stand-in. */
	public PlatformStore() {
		try (Reader in = new InputStreamReader(PlatformStore.class.getResourceAsStream("/platform/seed.json"),
				StandardCharsets.UTF_8)) {
			Seed seed = new Gson().fromJson(in, Seed.class);
			for (Member m : seed.members) {
				add(m);
			}
			for (List<String> f : seed.follows) {
				follow(f.get(0), f.get(1));
			}
			for (List<String> b : seed.blacklist) {
				block(b.get(0), b.get(1));
			}
			pays.addAll(seed.pays);
			concerts.addAll(seed.concerts);
			android = seed.android;
		} catch (Exception e) {
			throw new IllegalStateException("platform/seed.json: " + e, e);
		}
	}

	private void add(Member m) {
		members.put(m.userId, m);
		try {
			nextId = Math.max(nextId, Integer.parseInt(m.userId));
		} catch (NumberFormatException e) {
			// 非数字帐号不影响编号
		}
	}

	/** The member a userCode names: its userId (a JID's part before "@") or its mobile. */
	public synchronized Member member(String userCode) {
		if (userCode == null) {
			return null;
		}
		int at = userCode.indexOf('@');
		String code = at >= 0 ? userCode.substring(0, at) : userCode;
		Member m = members.get(code);
		if (m == null) {
			for (Member x : members.values()) {
				if (code.equals(x.mobile)) {
					return x;
				}
			}
		}
		return m;
	}

	private Member byMobile(String mobile) {
		for (Member x : members.values()) {
			if (mobile != null && mobile.equals(x.mobile)) {
				return x;
			}
		}
		return null;
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	static Map<String, Object> answer(String key, Object value, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put(key, value);
		r.put("msg", msg);
		return r;
	}

	static Map<String, Object> success(boolean ok, String msg) {
		return answer("success", ok, msg);
	}

	// ---------------------------------------------------------------- 登录、注册

	/** loadForPhone: flag 1 with the member, or flag 0 with the reason. */
	public synchronized Object login(String userCode, String password) {
		Member m = member(userCode);
		if (m == null) {
			return answer("flag", 0, "用户不存在！");
		}
		if (password == null || !password.equals(m.password)) {
			return answer("flag", 0, "用户名或密码错误！");
		}
		return m;
	}

	/**
	 * loadForOther: the phone-code login. code is the mobile and type the SMS code sent to it; a mobile
	 * seen for the first time becomes a new member with the given name, gender and age. The service's
	 * reconnect logs a known mobile in again with the fixed type tencentqq and no code sent. Null for
	 * any other type that is not the code sent to the mobile.
	 */
	public synchronized Member loginOther(String code, String type, String age, String name, String gender) {
		if (RECONNECT.equals(type) ? byMobile(code) == null : !takeCode(code, type)) {
			return null;
		}
		Member m = byMobile(code);
		if (m == null) {
			m = newMember(code, null, empty(name) ? code : name, gender, age);
		}
		return m;
	}

	/** checkIsFirstLogin: true when no member has this mobile yet. */
	public synchronized boolean isFirstLogin(String code) {
		return byMobile(code) == null;
	}

	/** regedit: flag 1 with the new member, or flag 0 with the reason. */
	public synchronized Object register(String mobile, String password, String captcha, String name, String gender,
			String age) {
		if (empty(mobile) || empty(password)) {
			return answer("flag", 0, "手机号和密码不能为空！");
		}
		if (byMobile(mobile) != null) {
			return answer("flag", 0, "该手机号已注册！");
		}
		if (!takeCode(mobile, captcha)) {
			return answer("flag", 0, "验证码错误！");
		}
		return newMember(mobile, password, empty(name) ? mobile : name, gender, age);
	}

	private Member newMember(String mobile, String password, String name, String gender, String age) {
		Member m = new Member();
		m.userId = String.valueOf(++nextId);
		m.mobile = mobile;
		m.password = password;
		m.name = name;
		m.gender = empty(gender) ? "1" : gender;
		m.age = empty(age) ? "" : age;
		m.vipRegister = "0";
		add(m);
		return m;
	}

	// ---------------------------------------------------------------- 短信验证码、密码

	/** Keeps a new code for the mobile instead of texting it; answers the text the client shows. */
	public synchronized String sendMessage(String mobile, String type) {
		if (empty(mobile)) {
			return "手机号不能为空";
		}
		if ("1".equals(type) && byMobile(mobile) == null) {
			return "该手机号未注册";
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		log.info("短信验证码（未发送）" + mobile + ": " + code);
		return "验证码已发送";
	}

	/** The code last kept for a mobile (what the SMS would have carried). */
	public synchronized String keptCode(String mobile) {
		return codes.get(mobile);
	}

	/** True when the code is the one kept for the mobile; a code serves once. */
	private boolean takeCode(String mobile, String code) {
		String kept = codes.get(mobile);
		if (kept == null || !kept.equals(code)) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}

	public synchronized Map<String, Object> findPassword(String mobile, String password, String captchas) {
		Member m = byMobile(mobile);
		if (m == null) {
			return success(false, "该手机号未注册");
		}
		if (empty(password)) {
			return success(false, "密码不能为空");
		}
		if (!takeCode(mobile, captchas)) {
			return success(false, "验证码错误");
		}
		m.password = password;
		return success(true, "密码重置成功");
	}

	public synchronized Map<String, Object> editPassword(String userCode, String password, String oldPassword) {
		Member m = member(userCode);
		if (m == null) {
			return success(false, "用户不存在");
		}
		if (oldPassword == null || !oldPassword.equals(m.password)) {
			return success(false, "原密码错误");
		}
		if (empty(password)) {
			return success(false, "新密码不能为空");
		}
		m.password = password;
		return success(true, "修改密码成功");
	}

	public synchronized Map<String, Object> resetBindMobile(String userCode, String password, String captchas,
			String mobile) {
		Member m = member(userCode);
		if (m == null) {
			return success(false, "用户不存在");
		}
		if (password == null || !password.equals(m.password)) {
			return success(false, "登录密码错误");
		}
		Member other = byMobile(mobile);
		if (other != null && other != m) {
			return success(false, "该手机号已被绑定");
		}
		if (!takeCode(mobile, captchas)) {
			return success(false, "验证码错误");
		}
		m.mobile = mobile;
		return success(true, "绑定手机成功");
	}

	/** updatePayPassowrd: flag 1, or flag 0 with the reason; the old one is asked only once one is set. */
	public synchronized Map<String, Object> updatePayPassword(String userCode, String password, String oldPassword) {
		Member m = member(userCode);
		if (m == null) {
			return answer("flag", 0, "用户不存在");
		}
		if (m.payPassword.length() > 0 && !m.payPassword.equals(oldPassword)) {
			return answer("flag", 0, "原支付密码错误");
		}
		if (empty(password)) {
			return answer("flag", 0, "支付密码不能为空");
		}
		m.payPassword = password;
		return answer("flag", 1, "修改支付密码成功");
	}

	public synchronized Map<String, Object> resetPayPassword(String userCode, String captchas, String password) {
		Member m = member(userCode);
		if (m == null || empty(m.mobile)) {
			return success(false, "没有绑定手机");
		}
		if (empty(password)) {
			return success(false, "支付密码不能为空");
		}
		if (!takeCode(m.mobile, captchas)) {
			return success(false, "验证码错误");
		}
		m.payPassword = password;
		return success(true, "重置支付密码成功");
	}

	// ---------------------------------------------------------------- 资料、照片

	static final Set<String> EDITABLE = new LinkedHashSet<String>(java.util.Arrays.asList("name", "age", "gender",
			"personality", "hobbies", "emotional", "idol", "lovebook", "job", "school", "city", "subject", "personNote",
			"likemusic", "likemoving"));

	/** editMember: sets one profile field; likemusic and likemoving are lists that a value is added to. */
	public synchronized Map<String, Object> editMember(String userCode, String key, String value) {
		Member m = member(userCode);
		if (m == null) {
			return success(false, "用户不存在");
		}
		if (!EDITABLE.contains(key)) {
			return success(false, "不能修改该项");
		}
		try {
			java.lang.reflect.Field f = Member.class.getDeclaredField(key);
			String old = (String) f.get(m);
			boolean list = key.startsWith("like") && !empty(old) && !empty(value);
			f.set(m, list ? old + "," + value : value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return success(true, "修改成功");
	}

	/** Keeps an uploaded picture: the face image (member's own photo path) or one more on the photo wall. */
	public synchronized String savePhoto(String userCode, byte[] data, boolean face) {
		Member m = member(userCode);
		if (m == null) {
			return null;
		}
		String dir = "/upload/member/photo/" + m.userId + "/";
		String path = face ? dir + m.userId + ".jpg" : dir + System.currentTimeMillis() + "_" + files.size() + ".jpg";
		files.put(path, data);
		if (face) {
			m.faceimg = path;
		} else {
			m.photos.add(path);
		}
		return path;
	}

	public synchronized boolean removePhoto(String userCode, String img) {
		Member m = member(userCode);
		if (m == null || !m.photos.remove(img)) {
			return false;
		}
		files.remove(img);
		return true;
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	public synchronized String saveGroupIcon(String groupId, byte[] data) {
		if (!groups.containsKey(groupId)) {
			return null;
		}
		String path = "/upload/groups/" + groupId + ".jpg";
		files.put(path, data);
		return path;
	}

	// ---------------------------------------------------------------- 关注、黑名单

	public synchronized Map<String, Object> follow(String userCode, String friendCode) {
		Member a = member(userCode), b = member(friendCode);
		if (a == null || b == null || a == b) {
			return success(false, "关注失败");
		}
		Set<String> set = follows.get(a.userId);
		if (set == null) {
			follows.put(a.userId, set = new LinkedHashSet<String>());
		}
		return set.add(b.userId) ? success(true, "关注成功") : success(false, "已经关注过了");
	}

	public synchronized Map<String, Object> unfollow(String userCode, String friendCode) {
		Member a = member(userCode), b = member(friendCode);
		Set<String> set = a == null || b == null ? null : follows.get(a.userId);
		return set != null && set.remove(b.userId) ? success(true, "取消关注成功") : success(false, "没有关注该用户");
	}

	public synchronized boolean isFollowing(String userCode, String friendCode) {
		Member a = member(userCode), b = member(friendCode);
		return a != null && b != null && follows.containsKey(a.userId) && follows.get(a.userId).contains(b.userId);
	}

	/** The members that userCode follows. */
	public synchronized List<Member> followed(String userCode) {
		Member a = member(userCode);
		List<Member> list = new ArrayList<Member>();
		if (a != null && follows.containsKey(a.userId)) {
			for (String id : follows.get(a.userId)) {
				list.add(members.get(id));
			}
		}
		return list;
	}

	/** The members who follow userCode. */
	public synchronized List<Member> followers(String userCode) {
		Member b = member(userCode);
		List<Member> list = new ArrayList<Member>();
		for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
			if (b != null && e.getValue().contains(b.userId)) {
				list.add(members.get(e.getKey()));
			}
		}
		return list;
	}

	public synchronized Map<String, Object> block(String userCode, String friendCode) {
		Member a = member(userCode), b = member(friendCode);
		if (a == null || b == null || a == b) {
			return success(false, "添加黑名单失败");
		}
		Map<String, Long> map = blacks.get(a.userId);
		if (map == null) {
			blacks.put(a.userId, map = new LinkedHashMap<String, Long>());
		}
		if (map.containsKey(b.userId)) {
			return success(false, "已在黑名单中");
		}
		map.put(b.userId, System.currentTimeMillis());
		return success(true, "添加黑名单成功");
	}

	public synchronized Map<String, Object> unblock(String userCode, String friendCode) {
		Member a = member(userCode), b = member(friendCode);
		Map<String, Long> map = a == null || b == null ? null : blacks.get(a.userId);
		return map != null && map.remove(b.userId) != null ? success(true, "取消黑名单成功")
				: success(false, "不在黑名单中");
	}

	/** True when userCode has put friendCode on his blacklist. */
	public synchronized boolean blocked(String userCode, String friendCode) {
		Member a = member(userCode), b = member(friendCode);
		return a != null && b != null && blacks.containsKey(a.userId) && blacks.get(a.userId).containsKey(b.userId);
	}

	/** userCode's blacklist: userId, name, backTime, faceImg. */
	public synchronized List<Map<String, Object>> blackList(String userCode) {
		Member a = member(userCode);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (a != null && blacks.containsKey(a.userId)) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (Map.Entry<String, Long> e : blacks.get(a.userId).entrySet()) {
				Member b = members.get(e.getKey());
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userId", b.userId);
				row.put("name", b.name);
				row.put("backTime", f.format(new Date(e.getValue())));
				row.put("faceImg", b.faceimg);
				list.add(row);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- 热门会员、搜索

	static <T> List<T> page(List<T> list, String start) {
		int from = 0;
		try {
			from = Math.max(0, Integer.parseInt(start));
		} catch (NumberFormatException e) {
			// 无 start 从头取
		}
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size())));
	}

	static boolean matches(Member m, String key) {
		return empty(key) || m.userId.contains(key) || (m.name != null && m.name.contains(key))
				|| key.equals(m.mobile);
	}

	/** Members other than userCode, of the given sex ("-1" or none: both), matching key, most followed first. */
	public synchronized List<Member> hotMembers(String userCode, String sex, String key, String start) {
		Member me = member(userCode);
		List<Member> list = new ArrayList<Member>();
		for (Member m : members.values()) {
			if (m != me && (empty(sex) || "-1".equals(sex) || sex.equals(m.gender)) && matches(m, key)) {
				list.add(m);
			}
		}
		final Map<Member, Integer> fans = new HashMap<Member, Integer>();
		for (Member m : list) {
			fans.put(m, followers(m.userId).size());
		}
		list.sort((x, y) -> fans.get(y) - fans.get(x));
		return page(list, start);
	}

	// ---------------------------------------------------------------- 群组

	private static String str(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
	}

	private void setMembers(Group g) {
		g.members.clear();
		String ids = str(g.json, "personsId");
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (!empty(id)) {
					g.members.add(id.trim());
				}
			}
		}
	}

	private static JsonObject parse(String json) {
		try {
			return new Gson().fromJson(json, JsonObject.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public synchronized Map<String, Object> createGroup(String json) {
		JsonObject o = parse(json);
		String id = o == null ? null : str(o, "groupId");
		if (empty(id)) {
			return success(false, "群组信息有误");
		}
		if (groups.containsKey(id)) {
			return success(false, "群组已存在");
		}
		if (member(str(o, "createPersonId")) == null) {
			return success(false, "创建人不存在");
		}
		Group g = new Group();
		g.json = o;
		setMembers(g);
		groups.put(id, g);
		return success(true, "创建群组成功");
	}

	public synchronized Map<String, Object> updateGroup(String groupId, String json) {
		Group g = groups.get(groupId);
		JsonObject o = parse(json);
		if (g == null || o == null) {
			return success(false, "群组不存在");
		}
		o.addProperty("groupId", groupId);
		g.json = o;
		setMembers(g);
		return success(true, "更新群组成功");
	}

	/** joinGroup: refused when the group or member is unknown or the group is full. */
	public synchronized boolean joinGroup(String groupId, String userCode) {
		Group g = groups.get(groupId);
		Member m = member(userCode);
		if (g == null || m == null) {
			return false;
		}
		try {
			if (!g.members.contains(m.userId) && g.members.size() >= Integer.parseInt(str(g.json, "maxCount"))) {
				return false;
			}
		} catch (NumberFormatException e) {
			// 无人数上限
		}
		g.members.add(m.userId);
		return true;
	}

	/** liftedGroup: a member leaves. */
	public synchronized boolean leaveGroup(String groupId, String userCode) {
		Group g = groups.get(groupId);
		Member m = member(userCode);
		return g != null && m != null && g.members.remove(m.userId);
	}

	public synchronized boolean dismissGroup(String groupId) {
		return groups.remove(groupId) != null;
	}

	/** A group as the client reads it: the fx fields, with the current members and count. */
	private static JsonObject view(Group g) {
		JsonObject o = g.json.deepCopy();
		o.addProperty("personCount", String.valueOf(g.members.size()));
		o.addProperty("personsId", String.join(",", g.members));
		return o;
	}

	/** Hot groups: those marked hot first, then by members, then newest. */
	public synchronized List<JsonObject> hotGroups(String start) {
		List<Group> list = new ArrayList<Group>(groups.values());
		list.sort((x, y) -> {
			int hot = Boolean.compare("1".equals(str(y.json, "isHot")), "1".equals(str(x.json, "isHot")));
			if (hot != 0) {
				return hot;
			}
			if (x.members.size() != y.members.size()) {
				return y.members.size() - x.members.size();
			}
			return Long.compare(time(y), time(x));
		});
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Group g : page(list, start)) {
			out.add(view(g));
		}
		return out;
	}

	private static long time(Group g) {
		try {
			return Long.parseLong(str(g.json, "createTime"));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public synchronized List<Member> groupMembers(String groupId, String key, String start) {
		Group g = groups.get(groupId);
		List<Member> list = new ArrayList<Member>();
		if (g != null) {
			for (String id : g.members) {
				Member m = members.get(id);
				if (m != null && matches(m, key)) {
					list.add(m);
				}
			}
		}
		return page(list, start);
	}

	/** The ids of the groups a member belongs to. */
	public synchronized List<String> groupsOf(String userCode) {
		Member m = member(userCode);
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Group> e : groups.entrySet()) {
			if (m != null && e.getValue().members.contains(m.userId)) {
				ids.add(e.getKey());
			}
		}
		return ids;
	}

	// ---------------------------------------------------------------- 消费、演出

	public synchronized List<Pay> pays(String userCode) {
		Member m = member(userCode);
		List<Pay> list = new ArrayList<Pay>();
		for (Pay p : pays) {
			if (m != null && m.userId.equals(p.userCode)) {
				list.add(p);
			}
		}
		return list;
	}

	public synchronized List<Concert> concerts() {
		return new ArrayList<Concert>(concerts);
	}

	public synchronized List<Member> allMembers() {
		return new ArrayList<Member>(members.values());
	}
}
