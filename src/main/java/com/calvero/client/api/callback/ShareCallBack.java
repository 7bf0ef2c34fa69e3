/*
 * Success has two overloads, one with a code and one with a message. CALVERO passes this callback
 * to the channel's share call unwrapped.
 */
package com.calvero.client.api.callback;

/**
 * The game's share callback: the channel's share code on success, its code and message on failure,
 * its code on the user's cancel.
 */
public interface ShareCallBack {
    void onShareSuccess(int code);

    void onShareSuccess(String msg);

    void onShareFailed(int code, String msg);

    void onShareCancel(int code);
}
