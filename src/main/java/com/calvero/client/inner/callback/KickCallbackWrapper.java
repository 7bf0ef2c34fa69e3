/*
 * Forwards onSuccess and onFailed with the same code and message when a callback was given; with
 * null, both calls silently do nothing. The final field means the target cannot change after
 * construction.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.KickCallBack;

/** Wraps the game's KickCallBack, so a channel can call it without checking it; a null one is skipped. */
public class KickCallbackWrapper implements KickCallBack {
    private final KickCallBack mCallBack;

    public KickCallbackWrapper(KickCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onSuccess(int code, String msg) {
        if (mCallBack != null) {
            mCallBack.onSuccess(code, msg);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if (mCallBack != null) {
            mCallBack.onFailed(code, msg);
        }
    }
}
