/*
 * Each method forwards to the wrapped callback only when that callback is non-null, so a channel
 * can hold the wrapper and call doExit, onExitFailed or onNoChannelExiter unconditionally. The
 * wrapped reference is final and is never replaced.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.ExitCallBack;

/** Wraps the game's ExitCallBack, so a channel can call it without checking it; a null one is skipped. */
public class ExitCallBackWrapper implements ExitCallBack {
    private final ExitCallBack mCallBack;

    public ExitCallBackWrapper(ExitCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void doExit() {
        if (mCallBack != null) {
            mCallBack.doExit();
        }
    }

    @Override
    public void onExitFailed() {
        if (mCallBack != null) {
            mCallBack.onExitFailed();
        }
    }

    @Override
    public void onNoChannelExiter() {
        if (mCallBack != null) {
            mCallBack.onNoChannelExiter();
        }
    }
}
