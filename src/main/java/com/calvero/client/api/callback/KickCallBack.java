/*
 * CALVERO wraps this in a KickCallbackWrapper before the channel gets it. Results arrive with a
 * code and a message.
 */
package com.calvero.client.api.callback;

/**
 * The game's kick-offline callback. The game answers with callMethod("notifyHeroKickResult", code),
 * 200 when it has logged the user out.
 */
public interface KickCallBack {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
