/*
 * A static helper that logs a throwable at warning level under the tag ErrorLog, with its text as
 * the message.
 */
package app.diagnostics;

import android.util.Log;

/**
 * Logs a throwable that the diagnostics code caught and carried on from.
 */
public final class ErrorLog {
    private static final String TAG = "ErrorLog";

    private ErrorLog() {
    }

    public static void logThrowable(Throwable throwable) {
        Log.w(TAG, String.valueOf(throwable), throwable);
    }
}
