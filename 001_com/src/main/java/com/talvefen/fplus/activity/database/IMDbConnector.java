/*
 * Opens the app's SQLite databases through SQLiteOpenHelper at schema version 1; onCreate and
 * onUpgrade only log, so callers create their own tables. Instance keeps one shared helper for the
 * database named by the "database_name" setting in MainApplication's config, while the
 * two-argument constructor opens any named database directly. DBlock is a shared monitor that
 * callers synchronize on around database work.
 */
package com.talvefen.fplus.activity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talvefen.fplus.MainApplication;
import com.talvefen.fplus.log.DebugLog;

public class IMDbConnector extends SQLiteOpenHelper {
	private static final String TAG = IMDbConnector.class.getSimpleName();

	private static final int DATABASE_VERSION = 1;//数据库版本号
	private static IMDbConnector instance = null;
	private Context app;
	
	public IMDbConnector(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context,((MainApplication)context.getApplicationContext()).getOcsConfig().getString("database_name"), null, DATABASE_VERSION);
		// Kept so that Instance can tell whether the cached helper belongs to the same application
		// context.
		app = context.getApplicationContext();
	}
	
	/**
	 * The shared helper of the logged-in user's database: made anew when another user's
	 * "database_name" is configured.
	 */
	public static IMDbConnector Instance(Context context) {
		// A new helper is built when none exists yet, when the application context differs, or
		// when the configured database name no longer matches the cached one.
		if (instance == null || instance.app != context.getApplicationContext() || !TextUtils.equals(instance.getDatabaseName(),
				((MainApplication) context.getApplicationContext()).getOcsConfig().getString("database_name"))) {
			instance = new IMDbConnector(context);
		}
		return instance;
	}
	public IMDbConnector(Context context, String batabaseName) {
		super(context, batabaseName, null, DATABASE_VERSION);
		
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLog.I(TAG, " IMDbConnector onCreate()");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.I(TAG, " IMDbConnector onUpgrade()");
	}

	/**
	 * DIMDbTools.saveMsg1 holds this lock around its whole write, so other writers must lock the
	 * same object to avoid overlapping with it.
	 */
	public static final Object DBlock = new Object();	
}
