/*
 * A PanelRunnable whose show hands FloatWindow.showClub the arguments run has just gathered and
 * nothing else.
 */
package app.sdk;

import android.app.Activity;

import app.screenshot.FloatWindow;

/**
 * Recharge: the club panel (orders page).
 */
final class RechargeRunnable extends PanelRunnable {

    RechargeRunnable(Activity activity) {
        super(activity);
    }

    @Override
    void show(FloatWindow window) {
        window.showClub(activity, testMode, bbsParam, userData, sharedParams, profileData, settingsData, roleInfo, shareTypes,
                navigation, showDebug);
    }
}
