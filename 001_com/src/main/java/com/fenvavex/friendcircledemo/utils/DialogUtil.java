package com.fenvavex.friendcircledemo.utils;

/**
 * The friend circle's loading dialogs: showLoadingDialog2 and dismissDialog are the same dialogs
 * as the me centre's, so they are inherited from there.
 */
public class DialogUtil extends com.talvefen.fplus.me.utils.DialogUtil {

}
