/*
 * Exercises the chat tab's screens against a Launcher server without going through the login
 * screen. login() gets a client key straight from FxService and stores the encrypted account the
 * way a login would. Only the third test builds IMCoreService. setUp runs AsyncTasks inline,
 * points HessionFactoryService at the local server, selects u1.db and clears IMDbConnector's
 * static instance, so each test opens the database afresh. The helpers find views by walking the
 * hierarchy: list() finds a ListView by adapter type, page() climbs to the ViewPager page, and
 * row() lays a list out so that its rows exist to be read and clicked.
 */
package com.talvefen.fplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.server.Launcher;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;
import cn.com.fenvavex.polabear.web.fx.service.FxService;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.ServerTestRunner;
import com.talvefen.fplus.activity.database.IMDbConnector;
import com.talvefen.fplus.activity.request.RequestActivity;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.activity.workgroup.GroupDatumActivity;
import com.talvefen.fplus.activity.workgroup.SearchMemberActivity;
import com.talvefen.fplus.adapter.RecentChatAdapter;
import com.talvefen.fplus.adapter.SearchFriendAdapter;
import com.talvefen.fplus.adapter.WorkFriendAdapter;
import com.talvefen.fplus.adapter.WorkGroupAdapter;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.BubbleNews;
import com.talvefen.fplus.me.PersonalDatumActivity1;
import com.talvefen.fplus.msg.bubblenews.BubbleNewsActivity;
import com.talvefen.fplus.napi.HessionFactoryService;

/** The chat tab's pages (hot groups, hot members, recent chats), the searches, requests and system messages. */
@RunWith(ServerTestRunner.class)
public class MainChatTest {

	/**
	 * Key passed to CoderHelper.encrypt for the account, password and mobile written into the
	 * SaveUser preferences.
	 */
	private static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	/**
	 * One server for the class, so groups, requests and messages made in one test remain for the
	 * others.
	 */
	private static Launcher server;
	private ServiceController<IMCoreService> service;

