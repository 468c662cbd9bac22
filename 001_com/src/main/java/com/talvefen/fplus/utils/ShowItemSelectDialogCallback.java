/*
 * Single-method callback that hands an int result, such as a chosen item number, back to its
 * caller.
 */
package com.talvefen.fplus.utils;

public interface ShowItemSelectDialogCallback {
	public void callback(int num);
}
