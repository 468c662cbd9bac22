/*
 * Single-method callback that hands a boolean result from a dialog back to its caller.
 */
package com.talvefen.fplus.utils;

public interface ShowDialogCallback {
	public void callback(boolean flag);
}
