/*
 * Publishes, browses, likes and comments on friend-circle posts by driving the app's activities in
 * Robolectric, while an in-process Launcher serves the Hessian API on port 9090 and HTTP on 80. A
 * test acts as a member by calling login, which sets the Hessian client key and the stored
 * account; after each test the key is cleared again. Most UI steps finish synchronously through
 * the inline AsyncTask executor and looper idling, but some finish on other threads, so await
 * polls a condition while idling the looper. The server runs once for the whole class, so data
 * published by one test is still there for the next; rows are therefore found by their content, or
 * in per-member and per-group lists.
 */
package com.fenvavex.friendcircledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.server.Launcher;
import cn.com.fenvavex.polabear.web.fx.service.FxService;

import com.fenvavex.friendcircledemo.activity.DynamicConditionActivity;
import com.fenvavex.friendcircledemo.activity.GroupDynamicConditionActivity;
import com.fenvavex.friendcircledemo.activity.PeopleDynamicConditionActivity;
import com.fenvavex.friendcircledemo.activity.PublishedDynamicConditionActivity;
import com.fenvavex.friendcircledemo.adapter.DynamicConditionAdapter;
import com.fenvavex.friendcircledemo.bean.FxDynamicCondition;
import com.talvefen.fplus.ServerTestRunner;
import com.talvefen.fplus.activity.MainChat_Activity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.bean.ImageItem;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.PersonalDatumActivity;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.me.PhotoAlbumActivity;
import com.talvefen.fplus.napi.HessionFactoryService;

/** The friend circle: publish, the feed, likes, comments, a person's and a group's posts. */
@RunWith(ServerTestRunner.class)
public class FriendCircleTest {

	/**
	 * Started once per class, so the server's data outlives individual tests.
	 */
	private static Launcher server;

	@BeforeClass
	public static void start() throws Exception {
		// Hessian listens on 9090 and HTTP on 80, both on loopback; before each test the Hessian
		// factory is pointed at the same host and port.
		server = Launcher.start("127.0.0.1", 9090, 80);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Initialised before every test, so each test's calls go to this class's server.
		HessionFactoryService.init("127.0.0.1", 9090);
	}

	@After
	public void logout() {
		// Clearing the key means no member is logged in when the next test starts.
		HessionFactoryService.setClientkey(null);
	}

	private static FxService fx() {
		return HessionFactoryService.getFxService();
	}

