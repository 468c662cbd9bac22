/*
 * Runs both sides of a one-to-one chat in a single Robolectric process. loginAs saves a member's
 * encrypted account, resets the local database connector and creates IMCoreService, which logs in
 * and carries messages; a test then switches to the other member in the same way and checks the
 * chat screen there. Sent messages are awaited in the local message table until each has state 0,
 * and the receiving side waits for its list to fill. The Launcher runs for the whole class, while
 * logout destroys the service and ends the server session after every test; because results arrive
 * on other threads, await polls while idling the main looper.
 */
package com.talvefen.fplus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenvavex.polabear.server.Launcher;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.ServerTestRunner;
import com.talvefen.fplus.activity.database.IMDbConnector;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.imagetransfer.PhotosEditActivity;
import com.talvefen.fplus.activity.item.FormFiles_Activity;
import com.talvefen.fplus.activity.item.UserInfoActivity;
import com.talvefen.fplus.activity.service.IMCoreService;
import com.talvefen.fplus.activity.util.SharePreferenceUtil;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.common.FConstantsUrl;
import com.talvefen.fplus.common.HttpUtils;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.napi.HessionFactoryService;
import com.talvefen.fplus.storage.Values;
import com.talvefen.fplus.view.set.HistoryChatRecordView;

/** The one-to-one chat: what one member sends reaches the other's chat screen through IMCoreService. */
@RunWith(ServerTestRunner.class)
public class ChatMainActivityTest {

	/**
	 * Started once per class at the app's configured server address and port, with HTTP on 80.
	 */
	private static Launcher launcher;
	private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
	/**
	 * The service of the member currently logged in; null until loginAs, and destroyed before
	 * another member logs in.
	 */
	private ServiceController<IMCoreService> service;

	@BeforeClass
	public static void startServer() throws Exception {
		launcher = Launcher.start(Constants.SERVER_IP, Constants.SERVER_PORT, 80);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		launcher.stop();
	}

