/*
 * Stand-in for the operator's platform member server: its JSON and plain-text endpoints
 * /font/platform/member/*, /font/platform/group/* and /font/platform/pay/*, answering in the shapes the
 * client (FConstantsUrl, MyHttpClient, HttpClientV1, cn.drasator) and the fx module (CasLoginModule,
 * FxServiceImpl) parse. The work is done by PlatformStore.
 */
package cn.com.fenvavex.platform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cn.com.fenvavex.platform.PlatformStore.Member;

public class ApiServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final PlatformStore store;

	public ApiServlet(PlatformStore store) {
		this.store = store;
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		String path = req.getRequestURI().substring(req.getContextPath().length());
		Object out = handle(path.substring("/font/platform/".length()), req);
		if (out == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// A String is answered as plain text (the callers compare it or show it as it is), the rest as JSON.
		resp.setContentType(out instanceof String ? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8");
		resp.getWriter().write(out instanceof String ? (String) out : GSON.toJson(out));
	}

	private Object handle(String op, HttpServletRequest req) throws IOException, ServletException {
		String user = req.getParameter("userCode"), friend = req.getParameter("friendCode");
		switch (op) {
		case "member/loadForPhone": {
			Object r = store.login(user, req.getParameter("password"));
			return r instanceof Member ? flag1((Member) r) : r;
		}
		case "member/loadForOther":
		{
			Member m = store.loginOther(req.getParameter("code"), req.getParameter("type"), req.getParameter("age"),
					req.getParameter("name"), req.getParameter("gender"));
			return m != null ? flag1(m) : PlatformStore.answer("flag", 0, "验证码错误！");
		}
		case "member/checkIsFirstLogin":
			return String.valueOf(store.isFirstLogin(req.getParameter("code")));
		case "member/regedit": {
			Object r = store.register(req.getParameter("mobile"), req.getParameter("password"),
					req.getParameter("captcha"), req.getParameter("name"), req.getParameter("gender"),
					req.getParameter("age"));
			return r instanceof Member ? flag1((Member) r) : r;
		}
		case "member/sendMessage":
			return store.sendMessage(req.getParameter("mobile"), req.getParameter("type"));
		case "member/findPassword":
			return store.findPassword(req.getParameter("mobile"), req.getParameter("password"),
					req.getParameter("captchas"));
		case "member/editPassword":
			return store.editPassword(user, req.getParameter("password"), req.getParameter("oldPassword"));
		case "member/resetBindMobile":
			return store.resetBindMobile(user, req.getParameter("password"), req.getParameter("captchas"),
					req.getParameter("mobile"));
		case "member/updatePayPassowrd":
			return store.updatePayPassword(user, req.getParameter("password"), req.getParameter("oldPassword"));
		case "member/resetPayPassword":
			return store.resetPayPassword(user, req.getParameter("captchas"), req.getParameter("password"));
		case "member/getPersonInfo":
			return personInfo(store.member(user));
		case "member/getAllInformation":
			return information(store.member(user));
		case "member/getPersonFaceOrName": {
			Member m = store.member(user);
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			if (m != null) {
				r.put("name", s(m.name));
				r.put("faceimg", s(m.faceimg));
			}
			return r;
		}
		case "member/editMember":
			return store.editMember(user, req.getParameter("key"), req.getParameter("value"));
		case "member/getPhoto": {
			Member m = store.member(user);
			return one("photos", m == null ? "" : String.join(",", m.photos));
		}
		case "member/uploadIcon":
		case "member/uploadFaceImg": {
			byte[] data = file(req);
			String path = data == null ? null : store.savePhoto(part(req, "userCode"), data, op.endsWith("FaceImg"));
			return path == null ? PlatformStore.success(false, "上传失败") : upload(path);
		}
		case "member/removeIcon":
			return store.removePhoto(user, req.getParameter("img")) ? PlatformStore.success(true, "删除成功")
					: PlatformStore.success(false, "没有该照片");
		case "member/getMemberByKey":
			return briefs(store.hotMembers(user, req.getParameter("sex"), req.getParameter("key"),
					req.getParameter("start")));
		case "member/getFriendByKey": {
			List<Member> list = new ArrayList<Member>();
			for (Member m : store.followers(user)) {
				if (PlatformStore.matches(m, req.getParameter("key"))) {
					list.add(m);
				}
			}
			return briefs(list);
		}
		case "member/getGroupMemberByKey":
			return briefs(store.groupMembers(req.getParameter("groupId"), req.getParameter("key"),
					req.getParameter("start")));
		case "member/addAttentionMember":
			return store.follow(user, friend);
		case "member/removeAttentionMember":
			return store.unfollow(user, friend);
		case "member/confirmAttention":
			return String.valueOf(store.isFollowing(user, friend));
		case "member/getAttentionFrom":
			return briefs(store.followed(user));
		case "member/getAttentionTo":
			return briefs(store.followers(user));
		case "member/getToFriend":
			return ids(store.followers(user));
		case "member/getFromFriend":
			return ids(store.followed(user));
		case "member/backMember":
			return store.block(user, friend);
		case "member/removeBackMember":
			return store.unblock(user, friend);
		case "member/confirmFmBack":
			return String.valueOf(store.blocked(user, friend));
		case "member/confirmBack":
			// fx asks before a message goes out: refused when either side has blocked the other
			return String.valueOf(store.blocked(user, friend) || store.blocked(friend, user));
		case "member/getBackList":
			return store.blackList(user);
		case "group/createGroup":
			return store.createGroup(req.getParameter("json"));
		case "group/updateGroup":
			return store.updateGroup(req.getParameter("groupId"), req.getParameter("json"));
		case "group/joinGroup":
			return String.valueOf(store.joinGroup(req.getParameter("groupId"), user));
		case "group/liftedGroup":
			return String.valueOf(store.leaveGroup(req.getParameter("groupId"), user));
		case "group/dismissedGroup":
			return String.valueOf(store.dismissGroup(req.getParameter("groupId")));
		case "group/getHotGroupItems":
			return store.hotGroups(req.getParameter("start"));
		case "group/creatGroupIcon": {
			byte[] data = file(req);
			String path = data == null ? null : store.saveGroupIcon(part(req, "groupId"), data);
			return path == null ? PlatformStore.success(false, "群组不存在") : upload(path);
		}
		case "pay/payList":
			return store.pays(user);
		default:
			return null;
		}
	}

	static String s(String v) {
		return v == null ? "" : v;
	}

	private static Map<String, Object> one(String key, Object value) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put(key, value);
		return r;
	}

	private static Map<String, Object> upload(String path) {
		Map<String, Object> r = PlatformStore.success(true, "上传成功");
		r.put("img", path);
		return r;
	}

	/** flag 1 with the member, as loadForPhone, loadForOther and regedit answer. */
	private static Map<String, Object> flag1(Member m) {
		Map<String, Object> r = one("flag", 1);
		r.put("member", brief(m));
		return r;
	}

	/** The fields every member list carries (name also as nickName and Name, which some callers read). */
	static Map<String, Object> brief(Member m) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("userId", m.userId);
		r.put("name", s(m.name));
		r.put("nickName", s(m.name));
		r.put("Name", s(m.name));
		r.put("gender", s(m.gender));
		r.put("age", s(m.age));
		r.put("vipRegister", s(m.vipRegister));
		r.put("faceimg", s(m.faceimg));
		r.put("personality", s(m.personality));
		return r;
	}

	private static List<Map<String, Object>> briefs(List<Member> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Member m : list) {
			out.add(brief(m));
		}
		return out;
	}

	/** Member ids between brackets, comma separated: fx cuts the first and last character and splits. */
	private static String ids(List<Member> list) {
		List<String> ids = new ArrayList<String>();
		for (Member m : list) {
			ids.add(m.userId);
		}
		return "[" + String.join(",", ids) + "]";
	}

	private Map<String, Object> personInfo(Member m) {
		if (m == null) {
			return new LinkedHashMap<String, Object>();
		}
		Map<String, Object> r = brief(m);
		r.put("mobile", s(m.mobile));
		r.put("balance", String.valueOf(m.balance));
		// only whether one is set is shown
		r.put("payPassword", m.payPassword.length() > 0 ? "******" : "");
		r.put("friends", String.valueOf(store.followed(m.userId).size()));
		r.put("groups", String.valueOf(store.groupsOf(m.userId).size()));
		r.put("ports", String.valueOf(m.ports));
		r.put("records", String.valueOf(m.records));
		return r;
	}

	private Map<String, Object> information(Member m) {
		if (m == null) {
			return new LinkedHashMap<String, Object>();
		}
		Map<String, Object> r = brief(m);
		for (String key : PlatformStore.EDITABLE) {
			try {
				r.put(key, s((String) Member.class.getDeclaredField(key).get(m)));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		r.put("oldImageFile", String.join(",", m.photos));
		r.put("groupItems", store.groupsOf(m.userId));
		return r;
	}

	/** A text field of a multipart form, or the plain parameter. */
	private static String part(HttpServletRequest req, String name) throws IOException, ServletException {
		Part p = req.getContentType() != null && req.getContentType().startsWith("multipart/") ? req.getPart(name)
				: null;
		return p == null ? req.getParameter(name) : new String(read(p.getInputStream()), "UTF-8");
	}

	private static byte[] file(HttpServletRequest req) throws IOException, ServletException {
		Part p = req.getContentType() != null && req.getContentType().startsWith("multipart/") ? req.getPart("file")
				: null;
		return p == null ? null : read(p.getInputStream());
	}

	static byte[] read(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
