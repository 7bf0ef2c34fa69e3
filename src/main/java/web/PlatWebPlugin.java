/*
 * Object exposed to page JavaScript through @JavascriptInterface. It returns app and device info
 * as JSON strings and reads CP custom params from the hosting activity. It also copies text to the
 * clipboard, shows toasts, closes the page, uploads logs and starts a manual network check. The
 * activity is held weakly. The info getters, copy and close return empty or early when it is gone
 * or finishing; toast, log upload and net check pass the reference on unchecked.
 */
package web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

import ui.MessageUtil;
import upload.LogUploader;

public class PlatWebPlugin {

    /**
     * Weak, so the bridge object the WebView holds does not keep a finished activity alive.
     */
    protected WeakReference<Activity> activityRef;

    public PlatWebPlugin(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public String getPlatAppInfo() {
        LogUtil2.info("[PlatWebPlugin]getPlatAppInfo...");
        // null makes WebUtils build a new map; a failed JSON conversion yields an empty string
        // rather than null.
        Map<String, String> map = WebUtils.getAppInfoParams(null);
        JSONObject jsonObject = JsonUtils.toJson(map);
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return "";
    }

    @JavascriptInterface
    public String getCpCustomParams() {
        LogUtil2.info("[PlatWebPlugin]getCpCustomParams...");
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return "";
        }
        // The host must be a PlatWebActivity, or this cast throws ClassCastException.
        return ((PlatWebActivity) activity).getCpCustomParams();
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil2.info("[PlatWebPlugin]getDeviceInfo...");
        JSONObject jsonObject = null;
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            jsonObject = JsonUtils.toJson(WebUtils.getDeviceInfoParams(null, activity));
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void toCopy(String text) {
        LogUtil2.info("[PlatWebPlugin]toCopy...");
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any exception, including one from a null text, is caught and logged only in debug
        // builds. The toast shows the untrimmed text followed by the localized success string.
        try {
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text.trim());
            MessageUtil.showMessage(activity, text + " " + RUtil.getString(activity, "string_ucenter_tocope_success_toast"));
        } catch (Exception e) {
            if (PlatInfo.isDebug()) {
                LogUtil2.errorWithTag("[PlatWebPlugin]", "toCopy error:" + e.toString());
            }
        }
    }

    @JavascriptInterface
    public void webClose() {
        LogUtil2.info("[PlatWebPlugin]webClose...");
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    @JavascriptInterface
    public void showToastForJS(String message) {
        LogUtil2.infoWithTag("[PlatWebPlugin]", "showToastForJS...");
        // activityRef.get() may be null here and is passed on without a check.
        MessageUtil.showToast(activityRef.get(), message);
    }

    /**
     * A JavaScript call with three arguments lands here and uploads through LogUploader.uploadLog;
     * four arguments select the time-range overload below.
     */
    @Deprecated
    @JavascriptInterface
    public void uploadLog(String questionId, String questionMessagesId, String str3) {
        LogUtil2.infoWithTag("[PlatWebPlugin]", "uploadLog questionId=", questionId, "questionMessagesId=", questionMessagesId);
        LogUploader.uploadLog(activityRef.get(), questionId, questionMessagesId);
    }

    @JavascriptInterface
    public void uploadLog(String questionId, String questionMessagesId, String startTime, String endTime) {
        LogUtil2.infoWithTag("[PlatWebPlugin]", "uploadLog questionId=", questionId, "questionMessagesId=", questionMessagesId, "startTime=", startTime, "endTime=", endTime);
        LogUploader.uploadLogInRange(activityRef.get(), questionId, questionMessagesId, startTime, endTime);
    }

    @JavascriptInterface
    public void startCheckNet(String key, String value) {
        LogUtil2.infoWithTag("[PlatWebPlugin]", "startCheckNet...");
        // Nothing happens when no net tool manager is available.
        INetTool iNetTool = CALVERO.getInstance().getNetToolManager();
        if (iNetTool != null) {
            iNetTool.checkNetSdkManual(activityRef.get(), key, value);
        }
    }
}
