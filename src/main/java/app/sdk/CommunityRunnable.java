/*
 * A PanelRunnable that passes its params string to FloatWindow.showBbs ahead of the standard
 * arguments run has just gathered; params itself is handed on unread.
 */
package app.sdk;

import android.app.Activity;

import app.screenshot.FloatWindow;

/**
 * The community, at an optional tag: the bbs panel (share page).
 */
final class CommunityRunnable extends PanelRunnable {

    final String params;

    CommunityRunnable(Activity activity, String params) {
        super(activity);
        this.params = params;
    }

    @Override
    void show(FloatWindow window) {
        window.showBbs(activity, params, testMode, bbsParam, userData, sharedParams, profileData, settingsData, roleInfo, shareTypes,
                navigation, showDebug);
    }
}
