/*
 * Sets up AppContextHolder and reports whether the app may show notifications.
 */
package com.calvero.common.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Setting up the shared utilities and reading the app's notification permission.
 */
public class StreamWriter {

    /**
     * Sets the application context the shared utilities use.
     */
    public static void init(Context context) {
        AppContextHolder.init(context);
    }

    /**
     * Whether the app may post notifications (always true before API 24).
     */
    public static boolean isEnabled(Context context) {
        // Before API 24 there is no areNotificationsEnabled call, so the answer defaults to true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification service is also read as enabled.
        return manager == null || manager.areNotificationsEnabled();
    }
}
