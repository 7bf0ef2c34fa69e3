/*
 * Unlike the other PanelRunnables it carries its own page: the constructor stores title, url,
 * params and the two flags, and show puts them in front of the standard arguments run gathered
 * when it calls FloatWindow.showWeb.
 */
package app.sdk;

import android.app.Activity;

import app.screenshot.FloatWindow;

/**
 * A page by URL (absolute, or relative to the tactic pages): the web panel. title is the panel's
 * module, params the page's data, option adds the signed role parameters, extraOption makes the
 * panel translucent.
 */
final class ShowWebViewRunnable extends PanelRunnable {

    final String title;
    final String url;
    final String params;
    final boolean option;
    final boolean extraOption;

    /**
     * title comes before the activity here but after it in showWeb, so both orders matter when
     * arguments are added.
     */
    ShowWebViewRunnable(String title, Activity activity, String url, String params, boolean option, boolean extraOption) {
        super(activity);
        this.title = title;
        this.url = url;
        this.params = params;
        this.option = option;
        this.extraOption = extraOption;
    }

    @Override
    void show(FloatWindow window) {
        window.showWeb(activity, title, url, params, option, extraOption, testMode, bbsParam, userData, sharedParams,
                profileData, settingsData, roleInfo, shareTypes, navigation, showDebug);
    }
}
