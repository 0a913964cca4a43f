package com.torbeto.dianniu.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the server's payloads (a Gson JsonElement from HttpUtil) and JSON strings into beans.
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	private static JsonElement toElement(Object json) {
		if (json instanceof JsonElement) {
			return (JsonElement) json;
		}
		return new JsonParser().parse(String.valueOf(json));
	}

	/**
	 * Returns null for null or unreadable input. With Object.class a whole number comes back as an
	 * Integer, other numbers as Double.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toObject(Object json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement element = toElement(json);
			if (cls == Object.class && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
				JsonPrimitive p = element.getAsJsonPrimitive();
				double d = p.getAsDouble();
				if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
					return (T) Integer.valueOf((int) d);
				}
				return (T) Double.valueOf(d);
			}
			return GSON.fromJson(element, cls);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * A JSON array as a list; anything that is not an array gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> toObjectList(Object json, Class<T> cls) {
		if (json == null) {
			return new ArrayList<T>();
		}
		JsonElement element;
		try {
			element = toElement(json);
		} catch (RuntimeException e) {
			return new ArrayList<T>();
		}
		if (!element.isJsonArray()) {
			return new ArrayList<T>();
		}
		return (List<T>) GSON.fromJson(element, TypeToken.getParameterized(List.class, cls).getType());
	}

	/**
	 * {"accountId":"name",...}; "" for an empty or null map, as Utils.toHeavyNoticeJson does.
	 */
	public static String mapToStringJson(Map<Integer, String> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		JsonObject object = new JsonObject();
		for (Map.Entry<Integer, String> entry : map.entrySet()) {
			object.addProperty(String.valueOf(entry.getKey()), entry.getValue());
		}
		return object.toString();
	}
}
