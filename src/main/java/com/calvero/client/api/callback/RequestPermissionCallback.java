/*
 * CALVERO hands this to the voice chat through setRequestPermissionCallback.
 */
package com.calvero.client.api.callback;

/** Result of a permission request made for a voice function. */
public interface RequestPermissionCallback {
    void onRequestPermissionResult(int result, String functionName);
}
