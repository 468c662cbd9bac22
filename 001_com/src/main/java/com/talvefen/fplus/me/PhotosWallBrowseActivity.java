package com.talvefen.fplus.me;

import com.fenvavex.friendcircledemo.activity.PDCImagePagerActivity;

/**
 * Shows a photo wall's photos one page at a time: "image_urls" (ArrayList of URLs) from
 * "image_index" on, as the friend circle's picture pager does.
 */
public class PhotosWallBrowseActivity extends PDCImagePagerActivity {

}
