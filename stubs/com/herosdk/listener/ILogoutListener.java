/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Told how a channel logout (or the logout half of a switch) ended. */
public interface ILogoutListener {
    void onSuccess();

    void onFailed(String msg);
}
