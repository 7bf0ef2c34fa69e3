/*
 * Thin forwarders to android.util.Log at info and warning level; the caller's tag and message are
 * passed on unchanged.
 */
package com.calvero.client.api.utils;

import android.util.Log;

/** Tagged log lines of the platform SDK. */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
