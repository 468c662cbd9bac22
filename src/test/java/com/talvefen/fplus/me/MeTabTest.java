/*
 * Tests the Me tab's screens as member 10001, against a Launcher server started once for the class
 * under ServerTestRunner. login() both saves the encrypted account and logs in through the service
 * for a real client key, so screens and direct service calls such as publishCondition and
 * creatGroup2 act as the same member. Screens fetch their data off the main thread, so tests poll
 * with await, idling the main looper between short sleeps until a condition holds. The click and
 * open helpers read the next started intent and build its target activity from that same intent,
 * so extras pass through unchanged. Each test ends with the client key and the static
 * PersonalDatumActivity.isAlter reset.
 */
package com.talvefen.fplus.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fenvavex.polabear.server.Launcher;
import cn.drasator.accountsecurity.AccountSecurityActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.talvefen.fplus.R;
import com.talvefen.fplus.ServerTestRunner;
import com.talvefen.fplus.activity.imagetransfer.ImageFilterCropActivity;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.bean.ImageItem;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.me.settting.BlacklistActivity;
import com.talvefen.fplus.me.settting.FSettingActivity;
import com.talvefen.fplus.napi.HessionFactoryService;

/** The Me tab and the screens it opens, against the server started here, as member 10001. */
@RunWith(ServerTestRunner.class)
public class MeTabTest {

	/**
	 * Started at the address and port in the app's Constants, so the screens under test reach it
	 * with no further setup.
	 */
	private static Launcher server;

