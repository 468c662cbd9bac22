/*
 * Wraps one private SharedPreferences file in which every setter stores a string, so ints are
 * written as text and parsed back by getInt.
 */
package com.talvefen.fplus.activity.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的键值存储（SharedPreferences "ocs_config"）。所有值以文本保存，getInt按整数读出。
 */
public class OCSConfig {
	private static final String PREFS = "ocs_config";
	private SharedPreferences sp;

	public OCSConfig(Context context) {
		// The application context is used so the store does not hold on to the activity that
		// created it.
		sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously before returning.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		setValue(key, String.valueOf(value));
	}

	/** 没有该键时为null */
	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/** 没有该键时为0 */
	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		String v = sp.getString(key, null);
		if (v == null) {
			return defValue;
		}
		try {
			// Surrounding spaces are ignored: " 42 " gives 42, while "4a" gives defValue.
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
