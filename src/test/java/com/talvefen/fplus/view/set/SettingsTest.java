/*
 * Checks that choices stored by the settings screens are applied where they are used. One test
 * picks the fourth text size and the fourth background, saves one message from u2, and opens the
 * chat with u2 to check the background resource and the text size of the first row. The other
 * toggles the notification-sound row twice and sends MSG_SOUND after each toggle. It counts the
 * MediaPlayers Robolectric creates: none while the sound is off, one playing after it is switched
 * back on.
 */
package com.talvefen.fplus.view.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.R;
import com.talvefen.fplus.activity.ChatMain_Activity;
import com.talvefen.fplus.activity.database.IMDbConnector;
import com.talvefen.fplus.activity.database.IMDbTools;
import com.talvefen.fplus.activity.receiver.MessageComeReceive;
import com.talvefen.fplus.common.Constants;
import com.talvefen.fplus.entity.IMMessage;

/** The settings screens store what the chat screen and the message-sound receiver then apply. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Clicks the parent of the view with this id, for rows where the clickable element is the
	 * container around that view.
	 */
	private static void click(Activity a, int childOf) {
		((View) a.findViewById(childOf).getParent()).performClick();
	}

	/** What login does first: the local database is named (IMDbConnector keeps its first helper). */
	static void openDatabase() throws Exception {
		((MainApplication) RuntimeEnvironment.getApplication()).getOcsConfig().setValue("database_name", "u1.db");
		// instance is static, so setting it to null by reflection makes the next use build a
		// helper for u1.db instead of reusing one from an earlier test in the same JVM.
		Field instance = IMDbConnector.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void chatScreenAppliesTheTextSizeAndBackgroundChosenHere() throws Exception {
		openDatabase();
		// text_size_four corresponds to index 3 of Constants.textSizes, the value asserted below.
		click(Robolectric.buildActivity(SetChatTextSizeView.class).setup().get(), R.id.text_size_four);
		// The fourth child of image_switch_view is clicked, and the test expects it to select
		// chat_bg3.
		Activity bg = Robolectric.buildActivity(ChatBackgroundView.class).setup().get();
		((ViewGroup) bg.findViewById(R.id.image_switch_view)).getChildAt(3).performClick();

		// Saving one message gives the chat list a first row to measure.
		IMDbTools.saveMsg(RuntimeEnvironment.getApplication(), "u2",
				new IMMessage(0, "hello", "1438387200000", "u2@" + Constants.SERVER_DOMAIN, "u2", 0, 0));
		Activity chat = Robolectric.buildActivity(ChatMain_Activity.class,
				new Intent().putExtra("to", "u2@" + Constants.SERVER_DOMAIN)).setup().get();
		assertEquals(R.drawable.chat_bg3, shadowOf(chat.findViewById(R.id.rl_bg).getBackground()).getCreatedFromResId());
		ListView list = (ListView) chat.findViewById(R.id.listview);
		TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chatcontent);
		// The stored size is in sp, so the pixel size is the constant times scaledDensity; with
		// scaledDensity 1.0 they are equal. The 0.01 tolerance absorbs float rounding.
		assertEquals(Constants.textSizes[3] * chat.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
	}

	@Test
	public void soundSwitchedOffKeepsNewMessagesSilent() throws Exception {
		final List<MediaPlayer> played = new ArrayList<MediaPlayer>();
		// Every data source gets an empty MediaInfo, so Robolectric's MediaPlayer accepts it. The
		// create listener records each player made.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		app.getOcsConfig().setValue("set_notif_sound", 1);
		Field ringer = MessageComeReceive.class.getDeclaredField("ringer");
		ringer.setAccessible(true);
		// Resets the static ringer field to 0, so this test does not depend on a value left by an
		// earlier one.
		ringer.setLong(null, 0);
		Activity voice = Robolectric.buildActivity(SetVoiceView.class).setup().get();

		// The sound setting starts at 1, so this first click switches it off.
		voice.findViewById(R.id.set_notif_sound_rl1).performClick();
		app.sendBroadcast(new Intent(MessageComeReceive.MSG_SOUND));
		// Idling the main looper delivers the broadcast to MessageComeReceive before the count is
		// checked.
		shadowOf(app.getMainLooper()).idle();
		assertEquals(0, played.size());

		voice.findViewById(R.id.set_notif_sound_rl1).performClick();
		app.sendBroadcast(new Intent(MessageComeReceive.MSG_SOUND));
		shadowOf(app.getMainLooper()).idle();
		assertEquals(1, played.size());
		// The one player must also be playing, not merely created.
		assertEquals(true, played.get(0).isPlaying());
	}
}
