/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

/** Told how a channel payment ended: the channel's order id, or why it failed. */
public interface IPayListener {
    void onSuccess(String channelOrderId);

    void onFailed(String msg);
}
