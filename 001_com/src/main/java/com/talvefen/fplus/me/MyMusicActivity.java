package com.talvefen.fplus.me;

import com.talvefen.fplus.music.MusicActivity;

/**
 * The "my music" page of the me centre: the user's music page.
 */
public class MyMusicActivity extends MusicActivity {
}
