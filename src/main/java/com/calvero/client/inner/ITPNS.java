/*
 * Single-method contract; an implementation receives an Activity rather than a bare Context.
 */
package com.calvero.client.inner;

import android.app.Activity;

/** A push service, started once the user has agreed to the protocol. */
public interface ITPNS {
    void initPush(Activity activity);
}
