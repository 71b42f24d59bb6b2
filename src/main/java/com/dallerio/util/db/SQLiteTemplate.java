/*
 * Runs raw SQL against a DBManager's database. Each call fetches the database from the helper, so
 * the wrapper holds no connection of its own.
 */
package com.dallerio.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** 在 DBManager 的库上执行带参数的SQL。 */
public class SQLiteTemplate {

	private final DBManager manager;

	private SQLiteTemplate(DBManager manager) {
		this.manager = manager;
	}

	/** @param isTransaction 未用：每条语句各自提交 */
	public static SQLiteTemplate getInstance(DBManager manager, boolean isTransaction) {
		// Returns a new wrapper on every call.
		return new SQLiteTemplate(manager);
	}

	public Cursor querySql(String sql, String[] args) {
		// Arguments bind to ? placeholders, and the caller must close the returned cursor.
		return manager.getReadableDatabase().rawQuery(sql, args);
	}

	public void execSQL(String sql, Object[] args) {
		SQLiteDatabase db = manager.getWritableDatabase();
		// Each statement commits on its own, with the arguments bound to ? placeholders.
		db.execSQL(sql, args);
	}
}
