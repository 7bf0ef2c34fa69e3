/*
 * A PanelRunnable that hands FloatWindow.showTactic only the arguments run has just gathered.
 */
package app.sdk;

import android.app.Activity;

import app.screenshot.FloatWindow;

/**
 * The user center: the tactic panel (profile page).
 */
final class UserCenterRunnable extends PanelRunnable {

    UserCenterRunnable(Activity activity) {
        super(activity);
    }

    @Override
    void show(FloatWindow window) {
        window.showTactic(activity, testMode, bbsParam, userData, sharedParams, profileData, settingsData, roleInfo, shareTypes,
                navigation, showDebug);
    }
}
