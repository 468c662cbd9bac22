/*
 * Passes the base picker's result into two static fields that the chat screen reads later, so the
 * hand-off does not go through intents.
 */
package com.talvefen.fplus.multiphoto;

import com.talvefen.fplus.me.PhotoAlbumActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks several pictures of one album (the "imagelist" extra) to send in a chat. "完成" puts the
 * picked paths in paths and sets isSend; the chat screen sends them when it shows again and then
 * clears both.
 */
public class ShowAllPhoto extends PhotoAlbumActivity {

	public static boolean isSend = false;
	public static ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onPicked(List<String> picked) {
		// An empty pick leaves the earlier paths and isSend as they were.
		if (picked.size() > 0) {
			paths.clear();
			paths.addAll(picked);
			isSend = true;
		}
	}
}
