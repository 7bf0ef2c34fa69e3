/*
 * Stand-in for com.gme.TMG.ITMGPTT, the GME voice SDK's voice messages (see ITMGContext), which
 * can't be had here. The microphone hears what `speech` says (the example host's `voice say`): a
 * recording creates its file at the given path and, when stopped, fills it with a small header of
 * the words said (their UTF-8 length in 2 bytes, then the bytes) and silence for the time it ran
 * (8 kHz 16-bit mono, 16 bytes a millisecond). Streaming recognition and SpeechToText read the
 * words back from the recording's header ("" for silence). With `recognitionOnline` off, as on a
 * device without the recognition service, StopRecording's recognition fails with 32775 and the
 * file path. Uploads are kept in memory under a new file id; playback ends, with a PLAY_COMPLETE
 * event, after the file's duration.
 * Recording, upload and speech-to-text need an applied auth buffer for the initialised user.
 */
package com.gme.TMG;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ITMGPTT {
    private static final int BYTES_PER_MS = 16;
    /** Streaming recognition failed; the recording is kept. */
    private static final int ERR_RECOGNITION = 32775;

    /** What the user says into the microphone from now on; empty is silence. */
    public static String speech = "";
    /** Whether streaming recognition reaches its service. */
    public static boolean recognitionOnline = true;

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
                recognition(0, filePath, ""), null);
        return 0;
    }

    public int StopRecording() {
        if (recordingPath == null) {
            return ITMGContext.ERR_INVALID;
        }
        String path = recordingPath;
        recordingPath = null;
        int code = recognitionOnline ? 0 : ERR_RECOGNITION;
        byte[] words = speech.getBytes(StandardCharsets.UTF_8);
        ByteBuffer audio = ByteBuffer.allocate(2 + words.length
                + (int) (SystemClock.elapsedRealtime() - recordingStart) * BYTES_PER_MS);
        audio.putShort((short) words.length).put(words);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(audio.array());
        } catch (IOException e) {
            code = ITMGContext.ERR_INVALID;
        }
        context.queue(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
                recognition(code, path, code == 0 ? said(audio.rewind()) : ""), null);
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

    /** Milliseconds of audio in the file, after its header; 0 when there is no such file. */
    public int GetVoiceFileDuration(String filePath) {
        try {
            ByteBuffer recording = ByteBuffer.wrap(Files.readAllBytes(new File(filePath).toPath()));
            said(recording);
            return recording.remaining() / BYTES_PER_MS;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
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
        data.putExtra("text", code == 0 ? said(ByteBuffer.wrap(uploads.get(fileId))) : "");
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

    private static Intent recognition(int code, String filePath, String text) {
        Intent data = ITMGContext.result(code, "");
        data.putExtra("file_path", filePath);
        data.putExtra("text", text);
        return data;
    }

    /** The words in a recording's header ("" when it has none); leaves the buffer at the audio. */
    private static String said(ByteBuffer recording) {
        int length = recording.remaining() < 2 ? 0 : recording.getShort() & 0xffff;
        byte[] words = new byte[Math.min(length, recording.remaining())];
        recording.get(words);
        return new String(words, StandardCharsets.UTF_8);
    }
}
