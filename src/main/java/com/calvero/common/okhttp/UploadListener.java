/*
 * Receives either a failure with bytes read, or the data stream and its size.
 */
package com.calvero.common.okhttp;

import java.io.InputStream;

/**
 * 进度与数据流的回调
 */
public interface UploadListener {

    void onFailed(long bytesRead );

    void onStream(InputStream inputStream, long size );

}
