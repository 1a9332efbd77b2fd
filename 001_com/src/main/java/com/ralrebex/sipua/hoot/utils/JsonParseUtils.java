/*
 * Reads a string from a JSONObject without throwing: a null object, a missing key, a JSON null or
 * a JSONException all yield the default, which the two-argument form sets to the empty string.
 */
package com.ralrebex.sipua.hoot.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {

    public static String getSafeString(JSONObject jsonObject, String key, String defaultValue) {
        try {
            if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) {
                return jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getSafeString(JSONObject jsonObject, String key) {
        return getSafeString(jsonObject, key, "");
    }
}
