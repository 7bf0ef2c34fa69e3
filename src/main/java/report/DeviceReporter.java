/*
 * Sends one signed device report, with the app fields followed by every key in deviceInfo.
 */
package report;

import android.app.Activity;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.LogUtil2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import request.CommonParams;
import service.ServiceBase;

import org.json.JSONObject;

/** Reports the device (DeviceUtil.getDeviceInfo's fields) to the platform once the protocol is agreed. */
public class DeviceReporter {
    private static final String TAG = "[DeviceReporter]";

    public static void report(Activity activity, JSONObject deviceInfo) {
        Map<String, Object> params = new HashMap<>();
        CommonParams.addAppParams(params);
        // Every value is sent as its optString text, so numbers and booleans become strings. A
        // device key equal to an app field such as "appId" replaces it, because it is put later.
        for (Iterator<String> keys = deviceInfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            CommonParams.put(params, key, deviceInfo.optString(key));
        }
        // The sign is added after all device fields so it covers them.
        CommonParams.addBodySign(params);
        // Only success is handled here, and it is only logged.
        new ServiceBase().post("uout/info/report/device", params, new BaseCallback(activity, false) {
            @Override
            protected void onSuccess(JSONObject data) {
                LogUtil2.info(TAG, "device reported");
            }
        });
    }
}
