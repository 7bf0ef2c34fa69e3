/*
 * Every UserCallBack method goes through dispatch, which takes one lambda for the monitors and one
 * for the game. The monitors always run before the game, so each monitor sees a login before the
 * game reacts to it.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.inner.DataMonitor;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * Wraps the game's UserCallBack: each init, agree and login event goes first to the data monitors,
 * then to the game. Logout goes to the game only. The monitors are read at each event, so monitors
 * added to the collection later also hear them. A null game callback is skipped.
 */
public class UserCallBackWrapper implements UserCallBack {
    private final UserCallBack mCallBack;
    /**
     * Held by reference, not copied, so whatever the owner adds or removes shows up at the next
     * event.
     */
    private final Collection<DataMonitor> mMonitors;

    public UserCallBackWrapper(UserCallBack callBack, Collection<DataMonitor> monitors) {
        this.mCallBack = callBack;
        this.mMonitors = monitors;
    }

    /**
     * A null toMonitor skips the monitor loop entirely, and the game side is guarded only against
     * a null mCallBack. There is no try/catch, so an exception thrown by one monitor stops the
     * loop and the game is not told.
     */
    private void dispatch(Consumer<DataMonitor> toMonitor, Consumer<UserCallBack> toGame) {
        if (toMonitor != null) {
            for (DataMonitor monitor : mMonitors) {
                toMonitor.accept(monitor);
            }
        }
        if (mCallBack != null) {
            toGame.accept(mCallBack);
        }
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelName) {
        // The captured parameters go unchanged to both sides; for example, onInitSuccess(0, "ok",
        // "ch") gives each monitor and then the game the same three values.
        dispatch(monitor -> monitor.onInitSuccess(code, msg, channelName), game -> game.onInitSuccess(code, msg, channelName));
    }

    @Override
    public void onInitFail(int code, String msg, String channelName) {
        dispatch(monitor -> monitor.onInitFail(code, msg, channelName), game -> game.onInitFail(code, msg, channelName));
    }

    @Override
    public void onAgree() {
        dispatch(DataMonitor::onAgree, UserCallBack::onAgree);
    }

    @Override
    public void onLoginSuccess(int code, String data) {
        dispatch(monitor -> monitor.onLoginSuccess(code, data), game -> game.onLoginSuccess(code, data));
    }

    @Override
    public void onLoginFail(int code, String msg, String channelName) {
        dispatch(monitor -> monitor.onLoginFail(code, msg, channelName), game -> game.onLoginFail(code, msg, channelName));
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        dispatch(monitor -> monitor.onLoginCancel(code, msg), game -> game.onLoginCancel(code, msg));
    }

    @Override
    public void onLogoutFinish(int code, String msg) {
        // Passing null for the monitor side makes logout game-only, since DataMonitor has no
        // logout method to call.
        dispatch(null, game -> game.onLogoutFinish(code, msg));
    }
}
