/*
 * Wraps org.json so callers need no try/catch. Writes are dropped on a null object or key, and
 * reads give defaults. toMap and toJson convert between JSON object text and Java maps, and return
 * null when the conversion fails.
 */
package com.calvero.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers that never throw: a failed put is logged, a missing key reads as null, "", 0 or
 * false.
 */
public class JsonUtils {
    private static final String TAG = "[JsonUtils]";

    /**
     * json.put throws for a non-finite number such as Double.NaN; that case is logged and skipped.
     * A null value removes the key.
     */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil2.warn(TAG, "put ", key, " failed: ", e.toString());
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        put(json, key, value);
    }

    /**
     * The value as text, or null when the key is missing or holds JSON null.
     */
    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null, so neither one turns into the
        // text 'null'.
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        // Non-string values come back as text: 5 gives '5' and true gives 'true'.
        return json.optString(key);
    }

    /**
     * The value as an int, or 0 when it is missing or not a number.
     */
    public static int getInt(JSONObject json, String key) {
        // optInt converts numeric text and truncates doubles: '42' gives 42 and 3.9 gives 3.
        return json == null || key == null ? 0 : json.optInt(key);
    }

    public static boolean optBoolean(JSONObject json, String key) {
        // The text 'true' or 'false' in any letter case also counts; any other value gives false.
        return json != null && key != null && json.optBoolean(key);
    }

    /**
     * The value as text, or "" when the key is missing or holds JSON null.
     */
    public static String optString(JSONObject json, String key) {
        String value = getString(json, key);
        return value == null ? "" : value;
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    /**
     * The top-level fields of a JSON object text, or null when the text does not parse.
     * Nested objects and arrays stay JSONObject/JSONArray; JSON null fields are left out.
     */
    public static Map<String, Object> toMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // JSON null entries are skipped, so the map never holds JSONObject.NULL, and
                // callers cannot tell a null field from a missing one.
                if (!object.isNull(key)) {
                    map.put(key, object.get(key));
                }
            }
            return map;
        } catch (JSONException e) {
            LogUtil2.warn(TAG, "toMap: not a JSON object: ", e.toString());
            return null;
        }
    }

    /**
     * The map as a JSON object (null values left out); an empty object for a null map, null when
     * a key is null.
     */
    public static JSONObject toJson(Map<String, ?> map) {
        if (map == null) {
            return new JSONObject();
        }
        try {
            // The JSONObject(Map) constructor throws NullPointerException on a null key, and the
            // catch turns that into a null result.
            return new JSONObject(map);
        } catch (RuntimeException e) {
            LogUtil2.warn(TAG, "toJson failed: ", e.toString());
            return null;
        }
    }

    /**
     * True when the text holds a '{' followed somewhere by a '}'.
     */
    public static boolean containsJsonObject(String text) {
        if (text == null) {
            return false;
        }
        int start = text.indexOf('{');
        // '}' is searched from the end, so 'x{a}y' is true, while '}{' is false because its only
        // '}' comes before the '{'.
        return start >= 0 && text.lastIndexOf('}') > start;
    }
}
