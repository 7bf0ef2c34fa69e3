/*
 * Re-sends a request while its status is non-2xx, for at most maxRetries extra attempts, and
 * returns the last response whatever its status. With maxRetries 2 and a server that always
 * answers 500, proceed runs three times. IOExceptions from proceed propagate at once and are not
 * retried.
 */
package com.calvero.common.okhttp;

import com.calvero.common.utils.LogUtil2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public int maxRetries;//最大重试次数

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Counted per call: each request gets up to maxRetries retries.
        int retryCount = 0;//当前重试次数
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            LogUtil2.info("[RetryInterceptor]","retryNum=" + retryCount);
            // The discarded response's body is closed before the next attempt.
            if( response.body() != null ) {
                response.body().close();
            }
            response = chain.proceed(request);
        }
        return response;
    }
}
