/*
 * Forwards success data or an OkHttpException unchanged to the ResultCallback supplied at
 * construction.
 */
package com.calvero.common.okhttp;

public class ResponseDispatcher {
    private ResultCallback callback;

    public ResponseDispatcher(ResultCallback callback) {
        this.callback = callback;
    }

    public void notifyFailure(OkHttpException e) {
        callback.onFailure(e);
    }

    public void notifySuccess(String data) {

        callback.onSuccess(data);
    }
}
