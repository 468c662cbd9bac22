package cn.com.fenvavex.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The platform stand-in over real HTTP, called as the client and the fx module call it. */
public class PlatformServerTest {

	private static Server server;
	private static PlatformStore store;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		store = new PlatformStore();
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(Platform.context(store));
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static byte[] bytes(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return ApiServlet.read(in);
		}
	}

	private static String get(String path) throws Exception {
		return new String(bytes(path), "UTF-8");
	}

	private static JsonObject json(String path) throws Exception {
		return JsonParser.parseString(get(path)).getAsJsonObject();
	}

	@Test
	public void loadForPhoneChecksThePassword() throws Exception {
		JsonObject ok = json("/font/platform/member/loadForPhone?userCode=13800000001&password=123456");
		assertEquals(1, ok.get("flag").getAsInt());
		assertEquals("10001", ok.getAsJsonObject("member").get("userId").getAsString());
		JsonObject bad = json("/font/platform/member/loadForPhone?userCode=10001&password=654321");
		assertEquals(0, bad.get("flag").getAsInt());
		assertFalse(bad.get("msg").getAsString().isEmpty());
	}

	@Test
	public void findPasswordTakesOnlyTheKeptCode() throws Exception {
		assertEquals("验证码已发送", get("/font/platform/member/sendMessage?mobile=13800000002&type=1"));
		String code = store.keptCode("13800000002");
		String find = "/font/platform/member/findPassword?mobile=13800000002&password=abc999&captchas=";
		assertFalse(json(find + "000000").get("success").getAsBoolean());
		assertTrue(json(find + code).get("success").getAsBoolean());
		assertEquals(1, json("/font/platform/member/loadForPhone?userCode=10002&password=abc999").get("flag").getAsInt());
		// a code serves once
		assertFalse(json(find + code).get("success").getAsBoolean());
	}

	@Test
	public void regeditRefusesARegisteredMobile() throws Exception {
		get("/font/platform/member/sendMessage?mobile=13900000009&type=0");
		String reg = "/font/platform/member/regedit?mobile=13900000009&password=p1&captcha=";
		JsonObject ok = json(reg + store.keptCode("13900000009") + "&name=" + URLEncoder.encode("新人", "UTF-8"));
		assertEquals(1, ok.get("flag").getAsInt());
		assertEquals("新人", ok.getAsJsonObject("member").get("nickName").getAsString());
		get("/font/platform/member/sendMessage?mobile=13900000009&type=0");
		assertEquals(0, json(reg + store.keptCode("13900000009")).get("flag").getAsInt());
	}

	@Test
	public void followsAndBlacklistRoundTrip() throws Exception {
		assertTrue(json("/font/platform/member/addAttentionMember?userCode=10004&friendCode=10003")
				.get("success").getAsBoolean());
		assertTrue(get("/font/platform/member/getAttentionTo?userCode=10003").contains("\"userId\":\"10004\""));
		assertEquals("[10004]", get("/font/platform/member/getToFriend?userCode=10003"));

		json("/font/platform/member/backMember?userCode=10002&friendCode=10003&type=0");
		assertEquals("true", get("/font/platform/member/confirmFmBack?userCode=10002&friendCode=10003&type=0"));
		assertEquals("false", get("/font/platform/member/confirmFmBack?userCode=10003&friendCode=10002&type=0"));
		// fx's check refuses a message whichever side blocked
		assertEquals("true", get("/font/platform/member/confirmBack?userCode=10003&friendCode=10002"));
	}

	@Test
	public void payListHoldsOnlyTheMembersRecords() throws Exception {
		assertEquals(3, JsonParser.parseString(get("/font/platform/pay/payList?userCode=10001")).getAsJsonArray().size());
		assertEquals("[]", get("/font/platform/pay/payList?userCode=10002"));
	}

	@Test
	public void indexLinksTheHotGroupsItLists() throws Exception {
		String group = "{\"groupId\":\"880001\",\"createPersonId\":\"10001\",\"groupName\":\"测试群\","
				+ "\"personsId\":\"null\",\"maxCount\":\"2\",\"isHot\":\"0\"}";
		assertTrue(json("/font/platform/group/createGroup?json=" + URLEncoder.encode(group, "UTF-8"))
				.get("success").getAsBoolean());
		assertEquals("true", get("/font/platform/group/joinGroup?groupId=880001&userCode=10001"));
		assertEquals("true", get("/font/platform/group/joinGroup?groupId=880001&userCode=10003"));
		assertEquals("false", get("/font/platform/group/joinGroup?groupId=880001&userCode=10004"));
		String index = get("/font/platform/index/list?userCode=10002");
		assertTrue(index.contains("http://127.0.0.1:8080/group?groupId={880001}\">测试群</a> 2/2"));
	}

	@Test
	public void uploadedFaceImageIsServed() throws Exception {
		byte[] jpeg = { (byte) 0xff, (byte) 0xd8, 1, 2, 3 };
		HttpPost post = new HttpPost(base + "/font/platform/member/uploadFaceImg");
		post.setEntity(MultipartEntityBuilder.create().addTextBody("userCode", "10003")
				.addBinaryBody("file", jpeg, org.apache.http.entity.ContentType.DEFAULT_BINARY, "temp.jpg").build());
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			EntityUtils.consume(client.execute(post).getEntity());
		}
		String face = json("/font/platform/member/getPersonFaceOrName?userCode=10003").get("faceimg").getAsString();
		assertEquals("/upload/member/photo/10003/10003.jpg", face);
		assertArrayEquals(jpeg, bytes(face));
	}
}
