package com.brabenia.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns JSON text into entity objects with Gson.
 */
public class GSONUtils {

	/**
	 * The entities of a JSON array text; an empty list when the text is no array.
	 */
	public static <T> List<T> getEntityList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (json == null || json.length() == 0) {
			return list;
		}
		try {
			JsonElement element = new JsonParser().parse(json);
			if (!element.isJsonArray()) {
				return list;
			}
			Gson gson = new Gson();
			JsonArray array = element.getAsJsonArray();
			for (JsonElement item : array) {
				list.add(gson.fromJson(item, clazz));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return list;
	}
}
