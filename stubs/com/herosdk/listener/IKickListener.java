/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Told when the channel puts the logged-in user offline; code 0 is a plain kick. */
public interface IKickListener {
    void onKick(int code, String message);
}
