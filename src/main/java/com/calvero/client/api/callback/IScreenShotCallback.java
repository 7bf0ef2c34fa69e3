/*
 * A single-method listener that receives each screenshot as an android.net.Uri.
 */
package com.calvero.client.api.callback;

import android.net.Uri;

/** Told of each new screenshot image. */
public interface IScreenShotCallback {
    void onScreenShot(Uri uri);
}
