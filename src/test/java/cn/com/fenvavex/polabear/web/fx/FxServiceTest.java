package cn.com.fenvavex.polabear.web.fx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.fenvavex.polabear.im.napi.LoginResult;
import cn.com.fenvavex.polabear.server.Launcher;
import cn.com.fenvavex.polabear.web.fx.service.FxService;

import com.talvefen.fplus.napi.HessionFactoryService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import net.sf.json.JSONObject;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The fx module on the started server, through the client's Hessian proxy, REST and the struts actions. */
public class FxServiceTest {

	private static Launcher launcher;
	private static String base;
	private static FxService fx;

	@BeforeClass
	public static void start() throws Exception {
		launcher = Launcher.start("127.0.0.1", 0, 0);
		// The same port serves Hessian, /fx/rest and the .action paths.
		base = "http://127.0.0.1:" + launcher.getPort() + "/fx";
		HessionFactoryService.init("127.0.0.1", launcher.getPort());
		fx = HessionFactoryService.getFxService();
	}

	@AfterClass
	public static void stop() throws Exception {
		launcher.stop();
	}

	/**
	 * Parses a JSON answer and fails with the whole text when result is false.
	 */
	private static JSONObject ok(String json) {
		JSONObject o = JSONObject.fromObject(json);
		assertTrue(json, o.getBoolean("result"));
		return o;
	}

	/**
	 * Opens without sending; the request goes out on getInputStream or getResponseCode.
	 */
	private static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL(base + path).openConnection();
	}

	@Test
	public void memberLogsInCreatesGroupAndPostsCommentsLikesAndReads() throws Exception {
		LoginResult login = fx.loginFxAd("10001", "123456", null, null, 0, "android", null, "0");
		assertTrue(login.getErrorMessage(), login.isResult());
		String ck = login.getClientkey();
		HessionFactoryService.getSessionService().getMessageSafe(ck, new long[0]);

		// creatGroup2 answers with the new group's id in resultExplain.
		String groupId = ok(fx.creatGroup2(null, ck, null, "乐队", null, null, null, "50", null, null, null, null))
				.getString("resultExplain");
		JSONObject group = ok(fx.selectGroupById(groupId)).getJSONArray("resultData").getJSONObject(0);
		// The creator alone is counted as a member.
		assertEquals("1", group.getString("personCount"));
		assertFalse("null".equals(group.getString("groupUid")));
		// pageNum counts pages from 0: page 1 of two rows lies past the two groups found
		for (String name : new String[] { "排练队一", "排练队二" }) {
			ok(fx.creatGroup2(null, ck, null, name, null, null, null, "50", null, null, null, null));
		}
		assertEquals(2, ok(fx.seekGroup("排练队", 0, 2)).getJSONArray("resultData").size());
		assertEquals(0, ok(fx.seekGroup("排练队", 1, 2)).getJSONArray("resultData").size());
		// dissolveGroup on id "0" is answered with result false and the not-found message, not an
		// exception.
		JSONObject noGroup = JSONObject.fromObject(fx.dissolveGroup(ck, "0"));
		assertFalse(noGroup.getBoolean("result"));
		assertEquals("该群组不存在！", noGroup.getString("resultExplain"));

		ok(fx.publishCondition(null, ck, "今晚排练", null, null, null, null, null));
		JSONObject post = ok(fx.getDynamicCondition2(ck, 0, 10, null)).getJSONArray("resultData").getJSONObject(0);
		assertEquals("今晚排练", post.getString("publishContent"));
		String id = post.getString("conditionId");
		ok(fx.publishComment(null, id, ck, "10001", "好", null, null));
		ok(fx.clickPraise(id, ck, "1"));

		// Read again: the first post is still the same one, now with one praise and one comment.
		post = ok(fx.getDynamicCondition2(ck, 0, 10, null)).getJSONArray("resultData").getJSONObject(0);
		assertEquals(id, post.getString("conditionId"));
		assertEquals("1", post.getString("praiseCount"));
		assertEquals("1", post.getString("comMentNum"));
		// personName comes from the server's data for member 10001.
		assertEquals("张三", post.getString("personName"));
	}

	private static JSONObject rest(String call) throws Exception {
		// The whole body is read as UTF-8, and try-with-resources closes the stream.
		try (InputStream in = get("/rest/" + call).getInputStream()) {
			// every answer is {result, resultData}, with the method's own answer as the data
			JSONObject answer = JSONObject.fromObject(new String(in.readAllBytes(), "UTF-8"));
			assertTrue(answer.toString(), answer.getBoolean("result"));
			return answer.getJSONObject("resultData");
		}
	}

	@Test
	public void restServletBindsParametersByNameAndAnswersAsJson() throws Exception {
		// loginFxIos answers with a JSON object whose own result flag ok checks again.
		JSONObject login = ok(rest("loginFxIos?mobile=10003&password=123456&type=0").toString());
		HessionFactoryService.getSessionService().getMessageSafe(login.getString("clientkey"), new long[0]);

		// a bean result (LoginResult) is written as its JSON
		JSONObject bean = rest("loginFxAd?name=10001&password=123456&type=0");
		assertTrue(bean.toString(), bean.getBoolean("result"));
		String ck = bean.getString("clientkey");
		HessionFactoryService.getSessionService().getMessageSafe(ck, new long[0]);

		// the request's groupId reaches the parameter of that name
		String groupId = ok(fx.creatGroup2(null, ck, null, "合唱", null, null, null, "50", null, null, null, null))
				.getString("resultExplain");
		JSONObject group = ok(rest("selectGroupById?groupId=" + groupId).toString());
		assertEquals("合唱", group.getJSONArray("resultData").getJSONObject(0).getString("groupName"));
	}

	@Test
	public void uploadedFileComesBackByteForByte() throws Exception {
		// Random seeded with 7 gives the same 70000 bytes on every run, more than 64 KiB.
		byte[] data = new byte[70000];
		new Random(7).nextBytes(data);
		HttpPost post = new HttpPost(base + "/uploadFile.action");
		// fileId names the stored file; the same id is used to download it.
		post.setEntity(MultipartEntityBuilder.create().addTextBody("fileId", "thumbnail/42")
				.addBinaryBody("file", data, ContentType.DEFAULT_BINARY, "a.jpg").build());
		try (CloseableHttpClient http = HttpClients.createDefault()) {
			assertEquals(200, http.execute(post).getStatusLine().getStatusCode());
		}
		try (InputStream in = get("/downloadFile.action?fileId=thumbnail/42").getInputStream()) {
			assertArrayEquals(data, in.readAllBytes());
		}
		// An empty fileId is answered with 404; getResponseCode sends the request.
		assertEquals(404, get("/downloadFile.action?fileId=").getResponseCode());
	}

	@Test
	public void loginFailures() {
		LoginResult wrong = fx.loginFxAd("10002", "bad", null, null, 0, "android", null, "0");
		assertFalse(wrong.isResult());
		assertEquals("用户名或密码错误！", wrong.getErrorMessage());
		// Login type "5" is refused with a message containing 用户名为空.
		LoginResult unknownType = fx.loginFxAd("10002", "123456", null, null, 0, "android", null, "5");
		assertFalse(unknownType.isResult());
		assertTrue(unknownType.getErrorMessage(), unknownType.getErrorMessage().contains("用户名为空"));
	}
}
