/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Told how HeroSdk.init ended. */
public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
