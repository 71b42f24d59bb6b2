/*
 * Converts between JSON and objects with one shared Gson. Blank input and any parse exception,
 * which is logged, both give null.
 */
package com.dallerio.util;

import com.google.gson.Gson;

public class JsonUtils {

	private static final Gson gson = new Gson();

	/** 解析失败（空串、格式错误）时返回null。 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			LogUtils.e("JsonUtils", e.toString());
			return null;
		}
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
