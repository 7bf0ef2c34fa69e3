/*
 * Three independent helpers with nothing cached: strings in the private "bloc_meta" preferences,
 * one application meta-data entry from the manifest, and a permission check for the caller or this
 * process. Every call asks the preferences or the package manager afresh.
 */
package app.screenshot;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The community SDK's stored values (preferences "bloc_meta"), the app's manifest meta-data and
 * its permissions.
 */
public class MetaDataUtils {

    private static final String PREFS = "bloc_meta";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null, not empty text, when the key was never stored.
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Stores the value's text form (a cache's snapshot) under key. */
    public static void save(Context context, String key, Object value) {
        // String.valueOf turns a null value into the text "null", which getString later returns as
        // such.
        putString(context, key, String.valueOf(value));
    }

    /** The manifest's application meta-data under key, as text; null when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // Non-text meta-data comes back as its text, e.g. an integer 5 as "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
