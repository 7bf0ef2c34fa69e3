package com.calvero.client.api.callback;

/** The game's share callback: the channel's share code, or its code and message as text. */
public interface ShareCallBack {
    void onShareSuccess(int code);

    void onShareSuccess(String msg);
}
