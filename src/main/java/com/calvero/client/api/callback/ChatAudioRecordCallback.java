/*
 * Reports a recording's outcome as a code, a message and its RecordInfo.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.RecordInfo;

/** Result of a voice message recording. */
public interface ChatAudioRecordCallback {
    void onRecordFinish(int code, String msg, RecordInfo info);
}