	@After
	public void logout() throws Exception {
		// Only a test that created the service has a session on the server, so only then is it
		// logged out; the key and the login flag are cleared in every case.
		if (service != null) {
			service.destroy();
			HessionFactoryService.getSessionService().logout(HessionFactoryService.getClientkey());
		}
		HessionFactoryService.setClientkey(null);
		HessionFactoryService.isLogined = false;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds, idling the looper before each 50 ms sleep, which gives roughly 20
		// seconds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** What the login screen leaves for a member: the saved account; the message service then logs in. */
	private void saveAccount(String id) throws Exception {
		// All members share the chat.db name; clearing IMDbConnector's static instance keeps the
		// next database access from reusing the connector made for the previous member.
		app.getOcsConfig().setValue("database_name", "chat.db");
		Field instance = IMDbConnector.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SharePreferenceUtil user = new SharePreferenceUtil(app, "SaveUser");
		user.setAccount(CoderHelper.encrypt(id, "ENCRYPTION_KEY_PLACEHOLDER"));
		user.setPasswd(CoderHelper.encrypt("123456", "ENCRYPTION_KEY_PLACEHOLDER"));
		// The mobile is derived from the id as 1380000 followed by the id without its first digit,
		// so 10001 gives 13800000001.
		user.setMobile(CoderHelper.encrypt("1380000" + id.substring(1), "ENCRYPTION_KEY_PLACEHOLDER"));
	}

	private void loginAs(String id) throws Exception {
		if (service != null) {
			logout();
		}
		saveAccount(id);
		// create runs only onCreate; the test then waits on isLogin until the service has logged
		// in.
		service = Robolectric.buildService(IMCoreService.class).create();
		await(HessionFactoryService::isLogin);
	}

	private ChatMain_Activity chatWith(String id) {
		// The peer is addressed as id@fx, and its name extra is the bare id.
		return Robolectric.buildActivity(ChatMain_Activity.class,
				new Intent().putExtra("to", id + "@fx").putExtra("name", id)).setup().get();
	}

	private static void send(ChatMain_Activity chat, CharSequence text) {
		((EditText) chat.findViewById(R.id.formclient_text)).setText(text);
		chat.findViewById(R.id.formclient_btsend).performClick();
	}

	/** opens the tool grid under the input and picks one of its cells */
	private static void tool(ChatMain_Activity chat, int position) {
		GridView grid = (GridView) chat.findViewById(R.id.gridViewemo);
		// The pop-up button toggles the grid, and the emotion pick leaves faces in it, so an open
		// grid is closed first; the second click then opens it fresh with the tool cells.
		if (grid.getVisibility() == View.VISIBLE) {
			chat.findViewById(R.id.ivPopUp).performClick();
		}
		chat.findViewById(R.id.ivPopUp).performClick();
		// Cells used in these tests: 0 emotion faces, 2 camera, 3 quick replies, 4 file picker.
		grid.performItemClick(null, position, position);
	}

	private void awaitSent(String to, int count) throws InterruptedException {
		await(() -> {
			List<IMMessage> sent = IMDbTools.getMsg(app, to);
			// Done when the table for this peer holds exactly count messages and every one of them
			// has state 0, which the tests treat as sent.
			return sent.size() == count && sent.stream().allMatch(m -> m.getState() == 0);
		});
	}

	private static int shown(ChatMain_Activity chat) {
		return ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount();
	}

	private static View row(ChatMain_Activity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Builds a fresh row view straight from the adapter without layout, so it reflects the
		// adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static void confirm() {
		// The left button confirms in every dialog used here: export, delete and file sending.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
	}

	@Test
	public void textQuickReplyEmojiAndPictureReachTheOtherChatScreenWhoseHistoryListsExportsAndDeletesThem() throws Exception {
		// External storage is reported mounted for the picture and the exported history file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginAs("10001");
		ChatMain_Activity chat = chatWith("10002");
		// Blank text is refused with a toast, and nothing is stored.
		send(chat, " ");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		// each message goes out on its own thread: one at a time keeps their order
		send(chat, "你好");
		awaitSent("10002", 1);
		tool(chat, 3);
		ListView replies = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.itemListView);
		// The quick reply at position 3 sends a fixed phrase, which the receiver later shows as
		// the second message.
		replies.performItemClick(null, 3, 3);
		awaitSent("10002", 2);
		// the emotion grid puts the face's code into the input
		tool(chat, 0);
		((GridView) chat.findViewById(R.id.gridViewemo)).performItemClick(null, 2, 2);
		// Sending after the face pick posts the face's code as the third message; the receiver
		// shows that code as text carrying one ImageSpan.
		chat.findViewById(R.id.formclient_btsend).performClick();
		awaitSent("10002", 3);
		// a photo from the camera goes through the editing screen
		tool(chat, 2);
		// The camera is started for a result with an output URI; the test writes a 40 by 30 JPEG
		// to that path before returning RESULT_OK.
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		try (FileOutputStream out = new FileOutputStream(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result opens the editing screen, and its finish hands the picture back
		// through its result code and intent.
		Intent edit = shadowOf(chat).getNextStartedActivityForResult().intent;
		PhotosEditActivity editor = Robolectric.buildActivity(PhotosEditActivity.class, edit).setup().get();
		editor.findViewById(R.id.photosedit_finish).performClick();
		await(editor::isFinishing);
		shadowOf(chat).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		awaitSent("10002", 4);
		// The sender stores the picture's file path as the content; its bytes are kept to compare
		// with the receiver's copy.
		byte[] picture = Files.readAllBytes(new File(IMDbTools.getMsg(app, "10002").get(3).getContent()).toPath());

		// loginAs first logs out the sender's service, then 10002 logs in and receives the four
		// messages.
		loginAs("10002");
		ChatMain_Activity other = chatWith("10001");
		// Waits for all four rows and for the fourth stored message, the picture, to reach state
		// 0.
		await(() -> shown(other) == 4 && IMDbTools.getMsg(app, "10001").get(3).getState() == 0);
		assertEquals("你好", ((TextView) row(other, 0).findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals("谢谢", ((TextView) row(other, 1).findViewById(R.id.tv_chatcontent)).getText().toString());
		Spanned face = (Spanned) ((TextView) row(other, 2).findViewById(R.id.tv_chatcontent)).getText();
		assertEquals("img:{innerface_3}", face.toString());
		assertEquals(1, face.getSpans(0, face.length(), ImageSpan.class).length);
		// The receiver's preview holds the downloaded file's path in its content description, and
		// that file must match the sent bytes.
		String received = row(other, 3).findViewById(R.id.receiveImagePreview).getContentDescription().toString();
		assertArrayEquals(picture, Files.readAllBytes(new File(received).toPath()));

		// The history screen lists the same four messages, exports them to a text file named after
		// the peer, and finally deletes them.
		other.findViewById(R.id.chat_history).performClick();
		HistoryChatRecordView history = Robolectric.buildActivity(HistoryChatRecordView.class,
				shadowOf(other).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.listview);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("你好", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.history_content)).getText().toString());
		assertEquals(received, rows.getAdapter().getView(3, null, rows).findViewById(R.id.ImagePreview).getContentDescription());
		history.findViewById(R.id.history_btn_out).performClick();
		confirm();
		File export = new File(Values.getFileSavePath() + "10001.txt");
		// Export finishes on another thread, so the file's length and the toast are awaited
		// together.
		await(() -> export.length() > 0 && ShadowToast.showedToast("聊天记录已导出"));
		assertTrue(new String(Files.readAllBytes(export.toPath()), "UTF-8").contains("你好"));
		// Deleting after the confirm closes the screen and empties the stored chat with 10001.
		history.findViewById(R.id.history_btn_del).performClick();
		confirm();
		assertTrue(history.isFinishing());
		assertEquals(0, IMDbTools.getMsg(app, "10001").size());
	}

	@Test
	public void aFileSentIsDownloadedByTheOtherByteForByte() throws Exception {
		loginAs("10003");
		ChatMain_Activity chat = chatWith("10002");
		File file = new File(app.getFilesDir(), "report.bin");
		// 70000 bytes from a Random seeded with 7 give the same file on every run, and all of its
		// bytes are compared after the download.
		byte[] bytes = new byte[70000];
		new Random(7).nextBytes(bytes);
		Files.write(file.toPath(), bytes);
		tool(chat, 4);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(FormFiles_Activity.class.getName(), pick.getComponent().getClassName());
		// The file picker's result uses code 2 with the path in filepath, and a confirm dialog
		// follows before the file is sent.
		shadowOf(chat).receiveResult(pick, 2, new Intent().putExtra("filepath", file.getPath()));
		confirm();
		awaitSent("10002", 1);

		loginAs("10002");
		ChatMain_Activity other = chatWith("10003");
		await(() -> shown(other) == 1);
		View bubble = row(other, 0).findViewById(R.id.wisha001);
		// An incoming file is first labelled as not received; clicking the bubble downloads it,
		// and the label then changes to received.
		assertEquals("未接收", ((TextView) bubble.findViewById(R.id.tv_chatcontent2)).getText().toString());
		bubble.performClick();
		await(() -> "已接收".equals(((TextView) row(other, 0).findViewById(R.id.tv_chatcontent2)).getText().toString()));
		// The first line of the stored content is the path of the saved file.
		String saved = IMDbTools.getMsg(app, "10003").get(0).getContent().split("\n")[0];
		assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
	}

	@Test
	public void aCardMessageOpensThePersonsProfile() throws Exception {
		loginAs("10001");
		ChatMain_Activity chat = chatWith("10002");
		// Text of the form Card:{name,jid} is shown as an at-sign followed by the name, and
		// clicking it opens that person's profile.
		send(chat, "Card:{王五,10003@fx}");
		awaitSent("10002", 1);
		TextView card = (TextView) row(chat, 0).findViewById(R.id.tv_chatcontent);
		assertEquals("@王五", card.getText().toString());
		// a text that only looks like a card, with no comma, is shown as it is
		send(chat, "Card:{王五}");
		awaitSent("10002", 2);
		assertEquals("Card:{王五}", ((TextView) row(chat, 1).findViewById(R.id.tv_chatcontent)).getText().toString());
		card.performClick();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		TextView account = (TextView) info.findViewById(R.id.info_JID);
		// The profile loads its account asynchronously, so the label is awaited.
		await(() -> "帐号：10003@fx".equals(account.getText().toString()));
		// 添加好友 follows the card's person
		info.findViewById(R.id.add_contact).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server confirms through its confirmAttention URL that 10001 now follows 10003.
		assertEquals("true", HttpUtils.getString(FConstantsUrl.confirmAttention + "?userCode=10001&friendCode=10003"));
	}

	@Test
	public void aChatWithABlockedMemberRefusesToSendEitherWay() throws Exception {
		// the blacklist check runs as the screen opens
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// No service is created here: the saved account alone is enough for the screen's blacklist
		// check, and each direction is refused with its own toast.
		saveAccount("10003");
		send(chatWith("10004"), "在吗");
		assertEquals("对方已将您设为黑名单，不可发送消息！", ShadowToast.getTextOfLatestToast());
		saveAccount("10004");
		send(chatWith("10003"), "在吗");
		assertEquals("您已将对方设为黑名单，请解除黑名单才可发送！", ShadowToast.getTextOfLatestToast());
		// Neither refused message was stored for either member.
		assertEquals(0, IMDbTools.getMsg(app, "10003").size() + IMDbTools.getMsg(app, "10004").size());
	}
}
