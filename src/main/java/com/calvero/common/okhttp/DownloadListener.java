package com.calvero.common.okhttp;

import java.io.File;

/**
 * 下载状态的回调
 */
public interface DownloadListener {

    void onFailed(long bytesRead );

    /**
     * Receives the saved file, the text read (downloadFileByLine only) and the body's length.
     */
    void onFinished(File desFile, String text, long totalSize);

    void onProgressChanged(int progress);

}
