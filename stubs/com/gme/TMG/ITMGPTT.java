/*
 * Stand-in for com.gme.TMG.ITMGPTT, the GME voice SDK's voice messages (see ITMGContext), which
 * can't be had here. A recording creates its file at the given path and, when stopped, fills it
 * with silence for the time it ran (8 kHz 16-bit mono, 16 bytes a millisecond); there is no
 * recognizer, so streaming recognition and SpeechToText answer an empty text. Uploads are kept in
 * memory under a new file id; playback ends, with a PLAY_COMPLETE event, after the file's duration.
 * Recording, upload and speech-to-text need an applied auth buffer for the initialised user.
 */
package com.gme.TMG;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ITMGPTT {
    private static final int BYTES_PER_MS = 16;

    private final ITMGContext context;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private boolean authorized;
    private String recordingPath;
    private long recordingStart;
    private String playingPath;
    private long playingEnd;

    ITMGPTT(ITMGContext context) {
        this.context = context;
    }

    public int ApplyPTTAuthbuffer(byte[] authBuffer) {
        authorized = context.isTicketFor(authBuffer, null);
        return authorized ? 0 : ITMGContext.ERR_AUTH;
    }

    public int StartRecordingWithStreamingRecognition(String filePath, String language) {
        if (!authorized) {
            return ITMGContext.ERR_AUTH;
        }
        if (recordingPath != null || TextUtils.isEmpty(filePath)) {
            return ITMGContext.ERR_INVALID;
        }
        try {
            new FileOutputStream(filePath).close();
        } catch (IOException e) {
            return ITMGContext.ERR_INVALID;
        }
        recordingPath = filePath;
        recordingStart = SystemClock.elapsedRealtime();
        context.queue(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING,
                recognition(0, filePath), null);
        return 0;
    }

    public int StopRecording() {
        if (recordingPath == null) {
            return ITMGContext.ERR_INVALID;
        }
        String path = recordingPath;
        recordingPath = null;
        int code = 0;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[(int) (SystemClock.elapsedRealtime() - recordingStart) * BYTES_PER_MS]);
        } catch (IOException e) {
            code = ITMGContext.ERR_INVALID;
        }
        context.queue(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
                recognition(code, path), null);
        return 0;
    }

    /** Stops the recording and deletes its file; no event. */
    public int CancelRecording() {
        if (recordingPath == null) {
            return ITMGContext.ERR_INVALID;
        }
        new File(recordingPath).delete();
        recordingPath = null;
        return 0;
    }

    /** Milliseconds of audio in the file; 0 when there is no such file. */
    public int GetVoiceFileDuration(String filePath) {
        File file = filePath == null ? null : new File(filePath);
        return file != null && file.isFile() ? (int) (file.length() / BYTES_PER_MS) : 0;
    }

    public int UploadRecordedFile(String filePath) {
        int code = authorized ? 0 : ITMGContext.ERR_AUTH;
        String fileId = "";
        if (code == 0) {
            try {
                fileId = "ptt_" + (uploads.size() + 1);
                uploads.put(fileId, Files.readAllBytes(new File(filePath).toPath()));
            } catch (IOException | RuntimeException e) {
                code = ITMGContext.ERR_INVALID;
                fileId = "";
            }
        }
        Intent data = ITMGContext.result(code, "");
        data.putExtra("file_path", filePath);
        data.putExtra("file_id", fileId);
        context.queue(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, data, null);
        return 0;
    }

    public int SpeechToText(String fileId, String language) {
        int code = !authorized ? ITMGContext.ERR_AUTH : uploads.containsKey(fileId) ? 0 : ITMGContext.ERR_INVALID;
        Intent data = ITMGContext.result(code, "");
        data.putExtra("file_id", fileId);
        data.putExtra("text", "");
        context.queue(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, data, null);
        return 0;
    }

    public int PlayRecordedFile(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return ITMGContext.ERR_INVALID;
        }
        playingPath = filePath;
        playingEnd = SystemClock.elapsedRealtime() + GetVoiceFileDuration(filePath);
        return 0;
    }

    public int StopPlayFile() {
        if (playingPath == null) {
            return ITMGContext.ERR_INVALID;
        }
        playingPath = null;
        return 0;
    }

    void poll() {
        if (playingPath != null && SystemClock.elapsedRealtime() >= playingEnd) {
            Intent data = ITMGContext.result(0, "");
            data.putExtra("file_path", playingPath);
            playingPath = null;
            context.queue(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, data, null);
        }
    }

    private static Intent recognition(int code, String filePath) {
        Intent data = ITMGContext.result(code, "");
        data.putExtra("file_path", filePath);
        data.putExtra("text", "");
        return data;
    }
}
