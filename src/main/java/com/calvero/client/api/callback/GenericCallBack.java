/*
 * One method serves every answer; what data holds depends on the call.
 */
package com.calvero.client.api.callback;

/** Answer of an open call or a service request: a code, the caller's extra and the data. */
public interface GenericCallBack {
    void onGenericCallBack(int code, String extra, Object data);
}
