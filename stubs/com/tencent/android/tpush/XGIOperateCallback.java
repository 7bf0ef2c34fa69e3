/*
 * Stand-in for the TPNS push SDK's operation callback (com.tencent.android.tpush), which can't be
 * had here: registerPush answers through it, on the main thread.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    /** data is the device token. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