	@BeforeClass
	public static void start() throws Exception {
		server = Launcher.start(Constants.SERVER_IP, Constants.SERVER_PORT, 80);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** Logs out; the screens left open here are never destroyed, which would clear isAlter. */
	@After
	public void logout() {
		HessionFactoryService.setClientkey(null);
		PersonalDatumActivity.isAlter = false;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// The loop runs at most 200 rounds of 50 ms, about ten seconds. Each round runs the tasks
		// posted to the main thread, so results handed back by background work reach the views.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		// Checking once more after the loop makes a timeout fail as an assertion instead of
		// returning quietly.
		assertTrue(done.getAsBoolean());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the intent's component, so the cast is unchecked: if the caller's T
		// does not match, the assignment throws ClassCastException.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling first lets click handlers that post their work start the next activity before the
		// queue is read; the result is null if nothing was started.
		ShadowLooper.idleMainLooper();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Types into the latest edit dialog and confirms it. */
	private static void edit(String value) {
		// Assumes the latest dialog is an AlertDialog containing new_content_et, otherwise the
		// cast or the lookup fails.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.new_content_et)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** What the login leaves behind for 10001: the saved account and an IM session. */
	private static void login() throws Exception {
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "SaveUser")
				.setAccount(CoderHelper.encrypt("10001", "ENCRYPTION_KEY_PLACEHOLDER"));
		// init must run before getFxService; the client key from this login is what later service
		// calls and screens use.
		HessionFactoryService.init(Constants.SERVER_IP, Constants.SERVER_PORT);
		HessionFactoryService.setClientkey(HessionFactoryService.getFxService()
				.loginFxAd("13800000001", "123456", null, "zh_CN", 60, "android", null, "0").getClientkey());
	}

	/** The own profile as the Me tab opens it, once the platform has answered. */
	private static PersonalDatumActivity profile() throws Exception {
		PersonalDatumActivity datum = open(new Intent(RuntimeEnvironment.getApplication(), PersonalDatumActivity.class)
				.putExtra("to", "10001").putExtra("type", 1));
		// The account field is filled only once the platform has answered, so non-empty text means
		// the profile has loaded.
		await(() -> text(datum, R.id.f_account).length() > 0);
		return datum;
	}

	/** The profile editor as the profile's edit button opens it. */
	private static ActivityController<EditPersonalDatumActivity> editor(PersonalDatumActivity datum) {
		// The editor is built from the intent the edit button started, with whatever extras the
		// profile put in it.
		return Robolectric.buildActivity(EditPersonalDatumActivity.class, click(datum, R.id.top_bar_add)).setup();
	}

	/** Saves the editor; it closes, and is destroyed as leaving it does. */
	private static void save(ActivityController<EditPersonalDatumActivity> editor) throws Exception {
		editor.get().findViewById(R.id.top_bar_ok).performClick();
		// Polls the editor until it finishes, which the save does once the server accepts it.
		await(editor.get()::isFinishing);
		assertEquals("保存成功。", ShadowToast.getTextOfLatestToast());
		// Running the lifecycle down to destroy makes whatever the editor does on leaving happen
		// before the next profile is read.
		editor.pause().stop().destroy();
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh view wraps the ListView that actually holds the adapter.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static String row(ListView list, int position, int id) {
		// Asks the adapter for a new row view each time (convertView is null), so the row's data
		// is read without the list being laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A small picture in the app's files, as the camera or an album leaves one. */
	private static File picture(File file) throws Exception {
		// An 80×60 solid-blue JPEG is enough to be a decodable image for the album, the crop
		// screen and the upload.
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// Creates the parent folders, such as files/album or the camera's target folder, which may
		// not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void meShowsTheMemberItsProfileCountsItsPostsAndTheEditorStoresNameAndAgeWithinRange() throws Exception {
		login();
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		await(() -> text(me, R.id.user_name).length() > 0);
		assertEquals("张三", text(me, R.id.user_name));
		assertEquals("1220", text(me, R.id.fb_num));

		// One post is published directly through the service before the profile opens, so the
		// dynamics count must read 1.
		HessionFactoryService.getFxService().publishCondition(null, HessionFactoryService.getClientkey(), "周末见",
				System.currentTimeMillis(), "", "0", null, "0");
		PersonalDatumActivity datum = open(click(me, R.id.user_info_iv));
		await(() -> text(datum, R.id.f_account).length() > 0 && text(datum, R.id.person_dt_num).length() > 0);
		assertEquals("个人动态\n1", text(datum, R.id.person_dt_num));
		EditPersonalDatumActivity editor = open(click(datum, R.id.top_bar_add));
		assertEquals("张三", text(editor, R.id.edit_datum_name));
		editor.findViewById(R.id.edit_datum_name_view).performClick();
		edit("张小三");
		await(() -> "张小三".equals(text(editor, R.id.edit_datum_name)));
		// "0" and "151" lie outside 1–150 and "abc" is not a number; each must give the same
		// refusal toast. The toast is reset every round so an earlier toast cannot pass the check.
		for (String refused : new String[] { "0", "151", "abc" }) {
			ShadowToast.reset();
			editor.findViewById(R.id.edit_datum_age_view).performClick();
			edit(refused);
			assertEquals("年龄不合要求，请输入1-150", ShadowToast.getTextOfLatestToast());
		}
		editor.findViewById(R.id.edit_datum_age).performClick();
		edit("150");
		await(() -> "150".equals(text(editor, R.id.edit_datum_age)));

		// No save was pressed: a new Me screen and profile must already show the edited name and
		// age coming back from the server.
		MeActivity again = Robolectric.buildActivity(MeActivity.class).setup().get();
		await(() -> "张小三".equals(text(again, R.id.user_name)));
		assertEquals("150", text(profile(), R.id.age_item));
	}

	@Test
	public void aPickedPhotoJoinsTheWallUntilDeletedAndACameraShotBecomesTheAvatar() throws Exception {
		login();
		File shot = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album/1.jpg"));
		ActivityController<EditPersonalDatumActivity> controller = editor(profile());
		EditPersonalDatumActivity editor = controller.get();
		GridView wall = editor.findViewById(R.id.gridView);
		// With no photos, the wall's first cell opens the picker popup; once a photo is added the
		// wall holds two cells.
		wall.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent toAlbum = shadowOf(editor).getNextStartedActivity();
		// imageNum 0 tells the album that no picture has been picked yet.
		assertEquals(0, toAlbum.getIntExtra("imageNum", -1));
		ImageItem item = new ImageItem();
		item.imagePath = shot.getPath();
		PhotoAlbumActivity album = open(toAlbum.putExtra(PhotoAlbumActivity.EXTRA_IMAGE_LIST,
				new ArrayList<ImageItem>(Arrays.asList(item))));
		GridView pictures = album.findViewById(R.id.gridview);
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.select_image).performClick();
		album.findViewById(R.id.finish_select).performClick();
		assertTrue(album.isFinishing());
		// Pausing and resuming the editor gives it the chance to pick up the album's selection
		// before the wall is checked.
		controller.pause().resume();
		await(() -> wall.getAdapter().getCount() == 2);
		save(controller);
		PersonalDatumActivity datum = profile();
		GridView shown = datum.findViewById(R.id.gridView);
		assertEquals(1, shown.getAdapter().getCount());
		// After the save, the profile shows one photo stored under member 10001's photo folder on
		// the image server.
		assertTrue(((String) shown.getAdapter().getItem(0))
				.startsWith(FConstantsUrl.BASIC_URL_IMAGE + "/upload/member/photo/10001/"));

		// deleted in the photo viewer, it is removed from the server on save
		controller = editor(datum);
		((GridView) controller.get().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// Tapping the first photo opens the viewer, and its delete removes the photo only from the
		// editor until the save.
		open(shadowOf(controller.get()).getNextStartedActivity()).findViewById(R.id.photo_delete).performClick();
		save(controller);
		assertEquals(0, ((GridView) profile().findViewById(R.id.gridView)).getAdapter().getCount());

		// the avatar: camera, then the crop screen uploads it as the face image
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.user_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		// Asking for a result gives back the camera intent; its EXTRA_OUTPUT URI names the file
		// where the shot is written, as a camera app would write it.
		Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Delivers RESULT_OK to the Me screen with the same intent; the test expects it to start
		// the crop screen with request code 3.
		shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult toCrop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(3, toCrop.requestCode);
		ImageFilterCropActivity crop = open(toCrop.intent);
		crop.findViewById(R.id.top_bar_ok).performClick();
		await(crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The server's person record must now give the uploaded file as the face image path.
		assertEquals("/upload/member/photo/10001/10001.jpg", new JSONObject(HttpUtils.getString(
				FConstantsUrl.BASIC_URL + "/getPersonInfo?userCode=10001")).getString("faceimg"));
	}

	@Test
	public void aFollowedMemberIsListedInMyFriendsAndABlacklistedOneUntilRemoved() throws Exception {
		login();
		PersonalDatumActivity1 other = open(new Intent(RuntimeEnvironment.getApplication(), PersonalDatumActivity1.class)
				.putExtra("to", "10003").putExtra("name", "王五"));
		TextView follow = other.findViewById(R.id.focusOn1), black = other.findViewById(R.id.blacklist1);
		// Both buttons become enabled only after the relationship with 10003 has loaded.
		await(() -> follow.isEnabled() && black.isEnabled());
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		await(() -> "取消关注".equals(follow.getText().toString()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		MyFriendActivity1 friends = open(click(add, R.id.my_friend));
		ListView following = list(friends, R.id.pull_refresh_list);
		await(() -> following.getAdapter() != null);
		// Two rows are listed, with the followed member at position 1.
		assertEquals(2, following.getAdapter().getCount());
		assertEquals("王五", row(following, 1, R.id.friend_name));
		// an invitation by WeChat leaves out QQ's platforms and carries the exported logo
		add.findViewById(R.id.weixin_share).performClick();
		ListView platforms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Three platforms remain in the invite dialog once QQ's are left out; the first one is
		// WeChat.
		assertEquals(3, platforms.getCount());
		platforms.performItemClick(null, 0, 0);
		// The last entry in shared is the invitation that was just sent.
		HashMap<String, Object> share = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
		assertEquals(Wechat.NAME, share.get("platform"));
		// The shared logo must have been exported to a non-empty file.
		assertTrue(new File((String) share.get("imagePath")).length() > 0);

		assertEquals("黑名单", black.getText().toString());
		black.performClick();
		await(() -> "取消黑名单".equals(black.getText().toString()));
		FSettingActivity setting = open(click(Robolectric.buildActivity(MeActivity.class).setup().get(), R.id.me_setting));
		BlacklistActivity blacklist = open(click(setting, R.id.blacklist));
		ListView blocked = blacklist.findViewById(R.id.blacklist);
		await(() -> blocked.getAdapter() != null);
		assertEquals(1, blocked.getAdapter().getCount());
		assertEquals("王五", row(blocked, 0, R.id.black_name));
		blocked.performItemClick(null, 0, 0);
		// The left button confirms the removal, after which the blacklist must become empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
		await(() -> blocked.getAdapter().getCount() == 0);
	}

	@Test
	public void settingsTakeAQuietPeriodOpenAccountSecurityAndClearTheCache() throws Exception {
		// No login is done here: these settings screens are expected to work without a client key.
		FSettingActivity setting = Robolectric.buildActivity(FSettingActivity.class).setup().get();
		Activity reminder = open(click(setting, R.id.message_reminder));
		reminder.findViewById(R.id.One_time).performClick();
		AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) period.findViewById(R.id.start_time)).setText("22:00");
		((EditText) period.findViewById(R.id.finish_time)).setText("08:00");
		period.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The quiet period is shown as start~finish, and may run past midnight as in 22:00~08:00.
		assertEquals("22:00~08:00", text(reminder, R.id.one_time_tv));
		assertEquals("功能提醒", text(open(click(reminder, R.id.function_tixing)), R.id.title));

		assertEquals(AccountSecurityActivity.class.getName(),
				click(setting, R.id.account_security).getComponent().getClassName());
		File cached = new File(setting.getCacheDir(), "old.jpg");
		// createNewFile returning true proves the file did not exist before, so its absence
		// afterwards shows the cache was cleared.
		assertTrue(cached.createNewFile());
		click(setting, R.id.clean_cache);
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}

	@Test
	public void myGroupsListsTheMembersGroupsAndTheQrCodeCarriesTheUsercode() throws Exception {
		login();
		// The group is created for the member directly through the service before My groups is
		// opened, so it must be the only row.
		HessionFactoryService.getFxService().creatGroup2(null, HessionFactoryService.getClientkey(), "1", "周末乐队",
				"0", "暂无介绍", "1", "50", "0", System.currentTimeMillis(), null, null);
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		MyGroupActivity groups = open(click(me, R.id.f_group));
		ListView rows = list(groups, R.id.pull_refresh_list);
		await(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("周末乐队", row(rows, 0, R.id.name_item));

		MyerweimaActivity qr = open(click(me, R.id.user_info_tv));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.erweima)).getDrawable()).getBitmap();
		// getPixels fills one ARGB int per pixel, row by row with the width as stride, which is
		// the layout RGBLuminanceSource reads.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// Decoding the rendered bitmap with ZXing's QR reader checks the real content of the code,
		// not just that an image is shown.
		assertEquals("FxUsercode=10001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
	}
}
