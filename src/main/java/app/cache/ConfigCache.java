/*
 * Keeps one JSON string under the key "all" in the "bloc_config" preferences. The preferences
 * object is opened lazily by the first put or get and dropped by clear, so the next call opens it
 * again.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last fetched config answer (its JSON text), kept across starts so the pages have it before
 * this start's first fetch.
 */
public class ConfigCache {

    private static SharedPreferences prefs;

    private static synchronized SharedPreferences prefs(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("bloc_config", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void put(Context context, String json) {
        prefs(context).edit().putString("all", json).apply();
    }

    public static String get(Context context) {
        // Returns null before anything has been stored, and again after clear.
        return prefs(context).getString("all", null);
    }

    public static synchronized void clear() {
        if (prefs != null) {
            prefs.edit().clear().apply();
            prefs = null;
        }
    }
}
