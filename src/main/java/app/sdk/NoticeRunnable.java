/*
 * A PanelRunnable that calls FloatWindow.showSpread with false between the test mode and the other
 * standard arguments run has just gathered.
 */
package app.sdk;

import android.app.Activity;

import app.screenshot.FloatWindow;

/**
 * The notice: the spread panel (community page), not skipping the main host name.
 */
final class NoticeRunnable extends PanelRunnable {

    NoticeRunnable(Activity activity) {
        super(activity);
    }

    @Override
    void show(FloatWindow window) {
        window.showSpread(activity, testMode, false, bbsParam, userData, sharedParams, profileData, settingsData, roleInfo, shareTypes,
                navigation, showDebug);
    }
}
