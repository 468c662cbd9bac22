/*
 * Stand-in for the operator's platform web server: the plain pages the app's web tabs load
 * (/font/platform/index/list, concter/list, concter/contract_live, concter/getPhoto, order/orderList,
 * /app/music/index.html, /personcenter/mobilechangepsw.jsp), built from PlatformStore, with the
 * http://127.0.0.1:8080/... links those activities intercept (member?memberid={id}, group?groupId={id},
 * moreHotGroup?, toLogin?, addFriend?, finish?, WxShare?, QQ?, sinaWeiBo?); the update check's
 * /mobile/version.json; and the uploaded files under /upload/.
 */
package cn.com.fenvavex.platform;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.google.gson.JsonObject;

import cn.com.fenvavex.platform.PlatformStore.Concert;
import cn.com.fenvavex.platform.PlatformStore.Member;
import cn.com.fenvavex.platform.PlatformStore.Pay;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.web.webservice6.service.Generic;

public class PageServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	/** Links the app catches in shouldOverrideUrlLoading; they are never loaded. */
	static final String APP = "http://127.0.0.1:8080/";

	private final PlatformStore store;

	public PageServlet(PlatformStore store) {
		this.store = store;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = req.getRequestURI().substring(req.getContextPath().length());
		if (path.startsWith("/upload/")) {
			byte[] data = store.file(path);
			if (data == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			} else {
				resp.setContentType("image/jpeg");
				resp.getOutputStream().write(data);
			}
			return;
		}
		if (path.equals("/mobile/version.json")) {
			JsonObject o = new JsonObject();
			o.add("android", store.android);
			resp.setContentType("application/json;charset=UTF-8");
			resp.getWriter().write(o.toString());
			return;
		}
		Member me = store.member(req.getParameter("userCode"));
		StringBuilder b = new StringBuilder();
		String title;
		switch (path) {
		case "/font/platform/index/list":
			title = "乐范";
			hotGroups(b);
			b.append("<p><a href=\"").append(APP).append("moreHotGroup?\">更多热门群组</a></p>");
			b.append("<h3>热门会员</h3><ul>");
			for (Member m : store.hotMembers(me == null ? null : me.userId, null, null, null)) {
				b.append("<li>").append(member(m)).append(' ').append(esc(m.personality)).append("</li>");
			}
			b.append("</ul>");
			friendOrLogin(b, me);
			break;
		case "/font/platform/concter/list":
			Concert c = concert(req.getParameter("id"));
			if (c != null) {
				title = c.name;
				concertDetail(b, req, c);
			} else {
				title = "演出";
				concerts(b, false);
			}
			break;
		case "/font/platform/concter/contract_live":
			title = "直播";
			concerts(b, true);
			break;
		case "/font/platform/concter/getPhoto":
			title = "照片";
			for (Member m : store.allMembers()) {
				for (String p : m.photos) {
					b.append("<a href=\"").append(APP).append("member?memberid={").append(m.userId).append("}\">")
							.append("<img width=\"100\" src=\"").append(esc(p)).append("\" alt=\"")
							.append(esc(m.name)).append("\"/></a> ");
				}
			}
			break;
		case "/font/platform/order/orderList":
			title = "我的订单";
			b.append("<p><a href=\"").append(APP).append("finish?\">返回</a></p><ul>");
			for (Pay p : store.pays(me == null ? null : me.userId)) {
				b.append("<li>").append(esc(p.projectName)).append(' ').append(esc(p.buyTime)).append(' ')
						.append(p.price).append("乐币</li>");
			}
			b.append("</ul>");
			break;
		case "/app/music/index.html":
			title = "音乐";
			b.append("<h3>大家喜欢的音乐</h3><ul>");
			for (Member m : store.allMembers()) {
				if (!PlatformStore.empty(m.likemusic)) {
					b.append("<li>").append(member(m)).append('：').append(esc(m.likemusic)).append("</li>");
				}
			}
			b.append("</ul>");
			hotGroups(b);
			friendOrLogin(b, me);
			break;
		case "/personcenter/mobilechangepsw.jsp":
			title = "修改密码";
			Member user = store.member(clientUser(req.getParameter("clientkey")));
			if (user == null) {
				b.append("<p>请先登录</p>");
			} else {
				b.append("<form method=\"post\" action=\"").append(req.getContextPath())
						.append("/font/platform/member/editPassword\"><input type=\"hidden\" name=\"userCode\" value=\"")
						.append(esc(user.userId)).append("\"/><p>原密码 <input type=\"password\" name=\"oldPassword\"/></p>")
						.append("<p>新密码 <input type=\"password\" name=\"password\"/></p>")
						.append("<p><input type=\"submit\" value=\"修改密码\"/></p></form>");
			}
			break;
		default:
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		resp.setContentType("text/html;charset=UTF-8");
		resp.getWriter().write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + esc(title)
				+ "</title></head><body>" + b + "</body></html>");
	}

	static String esc(String s) {
		return ApiServlet.s(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(ApiServlet.s(s), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String member(Member m) {
		return "<a href=\"" + APP + "member?memberid={" + m.userId + "}\">" + esc(m.name) + "</a>";
	}

	private void hotGroups(StringBuilder b) {
		b.append("<h3>热门群组</h3><ul>");
		for (JsonObject g : store.hotGroups(null)) {
			b.append("<li><a href=\"").append(APP).append("group?groupId={").append(esc(str(g, "groupId")))
					.append("}\">").append(esc(str(g, "groupName"))).append("</a> ").append(esc(str(g, "personCount")))
					.append('/').append(esc(str(g, "maxCount"))).append(' ').append(esc(str(g, "groupDescribe")))
					.append("</li>");
		}
		b.append("</ul>");
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
	}

	private static void friendOrLogin(StringBuilder b, Member me) {
		b.append("<p><a href=\"").append(APP).append(me == null ? "toLogin?\">登录" : "addFriend?\">添加好友")
				.append("</a></p>");
	}

	private Concert concert(String id) {
		for (Concert c : store.concerts()) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	private void concerts(StringBuilder b, boolean liveOnly) {
		b.append("<ul>");
		for (Concert c : store.concerts()) {
			if (!liveOnly || c.live) {
				b.append("<li><a href=\"/font/platform/concter/list?id=").append(enc(c.id))
						.append("&amp;shareSheet=true&amp;title=").append(enc(c.name)).append("&amp;content=")
						.append(enc(c.time + " " + c.place)).append("\">").append(esc(c.name)).append("</a> ")
						.append(esc(c.time)).append(' ').append(esc(c.place)).append("</li>");
			}
		}
		b.append("</ul>");
	}

	private static void concertDetail(StringBuilder b, HttpServletRequest req, Concert c) {
		String url = req.getRequestURL() + "?id=" + c.id;
		b.append("<h3>").append(esc(c.name)).append("</h3><p>").append(esc(c.time)).append(' ').append(esc(c.place))
				.append(' ').append(c.price).append("元</p><p>");
		for (String[] share : new String[][] { { "WxShare", "微信" }, { "QQ", "QQ" }, { "sinaWeiBo", "微博" } }) {
			b.append("<a href=\"").append(APP).append(share[0]).append("?url=").append(enc(url))
					.append("&amp;concertName=").append(enc(c.name)).append("\">分享到").append(share[1]).append("</a> ");
		}
		b.append("</p>");
	}

	/** The login name behind a clientkey, from the IM platform's Generic service; null when unknown. */
	private static String clientUser(String clientkey) {
		try {
			Generic generic = ServiceLookupUtil.lookupService(Generic.class);
			return generic == null || clientkey == null ? null : generic.getClientUser(clientkey);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
