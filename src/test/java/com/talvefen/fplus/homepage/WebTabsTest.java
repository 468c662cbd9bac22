package com.talvefen.fplus.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.com.fenvavex.platform.Platform;
import cn.com.fenvavex.platform.PlatformStore;
import cn.sharesdk.framework.ShareSDK;

import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.FLoginActivity;
import com.talvefen.fplus.activity.HotGroupActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.GroupDatumActivity;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.concert.ConcertMainActivity;
import com.talvefen.fplus.me.AddFriendsActivity;
import com.talvefen.fplus.me.MeActivity;
import com.talvefen.fplus.me.MyMusicActivity;
import com.talvefen.fplus.me.OrderActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.napi.HessionFactoryService;

/** The web tabs over the platform stand-in's pages (port 80 of 127.0.0.1, the client's own setting). */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

	/**
	 * No port is given, so this means port 80, the port the server binds in start; root-relative
	 * links on the pages are resolved against it.
	 */
	private static final String HOST = "http://127.0.0.1";
	/**
	 * Shared by all tests: it is started once before the class and stopped once after it.
	 */
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 80));
		PlatformStore store = new PlatformStore();
		// The single seeded group is what lets the index page render a group link for the home
		// test to scrape.
		store.createGroup("{\"groupId\":\"g1\",\"groupName\":\"乐迷\",\"createPersonId\":\"10001\"}");
		server.setHandler(Platform.context(store));
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void login() throws Exception {
		// The account is saved under "SaveUser" as the encrypted user code 10001; the tests expect
		// the screens to add userCode=10001 to their page URLs.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "SaveUser")
				.setAccount(CoderHelper.encrypt("10001", "ENCRYPTION_KEY_PLACEHOLDER"));
		HessionFactoryService.setClientkey("clientkey-10001");
		// shared is a static list, so clearing it here keeps share counts from earlier tests out
		// of this one.
		ShareSDK.shared.clear();
	}

	@After
	public void logout() {
		// The key is static, so it is reset here to stop later tests inheriting a logged-in
		// session.
		HessionFactoryService.setClientkey(null);
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webviewshow);
	}

	private static String loaded(Activity a) {
		// The shadow records the last URL handed to the WebView; no page is fetched, which is why
		// links() fetches the HTML separately.
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** The page's links that start with the prefix, as the WebView would hand them on. */
	private static List<String> links(String url, String prefix) throws Exception {
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		List<String> out = new ArrayList<String>();
		// Only double-quoted href attributes match; links in single quotes or without quotes are
		// never returned.
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		while (m.find()) {
			// HTML escapes & inside attributes, so "a=1&amp;b=2" is turned back into "a=1&b=2",
			// the form the WebView passes on.
			String link = m.group(1).replace("&amp;", "&");
			link = link.startsWith("/") ? HOST + link : link;
			if (link.startsWith(prefix)) {
				out.add(link);
			}
		}
		// An empty result fails here, showing the prefix and the whole page, so callers can take
		// get(0) without their own check.
		assertFalse(prefix + " in " + html, out.isEmpty());
		return out;
	}

	/** Follows a link in the activity's page; returns the activity it started, or null. */
	private static Intent follow(Activity a, String link) {
		// The client is called directly, as the WebView would call it on a tap; its return value
		// is not checked.
		shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), link);
		// Each call takes the intent off the shadow's queue, so it sees only activities started
		// since the last call, or null if there are none.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> activity, Intent intent) {
		// A null intent, or one without a component, throws NullPointerException here rather than
		// failing the assertion.
		assertEquals(activity.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void homeAndMusicPagesLoadForTheMemberAndOpenTheirLinks() throws Exception {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		String index = HOST + "/font/platform/index/list?userCode=10001";
		assertEquals(index, loaded(home));

		// The prefix ends at "{", because the member id sits between braces in these links.
		String member = links(index, "http://127.0.0.1:8080/member?memberid={").get(0);
		Intent open = follow(home, member);
		assertOpens(PersonalDatumActivity1.class, open);
		// The id between the braces must arrive as the "to" extra; for example, memberid={10002}
		// must give "10002".
		assertEquals(member.substring(member.indexOf('{') + 1, member.indexOf('}')), open.getStringExtra("to"));
		// Following a link must leave the home WebView on the index page.
		assertEquals(index, loaded(home));

		String group = links(index, "http://127.0.0.1:8080/group?groupId={").get(0);
		open = follow(home, group);
		assertOpens(GroupDatumActivity.class, open);
		assertEquals(group.substring(group.indexOf('{') + 1, group.indexOf('}')), open.getStringExtra("groupId"));

		assertOpens(HotGroupActivity.class, follow(home, links(index, "http://127.0.0.1:8080/moreHotGroup?").get(0)));
		// This link is passed in directly rather than scraped; it must open HomePageActivity1 with
		// the whole link as the "url" extra.
		open = follow(home, "http://127.0.0.1:8080/addFriend?");
		assertOpens(HomePageActivity1.class, open);
		assertEquals("http://127.0.0.1:8080/addFriend?", open.getStringExtra("url"));

		home.findViewById(R.id.buddy_top_avatar).performClick();
		assertOpens(AddFriendsActivity.class, shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.buddy_top_avatar1).performClick();
		assertOpens(FLoginActivity.class, shadowOf(home).getNextStartedActivity());

		// After an error for the index, the main looper is idled so that posted work runs; the
		// view must then show the bundled offline page.
		shadowOf(web(home)).getWebViewClient().onReceivedError(web(home), -2, "unreachable", index);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/index.html", loaded(home));
		// Opening the asset proves index.html is really bundled, so the fallback URL names a file
		// that exists.
		home.getAssets().open("index.html").close();

		// the Me tab's 我的音乐
		Activity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.me_music).performClick();
		// The activity is built from the intent the Me tab started, so any extras it carries reach
		// the music screen.
		Activity music = Robolectric.buildActivity(MyMusicActivity.class, shadowOf(me).getNextStartedActivity()).setup()
				.get();
		String musicPage = HOST + "/app/music/index.html?userCode=10001";
		assertOpens(PersonalDatumActivity1.class, follow(music, links(musicPage, "http://127.0.0.1:8080/member?memberid={").get(0)));
		assertEquals(musicPage, loaded(music));
	}

	@Test
	public void concertTabSwitchesItsSubPagesAndAConcertPageSharesToWechat() throws Exception {
		ConcertMainActivity concerts = Robolectric.buildActivity(ConcertMainActivity.class).setup().get();
		String list = HOST + "/font/platform/concter/list?userCode=10001";
		assertEquals(list, loaded(concerts));
		int[] tabs = { R.id.tab_chat1, R.id.tab_chat3, R.id.tab_chat4 };
		String[] pages = { list, HOST + "/font/platform/concter/contract_live?userCode=10001",
				HOST + "/font/platform/concter/getPhoto?userCode=10001" };
		// The order 1, 2, 0 first moves off the initial list tab, then comes back to it last, so
		// the list page is checked after a switch as well.
		for (int i : new int[] { 1, 2, 0 }) {
			concerts.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], loaded(concerts));
			for (int t = 0; t < 3; t++) {
				// Exactly one tab, the one just clicked, may be selected after each click.
				assertEquals(t == i, concerts.findViewById(tabs[t]).isSelected());
			}
		}

		// Concert links are on HOST (port 80), unlike the app links on port 8080.
		String concert = links(list, HOST + "/font/platform/concter/list?id=").get(0);
		Intent open = follow(concerts, concert);
		assertOpens(HomePageActivity1.class, open);
		// The page is built from the intent the link started, so it loads whatever was passed in
		// the "url" extra.
		Activity page = Robolectric.buildActivity(HomePageActivity1.class, open).setup().get();
		assertEquals(concert, loaded(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.activity_fenxaing).getVisibility());

		// The WeChat share link must start no activity; instead, exactly one share is recorded
		// with the concert's name and URL.
		assertEquals(null, follow(page, links(concert, "http://127.0.0.1:8080/WxShare?").get(0)));
		assertEquals(1, ShareSDK.shared.size());
		HashMap<String, Object> share = ShareSDK.shared.get(0);
		assertEquals("Wechat", share.get("platform"));
		assertEquals("夏日音乐会", share.get("text"));
		// On failure, the actual URL is shown as the message.
		assertTrue((String) share.get("url"), ((String) share.get("url")).endsWith("/font/platform/concter/list?id=1"));
		assertEquals(concert, loaded(page));
	}

	@Test
	public void withoutAClientkeyTheTabsShowTheGuestPagesAndShareNothing() throws Exception {
		// Overrides the key set in @Before, so every screen in this test runs as a guest.
		HessionFactoryService.setClientkey(null);
		assertEquals(HOST + "/font/platform/index/list",
				loaded(Robolectric.buildActivity(HomePageActivity.class).setup().get()));
		Activity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		// The order screen has no guest page, so it must fall back to the bundled error asset, and
		// that asset must exist.
		assertEquals("file:///android_asset/error.html", loaded(orders));
		orders.getAssets().open("error.html").close();

		Intent intent = new Intent().putExtra("url", HOST + "/font/platform/concter/list?id=1");
		Activity page = Robolectric.buildActivity(HomePageActivity1.class, intent).setup().get();
		// The link carries url and concertName, but without a client key nothing may be shared; a
		// login toast is shown instead.
		follow(page, "http://127.0.0.1:8080/WxShare?url=x&concertName=y");
		assertTrue(ShareSDK.shared.isEmpty());
		assertEquals("请用户登录！", ShadowToast.getTextOfLatestToast());
	}
}
