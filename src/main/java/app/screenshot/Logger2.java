/*
 * All lines go to the system log under the one tag "bloc"; the caller's tag and the package name
 * are folded into the message as "package [tag] message". The one-argument forms use "bloc" as
 * that inner tag, and logError, logInfo and logDebug are such forms of error, info and debug.
 */
package app.screenshot;

import android.content.Context;
import android.util.Log;

import org.jar.bloc.core.DebugSettings;

import app.sdk.SdkFlags;

/**
 * The community SDK's log. Lines are written while the config's log switch (SdkFlags.logEnabled)
 * or the debug mode (DebugSettings.debugMode) is on; errors always.
 */
public class Logger2 {

    private static final String TAG = "bloc";

    private static String packageName = "";

    /** Notes the app the lines come from. */
    public static void init(Context context) {
        // Only the package name is kept, not the context.
        packageName = context.getPackageName();
    }

    /**
     * Checked on every call, so changing either flag at runtime affects the very next line.
     */
    private static boolean enabled() {
        return SdkFlags.logEnabled || DebugSettings.debugMode;
    }

    private static String line(String tag, String msg) {
        return packageName + " [" + tag + "] " + msg;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled()) {
            // Verbose level, the lowest of the four levels used here.
            Log.v(TAG, line(tag, msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled()) {
            Log.d(TAG, line(tag, msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled()) {
            Log.i(TAG, line(tag, msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled()) {
            Log.w(TAG, line(tag, msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, line(tag, msg));
    }

    public static void logError(String msg) {
        error(TAG, msg);
    }

    public static void logInfo(String msg) {
        info(TAG, msg);
    }

    public static void logDebug(String msg) {
        debug(TAG, msg);
    }
}
