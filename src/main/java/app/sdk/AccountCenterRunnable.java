/*
 * A PanelRunnable whose show passes the arguments run has just gathered to FloatWindow.showMatch,
 * adding none of its own.
 */
package app.sdk;

import android.app.Activity;

import app.screenshot.FloatWindow;

/**
 * The account center: the match panel (feedback page).
 */
final class AccountCenterRunnable extends PanelRunnable {

    AccountCenterRunnable(Activity activity) {
        super(activity);
    }

    @Override
    void show(FloatWindow window) {
        window.showMatch(activity, testMode, bbsParam, userData, sharedParams, profileData, settingsData, roleInfo, shareTypes,
                navigation, showDebug);
    }
}