	@BeforeClass
	public static void start() throws Exception {
		server = Launcher.start("127.0.0.1", 9090, 80);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		// With AsyncTask work run on the calling thread, one idleMainLooper() is enough after most
		// clicks. Only pushes delivered through IMCoreService need await().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HessionFactoryService.init("127.0.0.1", 9090);
		((MainApplication) RuntimeEnvironment.getApplication()).getOcsConfig().setValue("database_name", "u1.db");
		// The field is static, as set(null, …) shows. Clearing it drops any connector a previous
		// test kept, so the next use follows the database_name set just above.
		Field instance = IMDbConnector.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void logout() {
		if (service != null) {
			service.destroy();
		}
		HessionFactoryService.setClientkey(null);
		HessionFactoryService.isLogined = false;
	}

	private static FxService fx() {
		return HessionFactoryService.getFxService();
	}

	/** What a login leaves behind: the client key and the stored account. */
	private static String login(String user) throws Exception {
		// Logs in directly on the server, with no IMCoreService, so nothing is pushed to the app.
		// Only the account is stored; the third test adds the password and mobile the service
		// needs.
		String key = fx().loginFxAd(user, "123456", null, "zh_CN", 600, "android", null, "0").getClientkey();
		HessionFactoryService.setClientkey(key);
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "SaveUser").setAccount(CoderHelper.encrypt(user, KEY));
		return key;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// The screen class is taken from the intent's component, so any intent a click started can
		// be opened. The looper is idled so the screen's posted loads finish.
		T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup()
				.get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	private static Intent click(Activity a, View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
		// Returns null when the click started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times, 30 ms apart (about 9 s), idling the main looper between checks,
		// and fails on timeout.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list under root whose adapter is of the given type. */
	private static ListView list(View root, Class<?> adapter) {
		// Depth-first search that checks the view itself before its children. Returns the first
		// match in child order, or null if nothing under root matches.
		if (root instanceof ListView && adapter.isInstance(((ListView) root).getAdapter())) {
			return (ListView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView found = list(((ViewGroup) root).getChildAt(i), adapter);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ListView list(Activity a, Class<?> adapter) {
		return list(a.getWindow().getDecorView(), adapter);
	}

	/** The ViewPager page that holds the view. */
	private static View page(View v) {
		// Climbs the parents until one is a ViewPager. The view must lie inside a ViewPager.
		return v.getParent() instanceof ViewPager ? v : page((View) v.getParent());
	}

	/** The shown row at the position. */
	private static View row(AbsListView list, int position) {
		// Robolectric does not lay lists out by itself. Measuring and laying out at 480×4000 px
		// makes it create the rows. Rows are indexed from the first visible one, so with first
		// visible 0, position 2 is child 2.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The shown row whose text view id reads text. */
	private static View row(ListView list, int id, String text) {
		// Lays the list out again for each row and returns the first row whose text matches, or
		// null.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(text(row(list, i), id))) {
				return row(list, i);
			}
		}
		return null;
	}

	private static Set<String> names(ListView list, int id) {
		// A TreeSet, so the comparison ignores row order and repeated names.
		Set<String> names = new TreeSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(row(list, i), id));
		}
		return names;
	}

	private static void choose(int which) {
		// Picks item `which` from the latest dialog's list, with no view, as a tap on that row
		// would.
		AdapterView<?> items = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.itemListView);
		items.performItemClick(null, which, which);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aGroupCreatedOnTheHotPageIsFoundByNameAndListedAsHotOpeningItsDatum() throws Exception {
		login("10001");
		MainChat_Activity main = Robolectric.buildActivity(MainChat_Activity.class).setup().get();
		// group_function opens the naming dialog, and its left button creates the group with the
		// typed name.
		main.findViewById(R.id.group_function).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_setting_name)).setText("乐迷之家");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

		// The search box on the page holding the hot-group list opens SearchMemberActivity.
		SearchMemberActivity search = open(click(main, page(list(main, WorkGroupAdapter.class)).findViewById(R.id.editText1)));
		((EditText) search.findViewById(R.id.search_keyword)).setText("乐迷");
		click(search, search.findViewById(R.id.search_btn));
		ListView found = search.findViewById(R.id.list);
		// Exactly one group matches the keyword, the one just created.
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(row(found, 0), 0, 0);
		Intent datum = shadowOf(search).getNextStartedActivity();
		assertEquals(GroupDatumActivity.class.getName(), datum.getComponent().getClassName());
		// The group id is read from the FxGroup behind the row and must be the one the datum
		// intent carries.
		String group = ((FxGroup) found.getAdapter().getItem(0)).getGroupId();
		assertEquals(group, datum.getStringExtra("groupId"));

		// the tab opened anew and the hot-group screen list it, and a tap opens its datum
		for (Activity a : new Activity[] { Robolectric.buildActivity(MainChat_Activity.class).setup().get(),
				Robolectric.buildActivity(HotGroupActivity.class).setup().get() }) {
			datum = click(a, row(list(a, WorkGroupAdapter.class), R.id.name_item, "乐迷之家"));
			assertEquals(GroupDatumActivity.class.getName(), datum.getComponent().getClassName());
			assertEquals(group, datum.getStringExtra("groupId"));
		}
	}

	@Test
	public void hotMembersAreFilteredBySexAndThePersonSearchFindsOneByKey() throws Exception {
		login("10001");
		MainChat_Activity main = Robolectric.buildActivity(MainChat_Activity.class).setup().get();
		ListView hot = list(main, WorkFriendAdapter.class);
		// The hot members the server starts with, compared as sets.
		assertEquals(new TreeSet<String>(Arrays.asList("李四", "王五", "吴六")), names(hot, R.id.friend_name));
		// On the second tab, group_function opens a dialog whose item 2 narrows the hot list to
		// the two names below.
		main.findViewById(R.id.tab_chat2).performClick();
		main.findViewById(R.id.group_function).performClick();
		choose(2);
		assertEquals(new TreeSet<String>(Arrays.asList("李四", "吴六")), names(hot, R.id.friend_name));

		SearchPersonActivity search = open(click(main, page(hot).findViewById(R.id.editText1)));
		// Searching with an empty keyword finds nobody: a toast is shown and the list stays empty.
		click(search, search.findViewById(R.id.search_btn));
		assertEquals("没有该用户~", ShadowToast.getTextOfLatestToast());
		// The found list is read once. Its adapter is updated in place by the next search, which
		// the count check relies on.
		ListView found = list(search, SearchFriendAdapter.class);
		assertEquals(0, found.getAdapter().getCount());
		((EditText) search.findViewById(R.id.search_keyword)).setText("王五");
		click(search, search.findViewById(R.id.search_btn));
		assertEquals(1, found.getAdapter().getCount());
		Intent datum = click(search, row(found, 0));
		assertEquals(PersonalDatumActivity1.class.getName(), datum.getComponent().getClassName());
		// The person row for this name opens the datum with member id 10003 in the to extra.
		assertEquals("10003", datum.getStringExtra("to"));
	}

