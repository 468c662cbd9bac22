/*
 * Same viewer and delete behaviour as PhotoActivity. Deleted wall URLs are taken from, and
 * recorded in, the group editor's static lists instead of the profile editor's.
 */
package com.talvefen.fplus.me;

import com.talvefen.fplus.activity.workgroup.EditGroupDatumActivity;

import java.util.ArrayList;

/**
 * PhotoActivity for a group's photo wall while EditGroupDatumActivity edits it.
 */
public class PhotoActivity1 extends PhotoActivity {

	@Override
	protected ArrayList<String> wallPhotos() {
		return EditGroupDatumActivity.mDatas;
	}

	@Override
	protected ArrayList<String> deletedPhotos() {
		return EditGroupDatumActivity.deleteInternetImg;
	}
}
