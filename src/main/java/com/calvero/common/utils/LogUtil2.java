/*
 * Every public method funnels into write, which joins its arguments and passes the line to
 * Log.println under the fixed tag or a given one. The debug gate PlatInfo.isDebug is checked on
 * each call, so switching it on later takes effect at once. trace adds a '-trace' suffix to the
 * tag for login-stage lines.
 */
package com.calvero.common.utils;

import android.util.Log;

import com.calvero.client.api.utils.PlatInfo;

/**
 * The shared log: every call joins its arguments into one line. debug and info lines are written
 * only with config debugMode=true; warnings and errors always. A trailing Throwable is logged with
 * its stack.
 */
public class LogUtil2 {
    private static final String TAG = "CalveroSDK";

    public static void debug(Object... msgs) {
        if (PlatInfo.isDebug()) {
            write(Log.DEBUG, TAG, msgs);
        }
    }

    public static void info(Object... msgs) {
        if (PlatInfo.isDebug()) {
            write(Log.INFO, TAG, msgs);
        }
    }

    public static void warn(Object... msgs) {
        write(Log.WARN, TAG, msgs);
    }

    public static void error(Object... msgs) {
        write(Log.ERROR, TAG, msgs);
    }

    public static void infoWithTag(String tag, Object... msgs) {
        if (PlatInfo.isDebug()) {
            write(Log.INFO, tag, msgs);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void print(String msg) {
        info(msg);
    }

    public static void exception(String msg, Throwable e) {
        write(Log.ERROR, TAG, msg, e);
    }

    /** A login-stage trace line; always written when asked to, else only in debug mode. */
    public static void trace(String msg, boolean always) {
        if (always || PlatInfo.isDebug()) {
            write(Log.INFO, TAG + "-trace", msg);
        }
    }

    private static void write(int priority, String tag, Object... msgs) {
        StringBuilder line = new StringBuilder();
        Throwable error = null;
        for (int i = 0; i < msgs.length; i++) {
            // Only a Throwable in the last position is split off for its stack. One earlier in the
            // list is appended through toString, so warn('x', e, 'y') prints e's message inline.
            if (i == msgs.length - 1 && msgs[i] instanceof Throwable) {
                error = (Throwable) msgs[i];
            } else {
                line.append(msgs[i]);
            }
        }
        if (error != null) {
            // The stack follows a newline in the same println call, so the message and its trace
            // stay together.
            line.append('\n').append(Log.getStackTraceString(error));
        }
        Log.println(priority, tag, line.toString());
    }
}
