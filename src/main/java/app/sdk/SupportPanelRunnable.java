/*
 * Builds the support panel on the UI thread. It gathers the config flags, the cached role, profile
 * and settings snapshots, the shared request params, a fresh role-info map and the "webload"
 * entrance state, and hands them all to FloatWindow.showBbsAward. Every value is read when the
 * panel opens, so it reflects the latest init and cache updates.
 */
package app.sdk;

import android.app.Activity;

import app.role.ProfileCache;
import app.role.SettingsCache;
import app.role.UserInfoCache;
import app.screenshot.FloatWindow;

import app.util.CommonUtils;
import app.util.RequestClient;

final class SupportPanelRunnable implements Runnable {

    final Activity activity;

    SupportPanelRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // collectRoleInfo also starts a token request each time this runs, and isEntranceShown
        // writes a debug log entry.
        FloatWindow.getInstance(activity).showBbsAward(activity,
                                                       SdkManager.getConfig().isTestMode(), SdkManager.getConfig()
                                                               .getBbsParam(), UserInfoCache.getInstance(activity).getSnapshot(),
                                                       RequestClient.sharedParams,
                                                       ProfileCache.getInstance(activity).getSnapshot(),
                                                       SettingsCache.getInstance(activity).getSnapshot(),
                                                       SdkManager.collectRoleInfo(activity),
                                                       SdkManager.getConfig().getBbsExtra(),
                                                       CommonUtils.getEntity(),
                                                       SdkManager.isEntranceShown(activity, "webload"));
    }
}
