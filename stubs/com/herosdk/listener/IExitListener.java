/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Told how the channel's exit dialog ended: the user left, or the exit failed. */
public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
