/*
 * Stand-in for the Facebook SDK's setup (com.facebook, 4.x), which can't be had here: keeps the
 * executor, the application context and the app id (from setApplicationId, else the manifest's
 * com.facebook.sdk.ApplicationId meta-data read at sdkInitialize).
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.Executor;

public final class FacebookSdk {

    private static volatile Executor executor;
    private static volatile Context applicationContext;
    private static volatile String applicationId;

    public static void setExecutor(Executor executor) {
        FacebookSdk.executor = executor;
    }

    /** The executor set, else one thread per task. */
    public static Executor getExecutor() {
        // With no executor set, each task gets a new thread here; the SDK falls back to a shared
        // thread pool.
        return executor != null ? executor : command -> new Thread(command, "facebook-sdk").start();
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        if (applicationId == null) {
            try {
                ApplicationInfo info = applicationContext.getPackageManager()
                        .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
                Object id = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
                applicationId = id == null ? null : String.valueOf(id);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    /**
     * These return null before sdkInitialize here, where the SDK throws because it is not
     * initialised.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }
}
