/*
 * Subclasses only choose which FloatWindow method opens the panel: run gathers every argument at
 * that moment from SdkManager's config, the three role caches, the request client's shared params
 * and the entrance state, stores them in the package-visible fields, and then calls show. The
 * fields stay empty until run starts, so show must not be called on its own.
 */
package app.sdk;

import android.app.Activity;

import org.jar.bloc.BlocConfig;
import org.jar.bloc.model.NavigationInfo;

import java.util.ArrayList;
import java.util.Map;

import app.role.ProfileCache;
import app.role.SettingsCache;
import app.role.UserInfoCache;
import app.screenshot.FloatWindow;
import app.util.CommonUtils;
import app.util.RequestClient;

/**
 * Opens one browser panel with the standard arguments (the same as SupportPanelRunnable's), read
 * when it runs: test mode, third-party params, the user/profile/settings snapshots, the shared
 * request params, the role params, the share types, the config and whether the debug view shows.
 */
abstract class PanelRunnable implements Runnable {

    final Activity activity;
    boolean testMode;
    Map<String, Object> bbsParam;
    String userData;
    Map<String, String> sharedParams;
    String profileData;
    String settingsData;
    Map<String, String> roleInfo;
    ArrayList<Integer> shareTypes;
    NavigationInfo navigation;
    boolean showDebug;

    PanelRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The config is used right away, so the SDK must be configured before any panel runs.
        BlocConfig config = SdkManager.getConfig();
        testMode = config.isTestMode();
        bbsParam = config.getBbsParam();
        userData = UserInfoCache.getInstance(activity).getSnapshot();
        // The map itself is passed, not a copy, so later changes to RequestClient.sharedParams
        // show through.
        sharedParams = RequestClient.sharedParams;
        profileData = ProfileCache.getInstance(activity).getSnapshot();
        settingsData = SettingsCache.getInstance(activity).getSnapshot();
        roleInfo = SdkManager.collectRoleInfo(activity);
        shareTypes = config.getBbsExtra();
        navigation = CommonUtils.getEntity();
        showDebug = SdkManager.isEntranceShown(activity, "webload");
        show(FloatWindow.getInstance(activity));
    }

    abstract void show(FloatWindow window);
}
