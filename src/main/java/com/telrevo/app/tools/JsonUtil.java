/*
 * Singleton wrapper that passes both calls to the static libcore JsonUtil. It therefore shares
 * that Gson instance and returns null on empty or unparseable input.
 */
package com.telrevo.app.tools;

/**
 * json工具类实例, 由libcore的JsonUtil完成
 */
public final class JsonUtil {
	private static final JsonUtil mInstance = new JsonUtil();

	public static JsonUtil getInstance() {
		return mInstance;
	}

	public String serializeObject(Object obj) {
		return com.elterix.libcore.utils.JsonUtil.serializeObject(obj);
	}

	public <T> T deSerializeString(String json, Class<T> clazz) {
		return com.elterix.libcore.utils.JsonUtil.deSerializeString(json, clazz);
	}
}
