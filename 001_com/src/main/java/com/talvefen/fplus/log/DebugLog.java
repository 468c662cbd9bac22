/*
 * Thin static wrappers over android.util.Log at error, warning, debug and info levels, each of
 * which does nothing unless the constant DEBUG flag is set; the overloads differ only in whether a
 * caller tag and a Throwable are passed.
 */
package com.talvefen.fplus.log;

import android.util.Log;

public class DebugLog{
	/**
	 * Because this is a constant, setting it to false makes every method return immediately
	 * without logging.
	 */
	private static final boolean DEBUG = true;
	private static final String LOGTAG = "APP LOG:";
	
	
	public static final void E(String nMessage) {
		if (!DEBUG) return;
		Log.e(LOGTAG, nMessage);		
	}
	
	public static final void E(String nMessage, Throwable tr) {
		if (!DEBUG) return;
		Log.e(LOGTAG, nMessage,tr);		
	}
	
	public static final void E(String Tag, String nMessage) {
		if (!DEBUG) return;
		// A Tag of "Net" produces the log tag "APP LOG:(Net)".
		Log.e(LOGTAG+"("+Tag+")", nMessage);		
	}
	
	public static final void E(String Tag, String nMessage, Throwable tr) {
		if (!DEBUG) return;
		Log.e(LOGTAG+"("+Tag+")", nMessage,tr);		
	}
		
	public static final void W(String nMessage) {
		if (!DEBUG) return;
		Log.w(LOGTAG, nMessage);	
	}
	
	public static final void W(String Tag, String nMessage) {
		if (!DEBUG) return;
		Log.w(LOGTAG+"("+Tag+")", nMessage);		
	}
	
	public static final void D(String nMessage) {
		if (!DEBUG) return;
		Log.d(LOGTAG, nMessage);	
	}
	public static final void D(String Tag, String nMessage) {
		if (!DEBUG) return;
		Log.d(LOGTAG+"("+Tag+")", nMessage);		
	}
	
	public static final void I(String nMessage) {
		if (!DEBUG) return;
		Log.i(LOGTAG, nMessage);	
	}
	public static final void I(String Tag, String nMessage) {
		if (!DEBUG) return;
		Log.i(LOGTAG+"("+Tag+")", nMessage);		
	}
	

}
