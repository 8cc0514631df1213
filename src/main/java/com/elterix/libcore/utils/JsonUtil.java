/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package com.elterix.libcore.utils;

import com.google.gson.Gson;

/**
 * json序列化工具类
 */
public final class JsonUtil {
	private static final Gson mGson = new Gson();

	public static String serializeObject(Object obj) {
		return mGson.toJson(obj);
	}

	/**
	 * 空字符串或无法解析时返回null
	 */
	public static <T> T deSerializeString(String json, Class<T> clazz) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			return mGson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
