/*
 * Holds one process-wide string cache and the current user id in static fields, so every caller of
 * getInstance sees the same map and the same id.
 */
package com.dallerio.util;

import java.util.HashMap;
import java.util.Map;

/***********
 * @describe:数据缓存 
 */
public class CacheDataUtils {
	private static String userId;
	//需单例模式
	private static CacheDataUtils cacheDataUtils;	
	//需单例模式
	private static Map<String, String> cache = new HashMap<String, String>();
	private CacheDataUtils() {
	}
	public static synchronized CacheDataUtils getInstance() {
		if (cacheDataUtils == null) {
			cacheDataUtils = new CacheDataUtils();
		}
		return cacheDataUtils;
	}

	/**
	 * Returns the live map, so changes made through it show up in later lookups.
	 */
	public Map<String, String> getCacheMap() {
		return cache;
	}

	/**
	 * Replaces any earlier value stored under the key.
	 */
	public void setCacheMap(String params, String content) {
		cache.remove(params);
		cache.put(params, content);
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		CacheDataUtils.userId = userId;
	}
}
