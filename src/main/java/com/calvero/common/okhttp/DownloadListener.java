package com.calvero.common.okhttp;

import java.io.File;

/**
 * 下载状态的回调
 */
public interface DownloadListener {

    void onProgress(long progress );

    /**
     * Receives the saved file, its path string and the start time of the download.
     */
    void onFinished(File desFile, String fileNameAndPath, long downloadStartTime);

    void onStatusChanged(int status);

}
