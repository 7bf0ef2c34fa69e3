/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Told once the user has agreed to the channel's protocol. */
public interface IProtocolListener {
    void onAgree();
}
