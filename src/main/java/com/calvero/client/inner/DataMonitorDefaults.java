/*
 * Gathers empty static bodies that work like default methods kept outside the interface: a monitor
 * implementing DataMonitor writes a one-line override that calls the matching method here with
 * this. The self argument is never read, so every body behaves the same for every monitor; only
 * getTEDistinctId returns a value.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Default bodies of DataMonitor methods that a monitor does not need: each does nothing. A monitor
 * delegates to them with itself as the first argument.
 */
public final class DataMonitorDefaults {
    /**
     * The private constructor means the class is never instantiated; it holds only static methods.
     */
    private DataMonitorDefaults() {
    }

    /**
     * Ignores the json, so a monitor that delegates here turns third-party sharing into a no-op.
     */
    public static void teEnableThirdPartySharing(DataMonitor self, String json) {
    }

    public static void onRegisterComplete(DataMonitor self, String accountId, String registerWay) {
    }

    public static void onLoginByMethod(DataMonitor self, String accountId) {
    }

    public static void onMissionBegin(DataMonitor self, String missionId, String missionName, String missionType, String serverName) {
    }

    public static void onMissionSuccess(DataMonitor self, String missionId, String missionName, String missionType, String serverName) {
    }

    public static void onMissionFail(DataMonitor self, String missionId, String missionName, String missionType, String serverName) {
    }

    /**
     * The lifecycle stubs from here on take the monitor's own arguments after self, so delegating
     * to them is a direct pass-through.
     */
    public static void onStart(DataMonitor self, Activity activity) {
    }

    public static void onSaveInstanceState(DataMonitor self, Activity activity, Bundle outState) {
    }

    public static void onRestoreInstanceState(DataMonitor self, Activity activity, Bundle savedInstanceState) {
    }

    public static void onRestart(DataMonitor self, Activity activity) {
    }

    public static void onStop(DataMonitor self, Activity activity) {
    }

    public static void onDestroy(DataMonitor self, Activity activity) {
    }

    public static void onBackPressed(DataMonitor self, Activity activity) {
    }

    public static void onNewIntent(DataMonitor self, Activity activity, Intent intent) {
    }

    public static void onActivityResult(DataMonitor self, Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Application hooks that do nothing by default; a monitor that needs early setup overrides
     * them instead of delegating.
     */
    public static void onApplicationAttachBaseContext(DataMonitor self, Context context) {
    }

    public static void onApplicationCreate(DataMonitor self, Context application) {
    }

    public static void onApplicationTerminate(DataMonitor self, Context application) {
    }

    public static void onConfigurationChanged(DataMonitor self, Activity activity, Configuration newConfig) {
    }

    /** A monitor without a distinct id of its own has none: "". */
    public static String getTEDistinctId(DataMonitor self) {
        // Returns an empty string rather than null, so a caller can concatenate or compare the
        // result without a null check.
        return "";
    }
}
