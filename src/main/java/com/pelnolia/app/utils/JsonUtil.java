/*
 * Converts between objects and JSON with one shared Jackson ObjectMapper. Every failure becomes a
 * printed stack trace and a null return.
 */
package com.pelnolia.app.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.Map;

/**
 * JSON与对象互转 (Jackson), 失败返回null
 */
public class JsonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	static {
		// Lets JSON carry fields the target class lacks; they are skipped rather than failing the
		// read.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static String convertToJson(Map<String, Object> map) {
		return convertObjToJson(map);
	}

	public static String convertObjToJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns Object, so callers cast the result to the class they passed in.
	 */
	public static <T> Object convertToObject(Class<T> clz, String json) {
		try {
			return mapper.readValue(json, clz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
