/*
 * Keeps the counts in one SharedPreferences file, "bloc_spot", behind a lazily made singleton.
 * putInt writes a count, and isEnabled reads it as on or off. clear empties the file and drops the
 * instance, so the next getInstance builds a new one. While an instance exists, the context passed
 * to getInstance is not used.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The red dots: a count per message name (e.g. "gonglvspot"), set from the fetched config and
 * reset to 0 when the page it points to opens.
 */
public class CacheStore {

    /** The stored value (MetaDataUtils) that marks pending cache entries. */
    public static final String PENDING_KEY = "bloc_pending";

    private static CacheStore instance;

    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        // The application context is used so the singleton never holds on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("bloc_spot", Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    /** Drops every count. */
    public static synchronized void clear() {
        if (instance != null) {
            // apply() updates the in-memory values at once and writes the file in the background.
            instance.prefs.edit().clear().apply();
            instance = null;
        }
    }

    /** True while the count is above 0. */
    public boolean isEnabled(String key) {
        // A missing key counts as 0, so it reads as false; negative counts also read as false.
        return prefs.getInt(key, 0) > 0;
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
