/*
 * Sends the report files on disk to the log server through LogUploadUtil, then always reports the
 * question and message ids to the platform, whatever the upload's result. ReportFileUtil.uploading
 * is shared state: it is set before the request and cleared in both callbacks, so it stays set
 * only while a request is in flight. uploadLogInRange only logs its times and delegates.
 */
package upload;

import android.app.Activity;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.LogUtil2;

import evrovia.LogUploadUtil;
import evrovia.ReportFileUtil;

import org.json.JSONObject;

/**
 * The FAQ page's log upload: the SDK's logs on disk (the network reports) go to the log server,
 * then the question and message they belong to are told to the platform, whether the upload
 * worked or not. Uploaded reports are deleted, as after a network check.
 */
public class LogUploader {
    private static final String TAG = "[LogUploader]";

    public static void uploadLog(final Activity activity, final String questionId, final String questionMessagesId) {
        // Marks the upload in progress, as the network check does, so that uploadNextTime
        // doesn't send the same reports again meanwhile.
        ReportFileUtil.uploading = true;
        LogUploadUtil.uploadLogFiles(activity, new BaseCallback(activity) {
            @Override
            public void onFailure(int errorCode, String responseMsg) {
                super.onFailure(errorCode, responseMsg);
                // Cleared on failure too, so a failed upload doesn't leave the flag set; the
                // report files are not deleted on this path.
                ReportFileUtil.uploading = false;
                LogUploadUtil.uploadQuestionMessage(questionId, questionMessagesId);
            }

            @Override
            protected void onSuccess(JSONObject responseData) {
                // Reports are deleted only on success, and the deletion is started before the flag
                // is cleared.
                ReportFileUtil.deleteReportsAsync(activity);
                ReportFileUtil.uploading = false;
                // Both callbacks end with this same call, so the platform always learns of the
                // question and message ids.
                LogUploadUtil.uploadQuestionMessage(questionId, questionMessagesId);
            }
        });
    }

    /**
     * As uploadLog: LogUploadUtil sends the reports whole, so the times only go into the log.
     */
    public static void uploadLogInRange(Activity activity, String questionId, String questionMessagesId,
                                        String startTime, String endTime) {
        LogUtil2.info(TAG, "uploadLogInRange ", startTime, " - ", endTime);
        uploadLog(activity, questionId, questionMessagesId);
    }
}
