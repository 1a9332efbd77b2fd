package com.ralrebex.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a speech-recognition result: the words of each segment ("ws"), taking
 * the first candidate word ("cw"[0]."w") of each.
 */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
