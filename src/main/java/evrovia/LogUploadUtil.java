/*
 * Sends diagnostic data to the server: every file in the report directory that ReportFileUtil
 * writes into, or a signed GET naming a question and its message.
 */
package evrovia;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.SignUtil;

import request.CommonParams;
import storage.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogUploadUtil {
    private static String logUploadPath = "api/log/upload";
    private static String messageUploadPath = "uout/other/upload/faq/clientMessagesLogger";

    /**
     * The callback gets the upload result, or onFailure with code 3003 when there is nothing to
     * send; a null callback is allowed.
     */
    public static void uploadLogFiles(Context context, BaseCallback callback) {
        List<File> files = FileHelper.listFiles(context, ReportFileUtil.reportDirName);
        if (files == null || files.size() == 0) {
            LogUtil2.error("[UploadUtil]", "file list is null.");
            if (callback != null) {
                callback.onFailure(3003, "file is empty.");
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        CommonParams.putCommonParams(params);
        CommonParams.putUploadParams(params);
        Map<String, List<File>> fileParams = new HashMap<>();
        // All report files go as one multipart list under the single key "files", next to the
        // common and upload parameters.
        fileParams.put("files", files);
        new BaseModel().uploadFiles(logUploadPath, params, fileParams, callback);
    }

    /**
     * Does nothing when either ID is null or empty; the response is not processed.
     */
    public static void uploadQuestionMessage(String questionId, String questionMessagesId) {
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(questionMessagesId)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        CommonParams.putMessageParams(map);
        CommonParams.putCommonParams(map);
        map.put("questionId", questionId);
        map.put("questionMessagesId", questionMessagesId);
        // The signature covers the map as it stands here, so any parameter added after this line
        // would not be covered by it.
        map.put("sign", SignUtil.sign(map));
        new BaseModel().get(messageUploadPath, map, new BaseCallback(AppContextHolder.getContext().getApplicationContext(), false) {
            @Override
            protected void onSuccess(JSONObject json) {
            }
        });
    }
}
