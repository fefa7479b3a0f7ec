/*
 * Wraps org.json so that bad input never throws. Two parsers turn text into a JSONObject or
 * JSONArray and give null on failure. Typed getters return a default, or null, when the object is
 * null, the key is empty or absent, or the value has the wrong type.
 */
package com.lz.localgamexhygs.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

    /**
     * Parses a JSON object string and returns null when the text is malformed or not an object.
     */
    public static JSONObject JsonStringFormat(String jsonString){
        JSONTokener jsonParser = new JSONTokener(jsonString);
        JSONObject json = null;
        try {
            // nextValue reads only the first value; a top-level array or bare string fails the
            // cast and yields null, and both errors are swallowed silently.
            json = (JSONObject) jsonParser.nextValue();
        } catch (JSONException | ClassCastException e) {

        }
        return json;
    }
    
    public static JSONArray JsonListFormat(String jsonList){
        JSONArray jsonArray = null;
        try {
            // Malformed text prints a stack trace and gives null.
            jsonArray = new JSONArray(jsonList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static int getIntInJson(JSONObject jsonObject, String key, int defVal) {
        if(jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key)) {
            return defVal;
        }
        try {
            // org.json converts numeric strings and truncates doubles, so "7" and 7.9 both give 7;
            // anything else falls back to defVal.
            return jsonObject.getInt(key);
        } catch (Exception e) {
            return defVal;
        }
    }

    public static boolean getBooleanInJson(JSONObject jsonObject, String key, boolean defVal) {
        if(jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key)) {
            return defVal;
        }
        try {
            // The strings "true" and "false" are accepted as well as JSON booleans.
            return jsonObject.getBoolean(key);
        } catch (Exception e) {
            return defVal;
        }
    }

    public static String getStringInJson(JSONObject jsonObject, String key, String defVal) {
        if(jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key)) {
            return defVal;
        }
        try {
            // Non-string values come back as text, so 5 is returned as "5".
            return jsonObject.getString(key);
        } catch (Exception e) {
            return defVal;
        }
    }

    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String key) {
        if(jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key)) {
            return null;
        }
        try {
            // A value of another type returns null, the same as a missing key, so callers cannot
            // tell the two apart.
            return jsonObject.getJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJsonInJson(JSONObject jsonObject, String key) {
        if(jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key)) {
            return null;
        }
        try {
            // As with arrays, a wrong type and a missing key both give null.
            return jsonObject.getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

}
