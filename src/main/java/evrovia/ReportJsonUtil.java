/*
 * Guarded setters for report JSON: each call is skipped while NetToolManager.checkPaused shows a
 * report file write in progress, and empty names are ignored.
 */
package evrovia;

import android.text.TextUtils;

import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.utils.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告JSON写入工具类
 */
public class ReportJsonUtil {

    /**
     * Keeps any existing value: a name already present in dataRoot is left as it is.
     */
    public static void putJsonObjectIfAbsent(JSONObject dataRoot, String name, JSONObject value) {
        if (NetToolManager.checkPaused) {
            LogUtil2.warn("[ReportJsonUtil]", "json is writing...");
            return;
        }
        if (dataRoot == null) {
            dataRoot = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(name) && !dataRoot.has(name)) {
                dataRoot.put(name, value);
            }
        } catch (Exception e) {
            LogUtil2.log("when add name:" + name + ",failed, with->" + e.getMessage());
        }
    }

    /**
     * Unlike putJsonObjectIfAbsent, this replaces any existing value under the name.
     */
    public static void putJsonValue(JSONObject dataRoot, String name, Object value) {
        if (NetToolManager.checkPaused) {
            LogUtil2.warn("[ReportJsonUtil]", "json is writing...");
            return;
        }
        if (dataRoot == null) {
            dataRoot = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(name)) {
                dataRoot.put(name, value);
            }
        } catch (JSONException e) {
            LogUtil2.log("when add name:" + name + ",value:" + value + ",failed, with->" + e.getMessage());
        }
    }
}
