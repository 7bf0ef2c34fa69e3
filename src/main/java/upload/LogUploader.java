package upload;

import android.app.Activity;

import com.calvero.common.utils.LogUtil2;

/**
 * Placeholder until the log upload of the network-diagnosis issue lands (its LogUploader, which
 * ends in LogUploadUtil, replaces this file at merge): the web bridge's uploadLog calls compile
 * and are logged, nothing is uploaded.
 */
public class LogUploader {

    public static void uploadLog(Activity activity, String questionId, String questionMessagesId) {
        LogUtil2.warn("[LogUploader]", "log upload not available yet: ", questionId, " ", questionMessagesId);
    }

    public static void uploadLogInRange(Activity activity, String questionId, String questionMessagesId,
                                        String startTime, String endTime) {
        LogUtil2.warn("[LogUploader]", "log upload not available yet: ", questionId, " ", questionMessagesId,
                " ", startTime, "-", endTime);
    }
}
