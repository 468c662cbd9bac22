package com.talvefen.fplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.fenvavex.polabear.im.napi.spi.ChatService;
import cn.com.fenvavex.polabear.im.napi.spi.SessionService;
import cn.com.fenvavex.polabear.server.Launcher;
import cn.com.fenvavex.polabear.web.fx.service.FxService;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.talvefen.fplus.R;
import com.talvefen.fplus.ServerTestRunner;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.database.PublicConfigDBTools;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.concert.ConcertMainActivity;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.homepage.HomePageActivity;
import com.talvefen.fplus.me.MeActivity;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.napi.NapiImp;
import com.talvefen.fplus.napi.hessian.HessianProxyFactory;
import com.talvefen.fplus.view.set.NSOptionsView;
import com.talvefen.fplus.view.set.SettingsServerTest;

/** Log in, the main tabs, the message service and logout, against the server started here. */
@RunWith(ServerTestRunner.class)
public class LoginTest {

	/**
	 * Shared by every test in the class, so whatever one test changes on the server, such as a
	 * reset password, is still there for the tests that run after it.
	 */
	private static Launcher server;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The list is copy-on-write, so the stream filters below iterate a stable snapshot even if the
	 * receiver adds an intent meanwhile.
	 */
	private final List<Intent> broadcasts = new CopyOnWriteArrayList<Intent>();
	/**
	 * Set only in loggedIn(). It stays null in a test that never reaches a login, and logout()
	 * checks for that.
	 */
	private ServiceController<IMCoreService> service;

