/*
 * Stores per-thread download progress for a download path in the filedownlog table of the
 * "villdoc" database, keyed by downpath and threadid, with downlength as the value. A resumable
 * download reads earlier progress with getData, creates rows with save, changes their lengths with
 * update and removes them all with delete. Each method fetches the database manager again and
 * stores it in the static field, so every instance shares it.
 */
package com.dallerio.basic.download;

import android.content.Context;
import android.database.Cursor;

import com.dallerio.util.db.DBManager;
import com.dallerio.util.db.SQLiteTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述 文件服务
 */
public class FileService {
	
	private static DBManager manager = null;
	private Context mContext;
	
	public FileService(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 获取每条线程已经下载的文件长度
	 * @param path
	 * @return
	 */
	public Map<Integer, Integer> getData(String path){
		manager = DBManager.getInstance(mContext, "villdoc");
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		String[] params = { path };
		String sql = "select threadid, downlength from filedownlog where downpath=? ";
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		Cursor cursor = st.querySql(sql, params);
		// Each row becomes one map entry, and if a thread id appears in more than one row, the row
		// read last wins. A path with no rows gives an empty map.
		while (cursor.moveToNext()) {
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 保存每条线程已经下载的文件长度
	 * @param path
	 * @param map
	 */
	public void save(String path, Map<Integer, Integer> map){
		manager = DBManager.getInstance(mContext, "villdoc");
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Inserts one row per map entry without looking for existing rows, and an empty map writes
		// nothing.
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			String sql = "insert into filedownlog(downpath, threadid, downlength) values(?,?,?)";
			Object[] params = { path, entry.getKey(), entry.getValue() };
			st.execSQL(sql, params);
		}
	}
	
	/***
	 * 实时更新每条线程已经下载的文件长度
	 * @param path
	 * @param map
	 */
	public void update(String path, Map<Integer, Integer> map){
		manager = DBManager.getInstance(mContext, "villdoc");
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			// An update whose path and thread id match no row changes nothing, so the rows must
			// first be created by save.
			String sql = "update filedownlog set downlength=? where downpath=? and threadid=?";
			Object[] params = { entry.getValue(), path, entry.getKey() };
			st.execSQL(sql, params);
		}
	}
	
	/**
	 * 当文件下载完成后，删除对应的下载记录
	 * @param path
	 */
	public void delete(String path){
		manager = DBManager.getInstance(mContext, "villdoc");
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		String sql = "delete from filedownlog where downpath=?";
		Object[] params = { path };
		st.execSQL(sql, params);
	}
	
}
