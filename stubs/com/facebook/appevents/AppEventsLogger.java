/*
 * Stand-in for the Facebook SDK's app events (com.facebook.appevents, 4.x), which can't be had
 * here: the app's activation is logged.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
        // The activation is only logged here; the SDK records the activation event and sends it.
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName() + " app id " + applicationId);
    }
}