	@BeforeClass
	public static void start() throws Exception {
		// The 9090 port here matches the base URL that the account test builds for its own Hessian
		// client.
		server = Launcher.start("127.0.0.1", 9090, 80);
		// Robolectric's ActivityThread has no system context for the sdk-sandbox check that
		// ActivityGroup's embedded launches make on SDK 35.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		// The flag is held in a static field, so replacing it once here covers every activity that
		// any test in the class builds afterwards.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Runs after the last test, so the server outlives each test's logout().
	 */
	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@After
	public void logout() {
		// This is null when a test never logged in or failed before loggedIn() built the service.
		if (service != null) {
			service.destroy();
		}
		// The static key and login flag are cleared. Otherwise a later
		// await(HessionFactoryService::isLogin) could pass at once on the previous test's login.
		HessionFactoryService.setClientkey(null);
		HessionFactoryService.isLogined = false;
	}

	/** The login screen as the program opens it: the welcome screen sets the server, then opens it. */
	private FLoginActivity loginScreen() {
		// Marking the app as not first-run makes the welcome screen open the login screen rather
		// than the guide, which WelcomeActivityTest shows it opens on a first run.
		new SharePreferenceUtil(app, "SaveUser").setIsFirst(false);
		Activity welcome = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
		// Advancing the main looper by two seconds lets the welcome screen's delayed start run, so
		// the next started activity is the login screen's intent.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Building from the intent that the welcome screen started gives the login screen the same
		// extras the app would give it.
		return Robolectric.buildActivity(FLoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls up to 300 times, 50 ms apart (about 15 s), and idles the main looper each time so work
	 * posted back from background calls can run. The final assertTrue fails the test on timeout
	 * instead of letting it hang.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the login to finish the screen, then starts the message service it asked for. */
	private Intent loggedIn(Activity login) throws InterruptedException {
		// A successful login finishes the screen. A refused one leaves it open, as the first test
		// checks.
		await(login::isFinishing);
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(Main_Activity.class.getName(), started.getComponent().getClassName());
		// The service intent is read after the activity intent. Each getNext call consumes its
		// entry.
		Intent core = shadowOf(app).getNextStartedService();
		assertEquals(IMCoreService.class.getName(), core.getComponent().getClassName());
		// The receiver is registered before the service is built, so no presence or message
		// broadcast sent during its start is missed.
		IntentFilter heard = new IntentFilter("ocs.newmessage");
		heard.addAction("ocs.presence.changed");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, heard);
		// create() and then startCommand with flags 0 and start id 1 replay how the system would
		// start the service from that intent.
		service = Robolectric.buildService(IMCoreService.class, core).create().startCommand(0, 1);
		// The service performs its own login. Waiting on isLogin makes sure the service, not just
		// the screen, is connected before the test goes on.
		await(HessionFactoryService::isLogin);
		// The returned intent is the one for Main_Activity, which the account test builds to reach
		// the tabs.
		return started;
	}

	@Test
	public void accountFormRefusesEmptyFieldsShowsTheServersRefusalAndTakesAResetPassword() throws Exception {
		FLoginActivity login = loginScreen();
		// the server settings, before logging in, keep the address in the plconfig tables and in the
		// prefs the start reads; the logins below go to it
		login.findViewById(R.id.flogin_server).performClick();
		// The server button starts NSOptionsView, and building it from that intent opens it as the
		// login screen asked.
		NSOptionsView options = Robolectric.buildActivity(NSOptionsView.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		type(options, R.id.set_ip_et, "127.0.0.1");
		type(options, R.id.set_voice_et, "127.0.0.1");
		// right_btn saves and finishes. The asserts then check both stores that the comment above
		// names.
		options.findViewById(R.id.right_btn).performClick();
		assertTrue(options.isFinishing());
		assertTrue(new PublicConfigDBTools(app).isIP("127.0.0.1"));
		assertEquals("127.0.0.1", new SharePreferenceUtil(app, "IPPort").getIp());
		type(login, R.id.flogin_account, "10001");
		// Only the account is typed, so the empty-field refusal toast comes at once, with no
		// server call and no await.
		login.findViewById(R.id.flogin_btn).performClick();
		assertEquals("帐号或密码不能为空哦~", ShadowToast.getTextOfLatestToast());

		type(login, R.id.flogin_password, "wrong");
		login.findViewById(R.id.flogin_btn).performClick();
		// A wrong password goes to the server, so the toast is awaited. Afterwards the screen must
		// still be open and must have started nothing.
		await(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		// the forgotten-password screen resets it with the texted code and fills the form with it
		login.findViewById(R.id.flogin_forget).performClick();
		// The intent is kept because receiveResult needs it as the request whose result is
		// delivered.
		Intent asked = shadowOf(login).getNextStartedActivity();
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, asked).setup().get();
		type(forget, R.id.reg_phone_number, "13800000003");
		forget.findViewById(R.id.reg_get_code_btn).performClick();
		await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// keptCode returns the code the server kept for that number when it handled the send.
		type(forget, R.id.reg_code, server.getPlatform().keptCode("13800000003"));
		type(forget, R.id.input_password, "654321");
		forget.findViewById(R.id.reg_btn).performClick();
		await(forget::isFinishing);
		// Robolectric does not pass results between separately built activities. The reset
		// screen's result code and intent are therefore handed to the login screen by hand, which
		// fills in the password.
		shadowOf(login).receiveResult(asked, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		assertEquals("654321", ((EditText) login.findViewById(R.id.flogin_password)).getText().toString());
		// The new password is accepted: the screen finishes. loggedIn() is not called, so no
		// service is built in this test.
		login.findViewById(R.id.flogin_btn).performClick();
		await(login::isFinishing);
	}

	@Test
	public void accountLoginOpensTheTabsReceivesChatAndPresenceAndLogsOutToTheServerSettings() throws Exception {
		FLoginActivity login = loginScreen();
		type(login, R.id.flogin_account, "10001");
		type(login, R.id.flogin_password, "123456");
		login.findViewById(R.id.flogin_btn).performClick();
		// loggedIn() returns the Main_Activity intent, and the tabs are driven on the screen built
		// from it.
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class, loggedIn(login)).setup().get();
		GridView tabs = (GridView) main.findViewById(R.id.grid_view);
		Class<?>[] screens = { HomePageActivity.class, MainChat_Activity.class, ConcertMainActivity.class, MeActivity.class };
		// Clicks the tabs from last to first. Grid position i must make screens[i] the current
		// embedded activity, so the array order is the grid order.
		for (int i = screens.length - 1; i >= 0; i--) {
			tabs.performItemClick(tabs.getChildAt(i), i, i);
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}

		// another member writes and changes presence; the service stores the chat and tells the screens
		HessianProxyFactory factory = new HessianProxyFactory();
		factory.setOverloadEnabled(true);
		String base = "http://127.0.0.1:9090/";
		// The key comes from logging in 10002 directly on the FxService endpoint.
		String key = ((FxService) factory.create(FxService.class, base + "fx/hessian/FxService"))
				.loginFxAd("10002", "123456", null, "zh_CN", 60, "android", null, "0").getClientkey();
		((ChatService) factory.create(ChatService.class, base + "napiservice/hessian/chat")).chat(key, "10001@fx",
				"你好", "微软雅黑", 9, false, false, false, "000000", 1);
		((SessionService) factory.create(SessionService.class, base + "napiservice/hessian/session")).setPresence(key,
				"BUSY");
		// Waits for at least two broadcasts: the chat and the presence change. Their order is not
		// assumed, which is why each one is picked by action below.
		await(() -> broadcasts.size() >= 2);
		IMMessage chat = broadcasts.stream().filter(b -> "ocs.newmessage".equals(b.getAction())).findFirst().get()
				.getParcelableExtra("ocsmessage.key");
		assertEquals("10002@fx", chat.getFromSubJid());
		// Besides broadcasting, the service stores the chat in the local database under the
		// sender's id.
		assertEquals("你好", IMDbTools.getMsg(app, "10002").get(0).getContent());
		Intent presence = broadcasts.stream().filter(b -> "ocs.presence.changed".equals(b.getAction())).findFirst().get();
		assertEquals("10002@fx", presence.getStringExtra("JID"));
		// The expected status is whatever NapiImp.getStatus maps the sent BUSY to.
		assertEquals(NapiImp.getStatus("BUSY"), presence.getStringExtra("presenceStatus"));

		// logout stops the service and opens the legacy login screen with the stored account
		Setting_Activity setting = SettingsServerTest.settingsHub();
		// exit is called with a null view. The test then picks row 0 of the dialog it opens to log
		// out.
		setting.exit((View) null);
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.itemListView);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		await(setting::isFinishing);
		// The stopped service is recognised by its action, not by its component.
		assertEquals("com.talvefen.IM_CORE_SERVICE", shadowOf(app).getNextStoppedService().getAction());
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(Login_Activity.class.getName(), next.getComponent().getClassName());
		Login_Activity legacy = Robolectric.buildActivity(Login_Activity.class, next).setup().get();
		// The legacy login screen starts with the stored account already filled in.
		assertEquals("10001", ((EditText) legacy.findViewById(R.id.lgoin_accounts)).getText().toString());

		// The legacy screen's more button leads to the same NSOptionsView server settings.
		legacy.findViewById(R.id.more).performClick();
		assertEquals(NSOptionsView.class.getName(), shadowOf(legacy).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneCodeLoginRegistersOnFirstUseAndStartsTheMessageLoop() throws Exception {
		FLoginActivity login = loginScreen();
		// Switches to the phone-code form, which has its own mobile, code and button views.
		login.findViewById(R.id.flogin_tab_phone).performClick();
		// a known mobile with a code that was never sent is refused
		type(login, R.id.flogin_mobile, "13800000002");
		type(login, R.id.flogin_code, "000000");
		login.findViewById(R.id.flogin_code_btn).performClick();
		// Any toast will do here. The check is only that the screen stays open.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(login.isFinishing());

		// A mobile the server does not know yet, so a correct code leads to the first-use form
		// rather than a direct login.
		type(login, R.id.flogin_mobile, "13900009999");
		login.findViewById(R.id.flogin_get_code).performClick();
		await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.flogin_code, server.getPlatform().keptCode("13900009999"));
		login.findViewById(R.id.flogin_code_btn).performClick();
		// The first-use form appearing shows that the code was accepted for a new number.
		await(() -> login.findViewById(R.id.flogin_first_form).getVisibility() == View.VISIBLE);
		type(login, R.id.flogin_name, "新会员");
		type(login, R.id.flogin_age, "20");
		// Submitting name and age registers the member and logs in. loggedIn() then checks the
		// activity and service it starts.
		login.findViewById(R.id.flogin_first_btn).performClick();
		loggedIn(login);
		// After a phone-code login the stored login type is expected to be 1.
		assertEquals(1, new SharePreferenceUtil(app, "SaveUser").getLoginType());
	}
}