	/** What a login leaves behind: the client key and the stored account. */
	private static String login(String user) throws Exception {
		// Every member logs in with password 123456; the returned client key is what later fx()
		// calls pass in order to act as this member.
		String key = fx().loginFxAd(user, "123456", null, "zh_CN", 600, "android", null, "0").getClientkey();
		HessionFactoryService.setClientkey(key);
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "SaveUser")
				.setAccount(CoderHelper.encrypt(user, "ENCRYPTION_KEY_PLACEHOLDER"));
		return key;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * Polls at most 300 times with 30 ms sleeps (about 9 seconds), idling the main looper each
	 * round so results posted from background threads are applied; the final assert fails the test
	 * if done never became true.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first list under root whose (wrapped) adapter is of the given type. */
	private static ListView list(View root, Class<?> adapter) {
		// Depth-first search. A ListView whose unwrapped adapter does not match is still a
		// ViewGroup, so its rows are searched as well; null means nothing in the tree matched.
		if (root instanceof ListView) {
			if (adapter.isInstance(unwrap(((ListView) root).getAdapter()))) {
				return (ListView) root;
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = list(((ViewGroup) root).getChildAt(i), adapter);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ListAdapter unwrap(ListAdapter a) {
		// A list that has header or footer views wraps its adapter in HeaderViewListAdapter, and
		// the tests need the inner adapter to reach its items.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static DynamicConditionAdapter posts(Activity a) {
		// If the activity has no list with this adapter, list returns null and the call throws
		// NullPointerException, failing the test at this point.
		return (DynamicConditionAdapter) unwrap(list(a.getWindow().getDecorView(), DynamicConditionAdapter.class).getAdapter());
	}

	/** The shown row of the post with this content. */
	private static View row(Activity a, String content) {
		ListView l = list(a.getWindow().getDecorView(), DynamicConditionAdapter.class);
		// Robolectric does not lay out views by itself, so the list is measured with unspecified
		// sizes and laid out in a 480 by 4000 area to create its child rows; only posts whose rows
		// fit in that height can be found.
		l.measure(0, 0);
		l.layout(0, 0, 480, 4000);
		for (int i = 0; i < l.getChildCount(); i++) {
			View v = l.getChildAt(i);
			// Children without mood_content, such as headers, are skipped; null is returned when
			// no shown row holds this content.
			if (v.findViewById(R.id.mood_content) != null && content.equals(text(v, R.id.mood_content))) {
				return v;
			}
		}
		return null;
	}

	/** Opens a popup by the button and clicks its action at index. */
	private static void popup(View button, int index, String title) {
		button.performClick();
		// The popup is taken from the application shadow as the latest one shown; its content view
		// holds the actions in order, and the title check makes sure the expected action sits at
		// index before it is clicked.
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(title, ((TextView) actions.getChildAt(index)).getText().toString());
		actions.getChildAt(index).performClick();
	}

	private static int status(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The whole body is read first: a non-empty body gives the HTTP status and an empty one
		// gives 0, so asserting 200 proves the file was served with content; an error status makes
		// getInputStream throw.
		return c.getInputStream().readAllBytes().length > 0 ? c.getResponseCode() : 0;
	}

	private static JSONObject post(String conditionId) throws Exception {
		// Reads the stored post back through the Hessian API, bypassing the screens, so counts can
		// be checked on the server side.
		return new JSONObject(fx().getDynamicConditionById2(conditionId)).getJSONArray("resultData").getJSONObject(0)
				.getJSONObject("condition");
	}

	@Test
	public void aPostWithAPictureIsPublishedToTheFeedAndAnotherMemberLikesUnlikesAndCommentsOnIt() throws Exception {
		// The third tab's group_function starts the publish screen for a result, and that intent
		// is kept so the result can be delivered back later.
		login("10001");
		MainChat_Activity main = Robolectric.buildActivity(MainChat_Activity.class).setup().get();
		main.findViewById(com.talvefen.fplus.R.id.tab_chat3).performClick();
		main.findViewById(com.talvefen.fplus.R.id.group_function).performClick();
		Intent publishing = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<PublishedDynamicConditionActivity> screen = Robolectric
				.buildActivity(PublishedDynamicConditionActivity.class, publishing).setup();
		Activity publish = screen.get();

		// the add tile opens the album, which hands the picked picture back
		((AdapterView<?>) publish.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// The album is opened with the picture already in its extra list; it is a real 64 by 48
		// PNG in a temp file, so it can be decoded and uploaded.
		Intent albumIntent = shadowOf(publish).getNextStartedActivity();
		File png = File.createTempFile("pic", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageItem picture = new ImageItem();
		picture.imagePath = png.getPath();
		ArrayList<ImageItem> pictures = new ArrayList<ImageItem>();
		pictures.add(picture);
		albumIntent.putExtra(PhotoAlbumActivity.EXTRA_IMAGE_LIST, pictures);
		Activity album = open(albumIntent);
		((ViewGroup) album.findViewById(com.talvefen.fplus.R.id.gridview)).getChildAt(0)
				.findViewById(com.talvefen.fplus.R.id.select_image).performClick();
		// Selecting the first tile and then finish_select is what gets the picture back to the
		// publish screen in this test.
		album.findViewById(com.talvefen.fplus.R.id.finish_select).performClick();

		((EditText) publish.findViewById(R.id.publish_content_et)).setText("新歌上线");
		publish.findViewById(R.id.top_bar_ok).performClick();
		// Publishing completes on another thread, so the test waits for the screen to finish
		// before checking that it returned result code 1.
		await(publish::isFinishing);
		assertEquals(1, shadowOf(publish).getResultCode());
		// The publish screen is destroyed before its result is delivered to the main screen, the
		// order in which a finished activity hands back its result.
		screen.destroy();
		shadowOf(main).receiveResult(publishing, 1, null);
		ShadowLooper.idleMainLooper();
		// The feed puts the newest post first, so the new post is item 0, shown under the
		// logged-in member's name.
		FxDynamicCondition shown = posts(main).getItem(0);
		assertEquals("新歌上线", shown.getPublishContent());
		assertEquals("张三", text(row(main, "新歌上线"), R.id.user_name));
		String image = shown.getAdjunctId()[0];
		// The server stores the picture under a bmiddle/ id and a thumbnail/ id with the same
		// remainder; both must download with content.
		assertTrue(image, image.startsWith("http://127.0.0.1:9090/fx/downloadFile.action?fileId=bmiddle/"));
		assertEquals(200, status(image));
		assertEquals(200, status(image.replace("bmiddle/", "thumbnail/")));
		// its picture opens in the pager, and one's own avatar opens one's own page
		View mine = row(main, "新歌上线");
		((AdapterView<?>) mine.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// The pager receives the image URLs in its extra and shows position 1 of 1.
		Activity pager = open(shadowOf(main).getNextStartedActivity());
		assertEquals(image, ((String[]) pager.getIntent().getSerializableExtra("image_urls"))[0]);
		assertEquals("1/1", text(pager.getWindow().getDecorView(), R.id.indicator));
		// The author's own avatar opens PersonalDatumActivity; another member's avatar opens
		// PersonalDatumActivity1 further down.
		mine.findViewById(R.id.user_img).performClick();
		assertEquals(PersonalDatumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// another member likes it in the feed, then opens it by the popup's comment action
		login("10002");
		// A new main screen built for the second member loads the feed, where the same post is
		// again first.
		MainChat_Activity feed = Robolectric.buildActivity(MainChat_Activity.class).setup().get();
		feed.findViewById(com.talvefen.fplus.R.id.tab_chat3).performClick();
		FxDynamicCondition liked = posts(feed).getItem(0);
		assertEquals(shown.getConditionId(), liked.getConditionId());
		popup(row(feed, "新歌上线").findViewById(R.id.discuss_button), 0, "点赞");
		// The like is sent asynchronously; waiting on the adapter item's isPraise makes the count
		// read afterwards reliable.
		await(liked::isPraise);
		assertEquals("1", text(row(feed, "新歌上线"), R.id.praise_people));
		row(feed, "新歌上线").findViewById(R.id.user_img).performClick();
		Intent other = shadowOf(feed).getNextStartedActivity();
		assertEquals(PersonalDatumActivity1.class.getName(), other.getComponent().getClassName());
		// The other member's page receives the author's user code in its to extra.
		assertEquals("10001", other.getStringExtra("to"));
		popup(row(feed, "新歌上线").findViewById(R.id.discuss_button), 1, "评论");
		Activity detail = open(shadowOf(feed).getNextStartedActivity());
		assertTrue(detail instanceof PeopleDynamicConditionActivity);
		// The detail screen loads the post itself, so the test waits until it shows the single
		// like.
		await(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.praise_num)));
		View head = detail.getWindow().getDecorView();
		assertEquals("新歌上线", text(head, R.id.publish_content));
		assertEquals("张三", text(head, R.id.user_name));

		// it is unliked there, an empty comment is not sent, a comment shows with its writer's name
		popup(detail.findViewById(R.id.discuss_button), 0, "取消赞");
		await(() -> "0".equals(text(head, R.id.praise_num)));
		// The unlike reached the server, whose stored praiseCount is back to 0.
		assertEquals("0", post(shown.getConditionId()).getString("praiseCount"));
		// Sending with an empty input only raises a toast and sends nothing.
		detail.findViewById(R.id.id_chat_send).performClick();
		assertEquals("您还没有进行评论呢!", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.id_chat_msg)).setText("好听");
		detail.findViewById(R.id.id_chat_send).performClick();
		ListView comments = detail.findViewById(R.id.discuss_listview);
		// The test waits until the comment list has two rows and reads the new comment from
		// position 1.
		await(() -> comments.getAdapter().getCount() == 2);
		View comment = comments.getAdapter().getView(1, null, comments);
		assertEquals("李四", text(comment, R.id.discuss_people_name));
		assertEquals("好听", text(comment, R.id.discuss_tv));
		assertEquals("1", text(head, R.id.comment_num));
		// The server now records one comment and one browse for the post.
		JSONObject stored = post(shown.getConditionId());
		assertEquals("1", stored.getString("comMentNum"));
		assertEquals("1", stored.getString("browseNum"));
	}

	@Test
	public void aMembersAndAGroupsPostsAreListed() throws Exception {
		// All setup goes through the API: a post by 10002 outside the group, a group created by
		// 10003 that 10004 joins, two posts by 10003 (the first with a bmiddle and thumbnail id
		// pair) and one post by 10004.
		fx().publishCondition(null, login("10002"), "别处", null, null, null, null, null);
		String k3 = login("10003");
		// creatGroup2 returns the new group's id in resultExplain.
		String group = new JSONObject(fx().creatGroup2(null, k3, null, "乐迷", null, null, null, "50", null, null,
				null, null)).getString("resultExplain");
		fx().joinGroup("10004", group);
		fx().publishCondition(null, k3, "排练一", null, "bmiddle/71,thumbnail/71", null, null, null);
		fx().publishCondition(null, k3, "排练二", null, null, null, null, null);
		fx().publishCondition(null, login("10004"), "群里见", null, null, null, null, null);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicConditionActivity.class);
		// A member's list holds only that member's posts, newest first; a post without pictures
		// has an empty adjunct array, and a stored bmiddle id is turned into a download URL on
		// port 9090.
		DynamicConditionAdapter rows = posts(open(intent.putExtra("userCode", "10003")));
		assertEquals(2, rows.getCount());
		assertEquals("排练二", rows.getItem(0).getPublishContent());
		assertEquals(0, rows.getItem(0).getAdjunctId().length);
		assertEquals("排练一", rows.getItem(1).getPublishContent());
		assertEquals("http://127.0.0.1:9090/fx/downloadFile.action?fileId=bmiddle/71", rows.getItem(1).getAdjunctId()[0]);

		intent = new Intent(RuntimeEnvironment.getApplication(), GroupDynamicConditionActivity.class);
		// The group list holds its members' posts, including those of the member who joined,
		// newest first, and leaves out the post by 10002.
		rows = posts(open(intent.putExtra("groupId", group)));
		assertEquals(3, rows.getCount());
		assertEquals("吴六", rows.getItem(0).getPublishPersonName());
		assertEquals("群里见", rows.getItem(0).getPublishContent());
		assertEquals("排练二", rows.getItem(1).getPublishContent());
		assertEquals("排练一", rows.getItem(2).getPublishContent());
	}
}
