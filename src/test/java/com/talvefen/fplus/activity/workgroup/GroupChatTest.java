/*
 * One long scenario follows a group through creation, a join request and its acceptance, chat, a
 * member quitting, editing, removing and adding members, and dissolution, switching the logged-in
 * member with loginAs(). loginAs() first runs logout(), which destroys IMCoreService and logs the
 * key out on the server. It then writes the member's encrypted credentials and a per-member
 * database name and creates the service, which logs in by itself. The steps must run in order,
 * since each relies on server and local state left by earlier ones, such as groupId and groupUid
 * taken from the chat intent.
 */
package com.talvefen.fplus.activity.workgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.im.napi.NPerson;
import cn.com.fenvavex.polabear.server.Launcher;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.ServerTestRunner;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.request.RequestActivity;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.RecentChatEntity;
import com.talvefen.fplus.me.MyGroupActivity;
import com.talvefen.fplus.napi.HessionFactoryService;

/** A group from its creation to its dissolution, through its screens and IMCoreService. */
@RunWith(ServerTestRunner.class)
public class GroupChatTest {

	private static Launcher launcher;
	private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
	private ServiceController<IMCoreService> service;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started on Constants.SERVER_IP and SERVER_PORT, the address the app's own clients use.
		launcher = Launcher.start(Constants.SERVER_IP, Constants.SERVER_PORT, 80);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		launcher.stop();
	}

	@After
	public void logout() throws Exception {
		// Nulled after destroying, because loginAs() also calls logout() and a second call must
		// not destroy the same service again.
		if (service != null) {
			service.destroy();
			service = null;
		}
		// A server logout is sent only while a key is held.
		if (HessionFactoryService.getClientkey() != null) {
			HessionFactoryService.getSessionService().logout(HessionFactoryService.getClientkey());
		}
		HessionFactoryService.setClientkey(null);
		HessionFactoryService.isLogined = false;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Idles before each sleep, up to 400 times 50 ms (about 20 s), then fails on timeout.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the login screen leaves for a member (the account, its own database); the service logs in. */
	private void loginAs(String id) throws Exception {
		logout();
		// Each member gets its own database file, such as 10002.db, so messages and recent chats
		// stay apart between members.
		app.getOcsConfig().setValue("database_name", id + ".db");
		SharePreferenceUtil user = new SharePreferenceUtil(app, "SaveUser");
		user.setAccount(CoderHelper.encrypt(id, "ENCRYPTION_KEY_PLACEHOLDER"));
		user.setPasswd(CoderHelper.encrypt("123456", "ENCRYPTION_KEY_PLACEHOLDER"));
		// The mobile is derived from the id: for 10002, substring(1) gives 0002, so the stored
		// mobile is 13800000002.
		user.setMobile(CoderHelper.encrypt("1380000" + id.substring(1), "ENCRYPTION_KEY_PLACEHOLDER"));
		// create() alone starts the login from the preferences written above. await then waits for
		// it.
		service = Robolectric.buildService(IMCoreService.class).create();
		await(HessionFactoryService::isLogin);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private GroupDatumActivity profile(String groupId, int type) throws InterruptedException {
		GroupDatumActivity datum = open(GroupDatumActivity.class,
				new Intent().putExtra("groupId", groupId).putExtra("groupType", type));
		// add_contact becomes enabled once the profile has loaded, so the callers can read its
		// buttons.
		await(() -> datum.findViewById(R.id.add_contact).isEnabled());
		return datum;
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
	}

	/** sends from the chat screen and waits until IMCoreService has delivered it */
	private void send(Activity chat, String groupUid, String text) throws InterruptedException {
		((EditText) chat.findViewById(R.id.formclient_text)).setText(text);
		chat.findViewById(R.id.formclient_btsend).performClick();
		// The local store is keyed by the fifth dash-separated part of groupUid, so the uid must
		// have at least five parts. A message counts as delivered once its state is 0.
		await(() -> IMDbTools.getMsg(app, groupUid.split("-")[4]).stream()
				.anyMatch(m -> text.equals(m.getContent()) && m.getState() == 0));
	}

	/** the texts of the chat's rows: messages and group notices */
	private static List<String> texts(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter. Message rows have tv_chatcontent and
			// notice rows tv_notify, so both kinds are read in order.
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.tv_chatcontent);
			texts.add((text != null ? text : (TextView) row.findViewById(R.id.tv_notify)).getText().toString());
		}
		return texts;
	}

	private boolean inRecent(String groupUid) {
		// Recent chats are matched by groupUid as the sender.
		return IMDbTools.getRecentEntity(app).stream().map(RecentChatEntity::getFromSubJid).anyMatch(groupUid::equals);
	}

	@Test
	public void aGroupIsCreatedJoinedChattedInEditedLeftAndDissolved() throws Exception {
		loginAs("10001");
		CreateGroupActivity create = open(CreateGroupActivity.class, new Intent());
		// btn_confirm opens the naming dialog, and its left button creates the group.
		create.findViewById(R.id.btn_confirm).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_setting_name)).setText("乐队");
		name.findViewById(R.id.dialogLeftBtn).performClick();
		awaitToast("创建成功");
		assertTrue(create.isFinishing());

		// my groups lead into the group's chat
		MyGroupActivity mine = open(MyGroupActivity.class, new Intent());
		// The PullToRefreshListView wraps the ListView that holds the adapter.
		ListView groups = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
		groups.getAdapter().getView(0, null, groups).performClick();
		Intent chatIntent = shadowOf(mine).getNextStartedActivity();
		assertEquals(ChatGroupMainActivity.class.getName(), chatIntent.getComponent().getClassName());
		// Both ids are kept: groupId for server calls and profiles, groupUid for the local store
		// and the server's group lookup.
		String groupId = chatIntent.getStringExtra("groupID");
		String groupUid = chatIntent.getStringExtra("groupUID");
		assertEquals("乐队", chatIntent.getStringExtra("groupName"));

		// another member applies from the profile; the owner accepts in the requests
		loginAs("10002");
		// Every member visits the profile with group type 0.
		GroupDatumActivity datum = profile(groupId, 0);
		Button join = (Button) datum.findViewById(R.id.add_contact);
		assertEquals("申请加入群组", join.getText().toString());
		join.performClick();
		awaitToast("申请发送成功！");
		// two more members join directly on the server, for the quitting and the removal below; one asked first
		String asking = HessionFactoryService.getFxService()
				.loginFxAd("10003", "123456", null, "zh_CN", 60, "android", null, "0").getClientkey();
		// 10003 applies and then joins directly, as does 10004. The owner therefore sees two
		// requests, 10003's and 10002's, with 10003's newest.
		HessionFactoryService.getFxService().applyJoinGroup(asking, groupId);
		for (String other : new String[] { "10003", "10004" }) {
			HessionFactoryService.getFxService().joinGroup(other, groupId);
		}

		loginAs("10001");
		RequestActivity requests = open(RequestActivity.class, new Intent());
		ListView asked = (ListView) requests.findViewById(R.id.pull_refresh_list);
		await(() -> asked.getAdapter().getCount() == 2);
		// the newest, the one that joined anyway, is ignored: gone from the list and the local store
		asked.getAdapter().getView(0, null, asked).findViewById(R.id.nick_newinfo2).performClick();
		assertEquals(1, asked.getAdapter().getCount());
		assertEquals(1, IMDbTools.getBubbleNewsItemMsg1(app, 0).size());
		// The remaining request is 10002's. nick_newinfo3 accepts it.
		asked.getAdapter().getView(0, null, asked).findViewById(R.id.nick_newinfo3).performClick();
		awaitToast("人员入群成功！");

		ChatGroupMainActivity chat = open(ChatGroupMainActivity.class, chatIntent);
		send(chat, groupUid, "大家好");

		// the member now enters the chat from the profile; the message came through IMCoreService
		loginAs("10002");
		datum = profile(groupId, 0);
		// A member's second button now offers to quit the group.
		assertEquals("退出群组", ((Button) datum.findViewById(R.id.add_contact1)).getText().toString());
		datum.findViewById(R.id.add_contact).performClick();
		ChatGroupMainActivity other = open(ChatGroupMainActivity.class, shadowOf(datum).getNextStartedActivity());
		await(() -> texts(other).contains("大家好"));
		// 10002's chat shows its own join notice followed by the owner's message.
		assertEquals(Arrays.asList("10002加入了群聊", "大家好"), texts(other));
		assertTrue(inRecent(groupUid));
		send(other, groupUid, "收到");

		// a member quits
		loginAs("10003");
		datum = profile(groupId, 0);
		// For a member, add_contact1 quits after the confirm dialog.
		datum.findViewById(R.id.add_contact1).performClick();
		confirm();
		awaitToast("退出群组成功！");

		loginAs("10001");
		ChatGroupMainActivity ownChat = open(ChatGroupMainActivity.class, chatIntent);
		await(() -> texts(ownChat).contains("收到"));
		// The owner's chat shows the direct joins, both messages and the quit notice, in that
		// order.
		assertEquals(Arrays.asList("10003加入了群聊", "10004加入了群聊", "大家好", "收到", "10003退出了群聊"), texts(ownChat));

		// the owner's profile (from the chat) lists the members left, refuses an empty name, shows the edited ones
		ownChat.findViewById(R.id.right_btn).performClick();
		// The controller is kept so the profile can later be paused and resumed to reload the
		// edited datum.
		ActivityController<GroupDatumActivity> owner = Robolectric.buildActivity(GroupDatumActivity.class,
				shadowOf(ownChat).getNextStartedActivity()).setup();
		GroupDatumActivity own = owner.get();
		await(own.findViewById(R.id.add_contact)::isEnabled);
		own.findViewById(R.id.person_dt_num).performClick();
		ListView listed = ((PullToRefreshListView) open(GroupPersonActivity.class, shadowOf(own).getNextStartedActivity())
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Three members are left: the owner, 10002 and 10004.
		await(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 3);
		own.findViewById(R.id.add_contact).performClick();
		EditGroupDatumActivity edit = open(EditGroupDatumActivity.class, shadowOf(own).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.edit_datum_name)).setText("");
		edit.findViewById(R.id.top_bar_ok).performClick();
		// An empty name is refused with a toast and the screen stays open.
		assertEquals("群名称不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.edit_datum_name)).setText("夏日乐队");
		((EditText) edit.findViewById(R.id.edit_datum_age)).setText("每周六排练");
		edit.findViewById(R.id.top_bar_ok).performClick();
		await(edit::isFinishing);
		// Pausing and resuming makes the profile reload and show the new name and text.
		owner.pause().resume();
		await(() -> "夏日乐队".equals(((TextView) own.findViewById(R.id.title)).getText().toString()));
		assertEquals("每周六排练", ((TextView) own.findViewById(R.id.idol)).getText().toString());

		// the owner removes a member from the group's info screen, opened from the chat
		ownChat.findViewById(R.id.group_info).performClick();
		ChatGroupInfoActivity info = open(ChatGroupInfoActivity.class, shadowOf(ownChat).getNextStartedActivity());
		await(() -> "夏日乐队".equals(((TextView) info.findViewById(R.id.tv001)).getText().toString()));
		info.findViewById(R.id.group_remove_member).performClick();
		RemoveMemberActivity remove = open(RemoveMemberActivity.class, shadowOf(info).getNextStartedActivity());
		ListView members = (ListView) remove.findViewById(R.id.list);
		// Two removable members, 10002 and 10004. Only the row whose NPerson tag is 10004@fx is
		// marked.
		await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			View row = members.getAdapter().getView(i, null, members);
			if (((NPerson) row.getTag()).getName().equals("10004@fx")) {
				row.performClick();
			}
		}
		remove.findViewById(R.id.right_btn).performClick();
		confirm();
		awaitToast("删除成功！");
		// After the deletion the list holds one member.
		assertEquals(1, members.getAdapter().getCount());

		// and adds two people of the directory; with none checked it asks for a choice
		info.findViewById(R.id.group_add_member).performClick();
		AddNewMemberActivity add = open(AddNewMemberActivity.class, shadowOf(info).getNextStartedActivity());
		ListView people = (ListView) add.findViewById(R.id.list);
		await(() -> people.getAdapter() != null && people.getAdapter().getCount() > 2);
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择人员！", ShadowToast.getTextOfLatestToast());
		// the app's own members are in the directory
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			offered.add(((NPerson) people.getAdapter().getItem(i)).getName());
		}
		assertTrue(offered.contains("10002@fx"));
		List<String> chosen = Arrays.asList("10003@fx", "10004@fx");
		for (String member : chosen) {
			// Each check box is clicked on a row built for that member's index, so the choice must
			// be held by the adapter, not by the row view.
			people.getAdapter().getView(offered.indexOf(member), null, people).findViewById(R.id.check).performClick();
		}
		add.findViewById(R.id.btn_confirm).performClick();
		awaitToast("添加成功");
		assertTrue(launcher.getIm().getGroup(groupUid).getMembers().keySet().containsAll(chosen));
		// Four members: the owner, 10002 and the two just added.
		assertEquals(4, launcher.getIm().getGroup(groupUid).getMembers().size());

		// and dissolves the group; the notice drops it from the other member's recent chats
		own.findViewById(R.id.add_contact1).performClick();
		confirm();
		awaitToast("解散群组成功！");
		loginAs("10002");
		// 10002's service receives the dissolution notice and removes the group from the recent
		// chats in 10002.db.
		await(() -> !inRecent(groupUid));
	}
}
