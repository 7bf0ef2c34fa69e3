/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Told how a channel share ended, with the share platform's code. */
public interface IShareListener {
    void onShareSucceed(int platform);

    void onShareFailed(int platform, String msg);

    void onShareCancel(int platform);
}
