package com.brabenia.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's JSON replies without throwing: a missing or unreadable value gives the
 * default the caller passes (or an empty object / array), converted to the default's type.
 */
public class JSONUtils {

	public static JSONObject toJsonObject(String json) {
		if (json == null) {
			return new JSONObject();
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * The value under key in the type of defaultValue (String, Boolean, Integer, Double);
	 * defaultValue when the key is absent, null, or can't be read as that type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(JSONObject object, String key, T defaultValue) {
		if (object == null || key == null || !object.has(key) || object.isNull(key)) {
			return defaultValue;
		}
		Object value = object.opt(key);
		try {
			if (defaultValue == null || defaultValue instanceof String) {
				return (T) value.toString();
			}
			if (defaultValue instanceof Boolean) {
				if (value instanceof Boolean) {
					return (T) value;
				}
				String s = value.toString();
				if (s.equalsIgnoreCase("true")) {
					return (T) Boolean.TRUE;
				}
				if (s.equalsIgnoreCase("false")) {
					return (T) Boolean.FALSE;
				}
				return defaultValue;
			}
			double number = value instanceof Number ? ((Number) value).doubleValue()
					: Double.parseDouble(value.toString().trim());
			if (defaultValue instanceof Integer) {
				return (T) Integer.valueOf((int) number);
			}
			if (defaultValue instanceof Double) {
				return (T) Double.valueOf(number);
			}
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		return defaultValue;
	}

	public static JSONObject getJsonObject(JSONObject object, String key) {
		if (object == null) {
			return new JSONObject();
		}
		Object value = object.opt(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			return toJsonObject((String) value);
		}
		return new JSONObject();
	}

	public static JSONObject getJsonObject(JSONArray array, int index) {
		if (array == null) {
			return new JSONObject();
		}
		JSONObject object = array.optJSONObject(index);
		return object == null ? new JSONObject() : object;
	}

	public static JSONArray getJsonArray(JSONObject object, String key) {
		if (object == null) {
			return new JSONArray();
		}
		Object value = object.opt(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String) {
			try {
				return new JSONArray((String) value);
			} catch (JSONException e) {
				return new JSONArray();
			}
		}
		return new JSONArray();
	}

	public static String getString(JSONArray array, int index) {
		if (array == null) {
			return "";
		}
		return array.optString(index, "");
	}
}
