package com.dallerio.util.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallerio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	/**
	 * 创建数据库
	 * 
	 * @param mContext
	 */
	public static SQLiteDatabase getDataBase(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("chartroon", 0);
		// With no stored user name the file name becomes "null.db", so all such users share one
		// database.
		String userName = sp.getString("userName", null);
		userName += ".db";

		SQLiteDatabase db = mContext.openOrCreateDatabase(userName,
				Context.MODE_PRIVATE, null);
		String sql = "CREATE TABLE IF NOT EXISTS chat_record(_id INTEGER PRIMARY KEY AUTOINCREMENT,userid VARCHAR ,name VARCHAR, content VARCHAR,imagepath VARCHAR,audiopath VARCHAR,audio_state INTEGER)";
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS chat_record_his(id integer primary key autoincrement, userId varchar(100),userName varchar(100),create_date varchar(100),the_last_one varchar(100),un_read_count integer)";
		db.execSQL(sql);
		
		String sql_personl = "CREATE TABLE IF NOT EXISTS chat_personal(id integer primary key autoincrement,userid varchar(100),reiceve_image integer,status varchar(100),ring_tip integer,vibrate integer)";
		db.execSQL(sql_personl);
		
		// userid is the primary key here, so inserting a second apply from the same user fails
		// unless the insert replaces.
		String sql_addfriend_apply = "CREATE TABLE IF NOT EXISTS chat_addfriend_apply(userid varchar(100) PRIMARY KEY,nickname varchar(100),groupname varchar(100))";
		db.execSQL(sql_addfriend_apply);
		
		String sql_applicaton = "CREATE TABLE IF NOT EXISTS chat_application(id integer primary key,userid varchar(100),content varchar)";
		db.execSQL(sql_applicaton);

		return db;
	}

	public static void closeDb(SQLiteDatabase db, Cursor c) {
		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}

	}

	/**
	 * SUM over no rows gives NULL, which getInt reads as 0.
	 */
	public static int getOffLineMsgTotalCount(Context mContext) {
		int temp = 0;
		String sql = "SELECT SUM(un_read_count) from chat_record_his";
		SQLiteDatabase db = DBUtil.getDataBase(mContext);
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			temp = c.getInt(0);
		}
		DBUtil.closeDb(db, c);

		return temp;
	}

	public static String getOffLineFrom(Context mContext) {
		String str = null;
		// This selects message_count, a column the chat_record_his table created above does not
		// declare, so this query fails against that table.
		String sql = "SELECT t.userid from chat_record_his t where t.message_count > 0";
		SQLiteDatabase db = DBUtil.getDataBase(mContext);
		Cursor c = db.rawQuery(sql, null);
		if (c.moveToNext()) {
			str = c.getString(0);
		}
		DBUtil.closeDb(db, c);

		return str;
	}
	
	public static List<String> getImagePath(String userId,Context mContext){
		SQLiteDatabase db = DBUtil.getDataBase(mContext);
		String sql="SELECT * FROM chat_record where userid like ?";
		// The trailing % makes this a prefix match, so any user id starting with the given one
		// also matches.
		Cursor cursor = db.rawQuery(sql, new String[] { userId + "%" });
		List<String> list=new ArrayList<String>();
		while (cursor.moveToNext()) {
			String str = cursor.getString(cursor.getColumnIndex("imagepath"));
			// Rows with no image path are skipped, so the list holds only non-empty paths.
			if(!StringUtil.isEmpty(str)){
				list.add(str);
			}
		}
		DBUtil.closeDb(db, cursor);
		return list;
	}

}
