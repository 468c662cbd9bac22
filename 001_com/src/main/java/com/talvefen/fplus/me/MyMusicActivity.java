package com.talvefen.fplus.me;

/**
 * The "my music" page of the me centre: a screen with its title and a back button.
 */
public class MyMusicActivity extends HelpActivity {

	@Override
	protected String screenTitle() {
		return "我的音乐";
	}
}
