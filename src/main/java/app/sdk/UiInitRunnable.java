/*
 * Runs on the UI thread: in test mode it first shows the floating window, then uploads the role
 * attributes and reports the outcome to the stored callback.
 */
package app.sdk;

import android.app.Activity;

import app.callback.ResultCallback;
import app.util.CommonUtils;

final class UiInitRunnable implements Runnable {

    final Activity activity;

    final ResultCallback initCallback;

    UiInitRunnable(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.initCallback = callback;
    }

    @Override
    public void run() {
        if (SdkFlags.testMode) {
            SdkManager.logEvent(activity, "hero");
        }
        CommonUtils.uploadRoleAttributes(activity, initCallback);
    }
}
