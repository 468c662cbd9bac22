package cn.drasator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenvavex.platform.Platform;
import cn.com.fenvavex.platform.PlatformStore;
import cn.drasator.accountsecurity.AccountSecurityActivity;
import cn.drasator.accountsecurity.PhoneBundActivity;
import cn.drasator.accountsecurity.UpdatePhoneBund3Activity;
import cn.drasator.accountsecurity.UpdatePwdActivity;
import cn.drasator.burse.PurseActivity;

import com.drasator.fplus.R;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;

/** The purse and account security screens, on the committed R, against the platform stand-in on port 80. */
@RunWith(RobolectricTestRunner.class)
public class PurseAndAccountTest {
	private Server server;
	private PlatformStore store;

	@Before
	public void start() throws Exception {
		// Set before any activity starts: every AsyncTask runs on the calling thread, so network
		// answers arrive before the click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A new store per test, so passwords, kept codes and bindings changed by one test do not
		// reach another.
		store = new PlatformStore();
		server = new Server(new InetSocketAddress("127.0.0.1", 80));
		server.setHandler(Platform.context(store));
		server.start();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** Stores the account as the login does. */
	private static void login(String userCode) throws Exception {
		// Writes the account encrypted under SaveUser, where ResetPwdActivity reads it back by
		// decrypting with the same key.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "SaveUser")
				.setAccount(CoderHelper.encrypt(userCode, "ENCRYPTION_KEY_PLACEHOLDER"));
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component, so an intent returned by click opens that
		// screen; setup runs create, start and resume.
		Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()),
				intent).setup().get();
		// Runs posted work, such as toasts and callbacks, queued during setup.
		ShadowLooper.idleMainLooper();
		return a;
	}

	private static Activity open(Class<?> c) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Returns null when no activity was started, which tests use to show the screen stayed
		// open. Each call takes the intent off the queue.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Puts the same text in each field, e.g. a new password and its repeat.
	 */
	private static void type(Activity a, String text, int... ids) {
		for (int id : ids) {
			((EditText) a.findViewById(id)).setText(text);
		}
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int loginFlag(String user, String password) throws Exception {
		// Checks a login on the server itself, bypassing the screens. flag is 1 when the pair is
		// accepted and 0 when refused, as the tests assert.
		String url = FConstantsUrl.BASIC_URL + "/loadForPhone?userCode=" + user + "&password=" + password;
		return new JSONObject(HttpUtils.getString(url)).getInt("flag");
	}

	@Test
	public void purseShowsBalanceFeesByProjectTypeAndARechargeStaysUnpaid() throws Exception {
		login("10001");
		Activity purse = open(PurseActivity.class);
		// Member 10001 starts with balance 1220 and no pay password in the store.
		assertEquals("1220", text(purse, R.id.balance));
		assertEquals("未设置", text(purse, R.id.pwd_hint));

		ListView list = open(click(purse, R.id.fee_detail_tv)).findViewById(R.id.fee_detail_lv);
		ListAdapter rows = list.getAdapter();
		// Three fee rows, in the order recharge, gift, ticket.
		assertEquals(3, rows.getCount());
		// each row inflates lv_row_fee_detail by the committed R's numbers
		View row = rows.getView(0, null, list);
		assertEquals("充值", text(row, R.id.title_tv));
		assertEquals("10.00元", text(row, R.id.money_tv));
		// The coin and time texts end in two spaces.
		assertEquals("2000乐币  ", text(row, R.id.coin_tv));
		assertEquals("2015-06-01 10:00  ", text(row, R.id.time_tv));
		assertEquals("送礼", text(rows.getView(1, null, list), R.id.title_tv));
		assertEquals("购票", text(rows.getView(2, null, list), R.id.title_tv));

		Activity recharge = open(click(purse, R.id.recharge_rl));
		type(recharge, "50", R.id.recharge_et);
		// An unpaid recharge starts nothing and leaves the recharge screen open.
		assertNull(click(recharge, R.id.ensure_rl));
		assertEquals("未支付，充值没有完成", ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.isFinishing());
	}

	/** Purse, then its pay password screen, then the given choice on it. */
	private static Activity payPwd(String hint, String title, int choice) throws Exception {
		// Checks the hint on the purse and the title on the pay password screen before choosing,
		// since both depend on whether a pay password exists.
		Activity purse = open(PurseActivity.class);
		assertEquals(hint, text(purse, R.id.pwd_hint));
		Activity main = open(click(purse, R.id.payment_psd_rl));
		assertEquals(title, text(main, R.id.pay_modi_chg_title_tv));
		return open(click(main, choice));
	}

	@Test
	public void payPasswordIsSetThenModifiedAndAWrongOldOneIsRefused() throws Exception {
		login("10003");
		Activity modi = payPwd("未设置", "设置支付密码", R.id.payment_psd_modi);
		// With no pay password yet, the old password row is hidden.
		assertEquals(View.GONE, modi.findViewById(R.id.pwd_old_pay_rl).getVisibility());
		type(modi, "111111", R.id.pwd_new_pay_et, R.id.re_pwd_new_pay_et);
		assertEquals("修改支付密码成功!", click(modi, R.id.ensure_rl).getStringExtra("msg"));

		modi = payPwd("已设置", "修改支付密码", R.id.payment_psd_modi);
		type(modi, "222222", R.id.pwd_new_pay_et, R.id.re_pwd_new_pay_et);
		type(modi, "000000", R.id.pwd_old_pay_et);
		// A wrong old password starts nothing and shows a toast.
		assertNull(click(modi, R.id.ensure_rl));
		assertEquals("原支付密码错误", ShadowToast.getTextOfLatestToast());
		type(modi, "111111", R.id.pwd_old_pay_et);
		// The right old password returns to the purse.
		assertEquals(PurseActivity.class.getName(), click(modi, R.id.ensure_rl).getComponent().getClassName());
	}

	@Test
	public void payPasswordResetsWithTheKeptSmsCodeWhileTheButtonCountsDown() throws Exception {
		login("10001");
		Activity reset = payPwd("未设置", "设置支付密码", R.id.payment_psd_forget);
		assertEquals("+86 13800000001", text(reset, R.id.mobile_code));
		TextView button = reset.findViewById(R.id.bn_obtain_check_code);
		click(reset, R.id.bn_obtain_check_code);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// The countdown starts at 120 seconds and disables the button.
		assertEquals("120秒", button.getText().toString());
		assertFalse(button.isEnabled());
		// Advancing the clock 10 s shows 110秒. Another 111 s, 121 in all, passes the end and
		// restores the label and the button.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals("110秒", button.getText().toString());
		ShadowLooper.idleMainLooper(111, TimeUnit.SECONDS);
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isEnabled());

		type(reset, "333333", R.id.pwd_new_pay_et, R.id.re_pwd_new_pay_et);
		type(reset, "000000", R.id.check_code_et);
		assertNull(click(reset, R.id.ensure_rl));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// keptCode gives the code the server stored for that mobile when it sent the SMS.
		type(reset, store.keptCode("13800000001"), R.id.check_code_et);
		assertEquals("重置支付密码成功!", click(reset, R.id.ensure_rl).getStringExtra("msg"));
		// A newly opened purse now reads the set hint from the server.
		assertEquals("已设置", text(open(PurseActivity.class), R.id.pwd_hint));
	}

	@Test
	public void loginPasswordIsChangedOrResetAndTheNewOneLogsIn() throws Exception {
		login("10002");
		Activity update = open(UpdatePwdActivity.class);
		type(update, "123456", R.id.pwd_old_et);
		type(update, "abc123", R.id.pwd_new_et, R.id.re_pwd_new_et);
		// with the platform unreachable the request fails, and the button stays there to try again
		server.stop();
		click(update, R.id.t_right);
		assertTrue(update.findViewById(R.id.t_right).isEnabled());
		// Restarting the same Server on the same port lets the retry through.
		server.start();
		Intent next = click(update, R.id.t_right);
		assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());
		// The success toast shows on the account security screen that was started with it.
		open(next);
		assertEquals("修改登录密码成功!", ShadowToast.getTextOfLatestToast());
		// The login now takes the bound mobile with the new password and refuses the old one.
		assertEquals(1, loginFlag("13800000002", "abc123"));
		assertEquals(0, loginFlag("13800000002", "123456"));

		// forgotten: ResetPwdActivity resets it by the kept SMS code and hands RESULT_OK back
		update = open(UpdatePwdActivity.class);
		update.findViewById(R.id.rl_reset_pwd).performClick();
		// Started for a result, so the reset's RESULT_OK can be fed back with receiveResult.
		Intent forResult = shadowOf(update).getNextStartedActivityForResult().intent;
		Activity reset = open(forResult);
		// The mobile comes from the getPersonInfo answer for 10002.
		assertEquals("13800000002", text(reset, R.id.mobile_tv));
		// Sends the SMS, which makes the store keep a code for this mobile.
		click(reset, R.id.get_vertify_code);
		type(reset, store.keptCode("13800000002"), R.id.check_code_et);
		type(reset, "xyz789", R.id.pwd_new_et, R.id.re_pwd_new_et);
		click(reset, R.id.commit);
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		shadowOf(update).receiveResult(forResult, shadowOf(reset).getResultCode(), null);
		// UpdatePwdActivity finishes on the RESULT_OK it receives.
		assertTrue(update.isFinishing());
		assertEquals(1, loginFlag("13800000002", "xyz789"));
	}

	@Test
	public void phoneIsReboundOnlyWithTheKeptCode() throws Exception {
		login("10003");
		Activity bund = open(PhoneBundActivity.class);
		type(bund, "123456", R.id.pwd_login_et);
		type(bund, "13900000009", R.id.mobile_code_new_et);
		// The login password and the new mobile lead to the third step screen.
		Activity step3 = open(click(bund, R.id.t_right));
		assertTrue(step3 instanceof UpdatePhoneBund3Activity);
		click(step3, R.id.bn_obtain_check_code);
		type(step3, "000000", R.id.check_code_et);
		assertNull(click(step3, R.id.ensure_rl));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code leaves the button enabled for another try.
		assertTrue(step3.findViewById(R.id.ensure_rl).isEnabled());
		type(step3, store.keptCode("13900000009"), R.id.check_code_et);
		Intent done = click(step3, R.id.ensure_rl);
		assertEquals(PurseActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("重新绑定手机成功!", done.getStringExtra("msg"));
		// The account now logs in by the new mobile with its unchanged password.
		assertEquals(1, loginFlag("13900000009", "123456"));
	}
}
