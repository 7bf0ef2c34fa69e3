package com.calvero.common.okhttp;

/**
 * 回调函数
 */
public interface ResultCallback {
    /**
     * 回调方法
     *
     * @param responseObj 回调消息
     */
    void onSuccess(String responseObj);

    /**
     * 错误
     */
    void onFailure(OkHttpException e);
}
