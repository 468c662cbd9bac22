/*
 * Keeps one Activity in a public static field that any code may read or replace.
 */
package com.talvefen.fplus.activity.util;

import android.app.Activity;

public class AppManager {
    public static Activity context;
}
