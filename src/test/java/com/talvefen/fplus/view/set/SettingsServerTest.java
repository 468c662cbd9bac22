/*
 * Drives the app's real settings screens under Robolectric against a Launcher bound to the
 * Constants address and port, which the screens and services use. Each test first plants what
 * login leaves behind: the database name, the encrypted saved account and the fx clientkey. It
 * then clicks from FSettingActivity's general-settings row into Setting_Activity and on to one row
 * there. The auto-reply test also creates IMCoreService and uses a second member, talking to the
 * server's IM object directly, to see the saved text come back. The other tests wait for a toast,
 * then check the server's record or the update dialog and the service it starts.
 */
package com.talvefen.fplus.view.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.fenvavex.polabear.framework.directory.Person;
import cn.com.fenvavex.polabear.im.napi.NMessage;
import cn.com.fenvavex.polabear.im.napi.chat.NChat;
import cn.com.fenvavex.polabear.im.napiservice.ChatServiceImpl;
import cn.com.fenvavex.polabear.im.napiservice.SessionServiceImpl;
import cn.com.fenvavex.polabear.server.Launcher;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.ServerTestRunner;
import com.talvefen.fplus.activity.Setting_Activity;
import com.talvefen.fplus.activity.personinfo.PersonalInfoActivity;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.settting.FSettingActivity;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.update.UpdateService;

/** Settings jobs that reach the servers: auto-reply, own profile, update check. */
@RunWith(ServerTestRunner.class)
public class SettingsServerTest {

	private static Launcher launcher;

	@BeforeClass
	public static void startServer() throws Exception {
		launcher = Launcher.start(Constants.SERVER_IP, Constants.SERVER_PORT, 80);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		launcher.stop();
	}

	@After
	public void logout() {
		// HessionFactoryService keeps the clientkey and login flag in static fields. Clearing them
		// makes the next test start logged out, so await(HessionFactoryService::isLogin) cannot
		// pass on state left by an earlier test.
		HessionFactoryService.setClientkey(null);
		HessionFactoryService.isLogined = false;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times with 50 ms sleeps, which gives about 15 seconds. Idling the main
		// looper each round runs posted callbacks such as toasts and dialogs between checks.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Fails the test if the condition never came true within the rounds.
		assertTrue(done.getAsBoolean());
	}

	/** What the login screen leaves behind for member 10001: server, saved account, session. */
	private static MainApplication login() throws Exception {
		// Resets the database helper first, so this test works on u1.db.
		SettingsTest.openDatabase();
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		app.setIp(Constants.SERVER_IP);
		app.setDomain(Constants.SERVER_DOMAIN);
		SharePreferenceUtil user = new SharePreferenceUtil(app, "SaveUser");
		// All three saved values are stored through CoderHelper.encrypt with the same key.
		user.setAccount(CoderHelper.encrypt("10001", "ENCRYPTION_KEY_PLACEHOLDER"));
		user.setPasswd(CoderHelper.encrypt("123456", "ENCRYPTION_KEY_PLACEHOLDER"));
		user.setMobile(CoderHelper.encrypt("13800000001", "ENCRYPTION_KEY_PLACEHOLDER"));
		HessionFactoryService.init(Constants.SERVER_IP, Constants.SERVER_PORT);
		// The clientkey from the fx login becomes the static session key that the settings screens
		// send to the server.
		HessionFactoryService.setClientkey(HessionFactoryService.getFxService()
				.loginFxAd("13800000001", "123456", null, "zh_CN", 60, "android", null, "0").getClientkey());
		return app;
	}

	/** The settings hub as the Me tab's settings open it, through their 通用设置 row. */
	public static Setting_Activity settingsHub() {
		// setup() takes the activity to resumed, so its views exist. The click only records an
		// intent, and Setting_Activity is then built from that intent so it receives whatever
		// FSettingActivity put in it.
		FSettingActivity settings = Robolectric.buildActivity(FSettingActivity.class).setup().get();
		settings.findViewById(R.id.general_setting).performClick();
		return Robolectric.buildActivity(Setting_Activity.class, shadowOf(settings).getNextStartedActivity()).setup()
				.get();
	}

