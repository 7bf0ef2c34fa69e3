/*
 * Hosts one BrowserView as the whole screen and forwards the activity's life events to it: the
 * launching intent and any later one, activity results, and destruction.
 */
package org.jar.bloc.usercenter.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.photo.ui.BrowserView;

/**
 * The community pages in an activity of their own: the Intent that BrowserView.buildIntent makes
 * (target, role params, snapshots) opens its page in a BrowserView filling the screen.
 */
public class UserCenterActivity extends Activity {

    private BrowserView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browser = new BrowserView(this);
        setContentView(browser);
        browser.launch(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent reuses the same browser instead of making a second one.
        browser.launch(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        browser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The browser is destroyed before super.onDestroy, while the activity is still whole.
        browser.destroy();
        super.onDestroy();
    }
}
