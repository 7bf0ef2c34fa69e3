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
    private final Collection<DataMonitor> mMonitors;

    public UserCallBackWrapper(UserCallBack callBack, Collection<DataMonitor> monitors) {
        this.mCallBack = callBack;
        this.mMonitors = monitors;
    }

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
        dispatch(m -> m.onInitSuccess(code, msg, channelName), g -> g.onInitSuccess(code, msg, channelName));
    }

    @Override
    public void onInitFail(int code, String msg, String channelName) {
        dispatch(m -> m.onInitFail(code, msg, channelName), g -> g.onInitFail(code, msg, channelName));
    }

    @Override
    public void onAgree() {
        dispatch(DataMonitor::onAgree, UserCallBack::onAgree);
    }

    @Override
    public void onLoginSuccess(int code, String data) {
        dispatch(m -> m.onLoginSuccess(code, data), g -> g.onLoginSuccess(code, data));
    }

    @Override
    public void onLoginFail(int code, String msg, String channelName) {
        dispatch(m -> m.onLoginFail(code, msg, channelName), g -> g.onLoginFail(code, msg, channelName));
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        dispatch(m -> m.onLoginCancel(code, msg), g -> g.onLoginCancel(code, msg));
    }

    @Override
    public void onLogoutFinish(int code, String msg) {
        dispatch(null, g -> g.onLogoutFinish(code, msg));
    }
}
