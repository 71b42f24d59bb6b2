/*
 * Keeps one SQLiteOpenHelper per database name in a static map. Each is built on the application
 * context, so the cached helpers don't hold on to an activity. Creating the database makes the
 * filedownlog table, with columns for a path, a thread id and a downloaded length.
 */
package com.dallerio.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/** 按库名共享的数据库管理器，建有下载记录表 filedownlog。 */
public class DBManager extends SQLiteOpenHelper {

	/**
	 * onUpgrade does nothing, so raising this leaves an existing schema unchanged.
	 */
	private static final int VERSION = 1;
	private static final Map<String, DBManager> managers = new HashMap<String, DBManager>();

	private DBManager(Context context, String dbName) {
		super(context.getApplicationContext(), dbName, null, VERSION);
	}

	/**
	 * Synchronized so two threads cannot create two helpers for the same name.
	 */
	public static synchronized DBManager getInstance(Context context, String dbName) {
		DBManager manager = managers.get(dbName);
		if (manager == null) {
			manager = new DBManager(context, dbName);
			managers.put(dbName, manager);
		}
		return manager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " downpath VARCHAR(255), threadid INTEGER, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
