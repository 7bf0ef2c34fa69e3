/*
 * Stand-in for the Facebook SDK's share content base (com.facebook.share.model, 4.x), which can't
 * be had here: what a share sends to the app, and what makes it unsendable.
 */
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {

    /** Why the content can't be shared; null when it can. */
    public abstract String problem();

    /** Writes the content into the request for the Facebook app. */
    public abstract void putInto(Intent request);
}
