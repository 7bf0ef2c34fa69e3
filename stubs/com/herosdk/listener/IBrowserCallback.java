/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Told how opening a channel web page ended: the page's address, or a code and message. */
public interface IBrowserCallback {
    void onSuccess(String result);

    void onFailed(String code, String message);
}
