/*
 * Mirrors the Android activity callbacks, each taking the activity as an argument, so an object
 * can follow the game's activity without being one. CALVERO's eachModule relays lifecycle calls to
 * every data monitor and then to the voice chat, always after the channel has had them. IChat
 * extends this interface.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

/** The game activity's lifecycle, handed on to the SDK's modules (voice chat, data monitors). */
public interface ActivityLifecycle {
    /**
     * savedInstanceState is the activity's bundle, which Android passes as null on a first launch.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * CALVERO hands the request code and both arrays to each module exactly as it got them.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /** The resources the activity should use, given its own; ResourceHelper returns them unchanged. */
    Resources getResources(Resources resources);
}