	/** Clicks the hub's row with this label; returns the screen it started, if any. */
	private static Intent row(Setting_Activity hub, String label) {
		ArrayList<View> rows = new ArrayList<View>();
		// Collects views whose text contains the label. If no view has it, the list is empty and
		// get(0) throws.
		hub.getWindow().getDecorView().findViewsWithText(rows, label, View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
		// Robolectric gives null here when the click started no activity.
		return shadowOf(hub).getNextStartedActivity();
	}

	@Test
	public void awayWithAnAutoReplyTextAnswersAnIncomingChat() throws Exception {
		MainApplication app = login();
		// Config status is set to 2 before the service starts, the state under which this test
		// expects the auto-reply to be sent.
		app.getOcsConfig().setValue("status", 2);
		Activity reply = Robolectric.buildActivity(AutoReplyView.class, row(settingsHub(), "自动回复")).setup().get();
		reply.findViewById(R.id.reply_rl).performClick();
		Activity edit = Robolectric.buildActivity(TextEditView.class, shadowOf(reply).getNextStartedActivity()).setup().get();
		((TextView) edit.findViewById(R.id.set_text_edit_et)).setText("开会中，稍后回复");
		// The reply text is saved here, before IMCoreService is created below.
		edit.findViewById(R.id.right_btn).performClick();

		// Only create() is run. The finally block destroys the service even when an assertion
		// fails, so no running service carries over to later tests.
		ServiceController<IMCoreService> service = Robolectric.buildService(IMCoreService.class).create();
		try {
			// Waits for the service's own login, so the chat below is not sent before the member
			// is online.
			await(HessionFactoryService::isLogin);
			// The peer talks to the server's IM object directly rather than through
			// HessionFactoryService, whose static clientkey belongs to the app's member.
			SessionServiceImpl sessions = new SessionServiceImpl(launcher.getIm());
			String peer = sessions.login("10002@fx", "10002", "zh_CN");
			new ChatServiceImpl(launcher.getIm()).chat(peer, "10001@fx", "在吗", "宋体", 9, false, false, false, "000000", 0);
			// A one-element array lets the lambda store the reply, because locals it captures must
			// be effectively final.
			String[] got = new String[1];
			await(() -> {
				try {
					for (NMessage m : sessions.getMessageSafe(peer, new long[0])) {
						// Keeps the latest chat content and skips other message types. Nothing is
						// acknowledged, so each poll sees the same messages again.
						got[0] = m instanceof NChat ? ((NChat) m).getContent() : got[0];
					}
				} catch (Exception e) {
					// The lambda cannot throw checked exceptions, so a failed fetch is rethrown as
					// AssertionError and ends the test.
					throw new AssertionError(e);
				}
				return got[0] != null;
			});
			assertEquals("开会中，稍后回复", got[0]);
		} finally {
			service.destroy();
		}
	}

	@Test
	public void personalInfoSavesEmailAndSignatureOnTheImServer() throws Exception {
		login();
		Activity info = Robolectric.buildActivity(PersonalInfoActivity.class, row(settingsHub(), "个人资料")).setup().get();
		// Runs the work the screen posted on start before typing, so anything it fills in comes
		// before the typed values.
		ShadowLooper.idleMainLooper();
		((TextView) info.findViewById(R.id.info_email)).setText("zhang@example.com");
		((TextView) info.findViewById(R.id.info_content)).setText("爱音乐");
		info.findViewById(R.id.changemyinfo).performClick();
		// The save completes asynchronously, so the server record is read only after the success
		// toast.
		await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the record straight from the server. The text typed into info_content ends up in
		// the person's heart field.
		Person me = launcher.getIm().getPerson("10001@fx");
		assertEquals("zhang@example.com", me.getEmail());
		assertEquals("爱音乐", me.getHeart());
	}

	@Test
	public void updateCheckOffersOnlyANewerVersion() throws Exception {
		MainApplication app = login();
		Setting_Activity setting = settingsHub();
		row(setting, "检查更新");
		// The installed version is not older than the server's, so the first check only shows the
		// up-to-date toast.
		await(() -> "已经是最新版本了~".equals(ShadowToast.getTextOfLatestToast()));

		// Lowering the installed versionName to 0.9 makes the server's version count as newer, so
		// the second check offers an update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		row(setting, "检查更新");
		// Waits until the latest dialog is the update dialog with its left button.
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(),
				app.getPackageManager().resolveService(update, 0).serviceInfo.name);
		assertTrue(update.hasExtra("url"));
	}
}
