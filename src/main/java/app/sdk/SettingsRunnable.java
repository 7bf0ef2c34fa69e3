/*
 * A PanelRunnable that hands FloatWindow.showCreateZone only the arguments run has just gathered.
 */
package app.sdk;

import android.app.Activity;

import app.screenshot.FloatWindow;

/**
 * Settings: the create-zone panel (settings page).
 */
final class SettingsRunnable extends PanelRunnable {

    SettingsRunnable(Activity activity) {
        super(activity);
    }

    @Override
    void show(FloatWindow window) {
        window.showCreateZone(activity, testMode, bbsParam, userData, sharedParams, profileData, settingsData, roleInfo, shareTypes,
                navigation, showDebug);
    }
}
