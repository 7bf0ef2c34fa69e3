/*
 * Keeps one boolean per hidden entrance in the "bloc_entrance" preferences, behind a lazily made
 * singleton. setHidden replaces the whole set, and isHidden reads it. clear empties the file and
 * drops the instance.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * The entrances the server hides (from the fetched config), kept across starts.
 */
public class EntranceCache {

    private static EntranceCache instance;

    private final SharedPreferences prefs;

    private EntranceCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bloc_entrance", Context.MODE_PRIVATE);
    }

    public static synchronized EntranceCache getInstance(Context context) {
        if (instance == null) {
            instance = new EntranceCache(context);
        }
        return instance;
    }

    public static synchronized void clear() {
        if (instance != null) {
            instance.prefs.edit().clear().apply();
            instance = null;
        }
    }

    public boolean isHidden(String key) {
        // A key that is not in the last list reads as false, so that entrance is shown.
        return prefs.getBoolean(key, false);
    }

    /** Replaces the hidden entrances. */
    public void setHidden(List<String> keys) {
        // The editor is cleared first, so keys from the previous list disappear; an empty list
        // makes every entrance visible again.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (String key : keys) {
            editor.putBoolean(key, true);
        }
        editor.apply();
    }
}
