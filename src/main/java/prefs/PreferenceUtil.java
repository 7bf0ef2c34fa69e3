/*
 * Reads and writes single values in a private preferences file named by the caller.
 */
package prefs;

import android.content.Context;

/**
 * Values kept in a named SharedPreferences file.
 */
public class PreferenceUtil {

    public static void putBoolean(Context context, String key, boolean value, String prefsName) {
        // apply commits the change in memory at once and writes the file in the background, so the
        // call does not block.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue, String prefsName) {
        // defValue is returned when the key is missing from the file.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value, String prefsName) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
