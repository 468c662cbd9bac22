package com.fenvavex.friendcircledemo.utils;

/**
 * The friend circle shares the me centre's picture helpers, including the static list drr of
 * picked picture paths that the album pickers append to.
 */
public class BitmapUtil extends com.talvefen.fplus.me.utils.BitmapUtil {

}
