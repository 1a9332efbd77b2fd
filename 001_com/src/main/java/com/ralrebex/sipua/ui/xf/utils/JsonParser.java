package com.ralrebex.sipua.ui.xf.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/** The recognizer's JSON results. */
public class JsonParser {

	/**
	 * A grammar result as "words-score": the best word of each slot joined, then the result's
	 * confidence, e.g. {"sc":62,"ws":[{"cw":[{"w":"查看"}]},{"cw":[{"w":"XYZ"}]}]} gives "查看XYZ-62".
	 */
	public static String parseGrammarResult(String json, String engineType) {
		try {
			JSONObject result = new JSONObject(json);
			JSONArray words = result.getJSONArray("ws");
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).getString("w"));
				}
			}
			return text + "-" + result.optInt("sc");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
