/*
 * setUserCallBack wraps this, together with the monitors list, in a UserCallBackWrapper before the
 * channel sees it, so results reach the game through that wrapper. Init and login failures also
 * carry the channel name.
 */
package com.calvero.client.api.callback;

/** The game's account callback: channel init, protocol agreement, login and logout results. */
public interface UserCallBack {
    void onInitSuccess(int code, String msg, String channelName);

    void onInitFail(int code, String msg, String channelName);

    /** The user agreed to the protocol on a channel that initialises only at login. */
    void onAgree();

    /** data is the Base64 of the platform user JSON. */
    void onLoginSuccess(int code, String data);

    void onLoginFail(int code, String msg, String channelName);

    void onLoginCancel(int code, String msg);

    void onLogoutFinish(int code, String msg);
}
