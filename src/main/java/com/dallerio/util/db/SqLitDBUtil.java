/*
 * Keeps chat messages in a private SQLite database and tracks whether each has been read through
 * receive_state. Each method opens the database with getDataBase, which also creates the table if
 * needed, and closes it with closeDB before returning.
 */
package com.dallerio.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SqLitDBUtil {
	
	/**
	 * 创建数据库
	 * 
	 * @param mContext
	 */
	public static SQLiteDatabase getDataBase(Context mContext) {
		// Every call opens the database anew, so the caller owns the returned handle and must
		// close it.
		String userName = "chatroon.db";
		SQLiteDatabase db = mContext.openOrCreateDatabase(userName,
				Context.MODE_PRIVATE, null);
		String sql = "CREATE TABLE IF NOT EXISTS msg_info (id integer primary key autoincrement, "
				+ "from_user varchar(100) not null, "
				+ "to_user varchar(100) not null, "
				+ "content text, "
				+ "msg_type integer default 1, "
				+ "file_name varchar(800), "
				+ "file_path varchar(800), "
				+ "receive_state integer default 0, " // 0为未读 1为已读
				+ "create_date_time varchar(100)" + ") ";
		db.execSQL(sql);
		return db;
	}
	

	/*
	 * 修改消息状态
	 */
	public static void updateComeMsgInfo(String fromUser, Context context) {
		SQLiteDatabase db = getDataBase(context);
		ContentValues cv = new ContentValues();
		cv.put("receive_state", 1);
		String whereClause = " from_user=?";
		String[] whereArgs = { fromUser };
		// Marks every message from fromUser as read, whatever its recipient.
		db.update("msg_info", cv, whereClause, whereArgs);
		Log.e("updateMsgInfo", fromUser.toString());
		closeDB(db, null);
	}

	/*
	 * 得到未读消息数
	 */
	public static int getMsgCount(Context context) {

		SQLiteDatabase db = getDataBase(context);

		String sql = "select count(*) from msg_info where receive_state = 0";
		Cursor c = db.rawQuery(sql, null);
		int num = 0;
		// count(*) yields a single row, so the loop reads the count once.
		while (c.moveToNext()) {
			num = c.getInt(0);
		}
		closeDB(db, c);
		return num;

	}

	public static void closeDB(SQLiteDatabase db, Cursor c) {
		if (db != null) {
			db.close();
		}
		if (c != null) {
			c.close();
		}

	}

}