	@Test
	public void receivedChatsRequestsAndSystemMessagesReachTheirScreens() throws Exception {
		// creatGroup2 answers in JSON, and its resultExplain field carries the new group's id used
		// below.
		String group = new JSONObject(fx().creatGroup2(null, login("10001"), null, "排练群", null, null, null, "50", null,
				null, null, null)).getString("resultExplain");
		SharePreferenceUtil user = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "SaveUser");
		// Password and mobile are stored as well, because here IMCoreService logs in by itself
		// from the preferences.
		user.setPasswd(CoderHelper.encrypt("123456", KEY));
		user.setMobile(CoderHelper.encrypt("13800000001", KEY));
		// Only create() is called, and the test then waits for the service's own login.
		service = Robolectric.buildService(IMCoreService.class).create();
		await(HessionFactoryService::isLogin);
		MainChat_Activity main = Robolectric.buildActivity(MainChat_Activity.class).setup().get();
		// tab_chat4 shows the recent chats, which start empty.
		main.findViewById(R.id.tab_chat4).performClick();
		ListView recent = list(main, RecentChatAdapter.class);
		assertEquals(0, recent.getAdapter().getCount());

		// another member writes: the chat shows in recent chats, and a long press deletes it
		String other = fx().loginFxAd("10002", "123456", null, "zh_CN", 600, "android", null, "0").getClientkey();
		HessionFactoryService.getChatService().chat(other, "10001@fx", "你好", "宋体", 9, false, false, false,
				"000000", 0);
		// The chat arrives through IMCoreService, so the test waits for the recent list to grow.
		await(() -> recent.getAdapter().getCount() == 1);
		assertEquals("你好", text(row(recent, 0), R.id.recent_content));
		Activity session = Robolectric.buildActivity(Session_Activity.class).setup().get();
		// Session_Activity shows the same recent entry.
		assertEquals("你好", text(row(list(session, RecentChatAdapter.class), 0), R.id.recent_content));
		// A long press opens a dialog whose item 0 deletes the entry.
		row(recent, 0).performLongClick();
		choose(0);
		assertEquals(0, recent.getAdapter().getCount());

		// they ask to join the group: the request opens the requests screen, where accepting adds them
		fx().applyJoinGroup(other, group);
		await(() -> recent.getAdapter().getCount() == 1);
		RequestActivity requests = open(click(main, row(recent, 0)));
		ListView asked = requests.findViewById(R.id.pull_refresh_list);
		assertEquals("李四申请加入群排练群", text(row(asked, 0), R.id.nick_content));
		// nick_newinfo3 accepts the request. The server's group must then hold 10002@fx.
		row(asked, 0).findViewById(R.id.nick_newinfo3).performClick();
		await(() -> "人员入群成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.getIm().groupOf("fx", group).getMembers().containsKey("10002@fx"));

		// the portal counts the system messages and opens them; one that arrives meanwhile is added
		NewsPortal_Activity portal = Robolectric.buildActivity(NewsPortal_Activity.class).setup().get();
		GridView portals = portal.findViewById(R.id.GridViewId01);
		// The portal's first cell counts one system message: the join request.
		assertEquals("系统消息(1)", text(row(portals, 0), R.id.TextItemId));
		portals.performItemClick(row(portals, 0), 0, 0);
		BubbleNewsActivity news = open(shadowOf(portal).getNextStartedActivity());
		ListView shown = news.findViewById(R.id.mineList);
		// The join request sits at position 1 of the shown list.
		assertEquals("李四申请加入群排练群", ((BubbleNews) shown.getItemAtPosition(1)).getContent());
		fx().sendAddPersonMessage(other, "10001");
		// A friend request sent while the screen is open is added to the list, bringing it to 3.
		await(() -> shown.getCount() == 3);
		assertEquals("李四申请张三加为好友！", ((BubbleNews) shown.getItemAtPosition(2)).getContent());
	}
}
