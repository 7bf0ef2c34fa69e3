/*
 * Records push-to-talk voice messages with streaming speech recognition and reports each outcome
 * to a ChatAudioRecordCallback. startRecording stores the callback and language and starts the
 * engine. The completion event reaches handleRecordResult through onEvent, which either reports at
 * once or goes on to an upload and then to speech to text. Each of those steps raises a further
 * event that onEvent follows to the final report. recordInfo carries the current recording across
 * those events, and playRecording falls back on it. init must run first to set the engine and
 * register for events.
 */
package app.voice;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.gme.TMG.ITMGContext;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.global.inner.GmeErrorCodes;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.LogUtil2;

public class VoiceMessageManager implements EventListener {

    private static final String TAG = "[VoiceMassageMgr]";

    private ITMGContext engine;
    private ChatAudioRecordCallback callback;

    /**
     * Used when recording starts and again for any later SpeechToText step.
     */
    private String language;
    /**
     * Latest recording. It is replaced on a completion with any of the three named codes, then
     * read by later events and by playRecording.
     */
    private RecordInfo recordInfo;
    /**
     * Appended to default file names, so two recordings in the same millisecond get distinct
     * paths, e.g. gme_<millis>_0.ptt then gme_<millis>_1.ptt.
     */
    private int recordCounter = 0;

    public VoiceMessageManager() {
    }

    /**
     * Before startRecording sets a callback, results are dropped.
     */
    private void notifyRecordFinish(int code, String msg, RecordInfo info) {
        if (callback != null) {
            callback.onRecordFinish(code, msg, info);
        }
    }

    /**
     * The recording's path and duration.
     */
    private RecordInfo newRecordInfo(String filePath) {
        RecordInfo info = new RecordInfo();
        info.setRecordedPath(filePath);
        info.setDuration(engine.GetPTT().GetVoiceFileDuration(filePath));
        return info;
    }

    /**
     * Success builds a new RecordInfo and reports 200. The two other named codes build it too and
     * continue the chain (upload, speech to text), which reports it. Any other code reports the
     * previous recordInfo, which may be null. The return value is the field, which may belong to
     * an earlier recording.
     */
    private RecordInfo handleRecordResult(Intent data) {
        // A completion event without data is reported as 300 with no record.
        if (data == null) {
            notifyRecordFinish(300, "The data is null!", null);
            return null;
        }

        // A missing result extra gives codeUnknown, which falls to the final branch.
        int result = data.getIntExtra("result", GmeErrorCodes.codeUnknown);
        LogUtil2.info(TAG,"Record complete.");

        if (result == GmeErrorCodes.codeSuccess) {
            recordInfo = newRecordInfo(data.getStringExtra("file_path"));

            String text = data.getStringExtra("text");
            // Recognized text from the streaming session, stored as given.
            recordInfo.setConvertText(text);

            notifyRecordFinish(200, "Success.", recordInfo);
        } else if (result == GmeErrorCodes.codeRecognitionFailed) {
            String filePath = data.getStringExtra("file_path");
            recordInfo = newRecordInfo(filePath);
            // The upload-complete event then starts SpeechToText, or reports the upload failure.
            engine.GetPTT().UploadRecordedFile(filePath);
        } else if (result == GmeErrorCodes.codeUploadedForSpeechToText) {
            recordInfo = newRecordInfo(data.getStringExtra("file_path"));
            String fileId = data.getStringExtra("file_id");
            // The speech-to-text-complete event then reports this record with its text.
            engine.GetPTT().SpeechToText(fileId, language);
        } else {
            LogUtil2.info(TAG,"Recording,please wait.");
            notifyRecordFinish(result, "", recordInfo);
        }

        return recordInfo;
    }

    @Override
    public void onEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
        // Stays codeUnknown when an event has no data.
        int errorCode = GmeErrorCodes.codeUnknown;

        if (data != null) {
            errorCode = data.getIntExtra("result", errorCode);
        }

        if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE) {
            LogUtil2.info(TAG,"Record complete.");
            LogUtil2.info(TAG,"type is " + eventType, "error code is " + errorCode);
            handleRecordResult(data);
        } else if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING) {
            LogUtil2.info(TAG,"Record running.");
            LogUtil2.info(TAG,"type is " + eventType, "error code is " + errorCode);
        } else if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE) {
            LogUtil2.info(TAG,"type is " + eventType, "error code is " + errorCode);
            // A successful upload moves to speech to text with the stored language.
            if (errorCode == GmeErrorCodes.codeSuccess) {
                String fileId = data.getStringExtra("file_id");
                engine.GetPTT().SpeechToText(fileId, language);
            } else {
                // A failed upload reports its code with the record built at completion.
                notifyRecordFinish(errorCode, "", recordInfo);
            }
        } else if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE) {
            // The record built when the chain started gets the converted text and is reported once.
            if (errorCode == GmeErrorCodes.codeSuccess && recordInfo != null) {
                recordInfo.setConvertText(data.getStringExtra("text"));
                notifyRecordFinish(200, "Success.", recordInfo);
            } else {
                // A failure, or text with no record, reports the code and whatever recordInfo
                // holds.
                notifyRecordFinish(errorCode, "", recordInfo);
            }
        }
    }

    /**
     * Registering the same manager again keeps one set entry.
     */
    public void init(ITMGContext engine) {
        this.engine = engine;
        EventDispatcher.getInstance().addListener(this);
    }

    /**
     * Passes an empty room id, which the provider turns into "0". Call this after setParams, or a
     * null buffer is applied.
     */
    public void applyAuthBuffer() {
        byte[] authBuffer = AuthBufferProvider.getInstance().createAuthBuffer("");
        engine.GetPTT().ApplyPTTAuthbuffer(authBuffer);
    }

    /**
     * An empty path falls back to the last recording. With none, the empty or null path is still
     * passed to the engine.
     */
    public int playRecording(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            if (recordInfo != null) {
                filePath = recordInfo.getRecordedPath();
            } else {
                LogUtil2.warn(TAG,"There is no history record.");
            }
        }

        int result = engine.GetPTT().PlayRecordedFile(filePath);

        if (result == 0) {
            return 200;
        }
        return result;
    }

    /**
     * Replaces the callback on every call, so results go to the latest caller.
     */
    public int startRecording(final Activity activity, String filePath, String language, ChatAudioRecordCallback callback) {
        this.callback = callback;

        if (TextUtils.isEmpty(language)) {
            // The stored language, whether given or looked up here, is used for recording and for
            // later speech to text.
            language = LanguageUtil.getSupportedLanguage(activity);
        }
        this.language = language;

        if (TextUtils.isEmpty(filePath)) {
            // default path in the app's external files directory
            filePath = activity.getExternalFilesDir(null).getAbsolutePath() + "/gme_" + System.currentTimeMillis() + "_" + recordCounter++ + ".ptt";
        }

        int result = engine.GetPTT().StartRecordingWithStreamingRecognition(filePath, this.language);

        if (result == 0) {
            return 200;
        }
        return result;
    }

    /**
     * Same 0 to 200 mapping. Unlike RealTimeVoiceManager, these engine calls catch nothing, so
     * exceptions reach the caller.
     */
    public int stopPlayback() {
        int result = engine.GetPTT().StopPlayFile();

        if (result == 0) {
            return 200;
        }
        return result;
    }

    public int stopRecording() {
        int result = engine.GetPTT().StopRecording();

        if (result == 0) {
            return 200;
        }
        return result;
    }

    public int cancelRecording() {
        int result = engine.GetPTT().CancelRecording();

        if (result == 0) {
            return 200;
        }
        return result;
    }
}
