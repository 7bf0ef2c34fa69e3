/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

import android.net.Uri;

/** Told of each screenshot the channel sees. */
public interface IScreenShotListener {
    void onScreenShot(Uri uri);
}
