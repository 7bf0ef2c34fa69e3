/*
 * Deprecated holder of a static context that SdkManager.release clears; the legacy accessor builds
 * an event builder from the held context.
 */
package app.sdk;

import android.content.Context;

@Deprecated
public class ContextHolder {

    private static Context appContext = null;

    public static void clearContext() {
        appContext = null;
    }

    @Deprecated
    public static EventBuilder getLegacyEventBuilder() {
        return SdkManager.getEventBuilder(appContext);
    }
}
