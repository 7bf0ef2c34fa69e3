/*
 * Looks up the device's IP address and hands it to one static IpResultCallback. startGetIp first
 * asks the platform's own "ip" endpoint, sending device parameters. If that request fails,
 * requestOutNetIp falls back to a public lookup service chosen by PlatInfo.isCn(). Each successful
 * path stores the result in NetToolManager.reportType and then calls onIpObtained, so the value
 * reaches onIpResult. A failed fallback, a missing network or an exception while building the
 * first request ends in onIpFailed instead. setCallback should be called before startGetIp,
 * because results that arrive while the callback is null are dropped.
 */
package evrovia;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.DeviceUtil;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import callback.IpResultCallback;

import org.json.JSONObject;

public class IpUtil {

    /**
     * Single listener shared by every request path; setCallback replaces it rather than adding to
     * it, so only the latest one registered is notified.
     */
    private static IpResultCallback callback;

    static void onIpObtained() {
        deliverIp();
    }

    /**
     * Called from the failure branch of the platform request started in startGetIp.
     */
    static void requestOutNetIp() {
        requestOutNetIpByPlatform();
    }

    public static void setCallback(IpResultCallback callback) {
        IpUtil.callback = callback;
    }

    /**
     * Forwards the value held in reportType to the callback.
     */
    private static void deliverIp() {
        LogUtil2.info("[IpUtil]", "deliverIp...");
        if (callback != null) {
            callback.onIpResult(NetToolManager.getInstance().reportType);
        }
    }

    public static void startGetIp() {
        LogUtil2.info("[IpUtil]", "Start get IP.");
        // A failure here is not reported to the listener directly but starts the public lookup, so
        // onIpFailed comes only from that second attempt or from requestPlatIp's own checks.
        requestPlatIp(new BaseCallback(AppContextHolder.getContext().getApplicationContext(), false) {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                requestOutNetIp();
            }

            @Override
            protected void onSuccess(JSONObject json) {
                // The obtained value travels through reportType, which deliverIp reads back.
                NetToolManager.getInstance().reportType = JsonUtils.getString(json, "reason");
                onIpObtained();
            }
        });
    }

    private static void notifyFailure() {
        if (callback != null) {
            callback.onIpFailed();
        }
    }

    private static void requestOutNetIpByPlatform() {
        // Picks which public lookup to use; the two read different JSON fields from their
        // responses, "cip" and "ip".
        if (PlatInfo.isCn()) {
            requestOutNetIpCn();
        } else {
            requestOutNetIpGlobal();
        }
    }

    private static void requestOutNetIpCn() {
        LogUtil2.info("[IpUtil]", "start requestOutNetIpCn.");
        BaseModel model = new BaseModel();
        String url = "http://pv.sohu.com/cityjson?ie=utf-8";
        model.getIp(url, null, new BaseCallback(AppContextHolder.getContext().getApplicationContext(), false) {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // The public lookup is the last attempt, so its failure is reported as onIpFailed.
                notifyFailure();
            }

            @Override
            protected void onSuccess(JSONObject json) {
                NetToolManager.getInstance().reportType = JsonUtils.getString(json, "cip");
                onIpObtained();
            }
        });
    }

    private static void requestOutNetIpGlobal() {
        LogUtil2.info("[IpUtil]", "start requestOutNetIpGlobal.");
        BaseModel model = new BaseModel();
        String url = "https://whatismyip.akamai.com/";
        model.getIp(url, null, new BaseCallback(AppContextHolder.getContext().getApplicationContext(), false) {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                notifyFailure();
            }

            @Override
            protected void onSuccess(JSONObject json) {
                NetToolManager.getInstance().reportType = JsonUtils.getString(json, "ip");
                onIpObtained();
            }
        });
    }

    private static void requestPlatIp(BaseCallback responseCallback) {
        try {
            // DeviceUtil is initialised before its getters below supply the request parameters.
            DeviceUtil.init();
            LogUtil2.info("[IpUtil]", "requestPlatIp: start to requestPlatIp.");
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(AppContextHolder.getContext().getApplicationContext());
            LogUtil2.info("[IpUtil]", "requestPlatIp: " + networkAvailable);
            // Without a network the fallback lookup is skipped and the listener is told of failure
            // at once.
            if (networkAvailable) {

                Map<String, Object> params = new HashMap<>();
                params.put("deviceId", DeviceUtil.getDeviceId(AppContextHolder.getContext().getApplicationContext()));
                params.put("clientPlat", DeviceUtil.getClientPlat());
                params.put("phoneModel", DeviceUtil.getPhoneModel());
                params.put("requestUUID", DeviceUtil.getRequestUuid());
                BaseModel model = new BaseModel();
                String url = "ip";
                // The relative path "ip" goes to getRaw, and responseCallback's onSuccess or
                // onFailure decides what happens next.
                model.getRaw(url, params, responseCallback);
            } else {
                LogUtil2.warn("[IpUtil]", "requestPlatIp: please check network first.");
                notifyFailure();
            }
        } catch (Exception e) {
            notifyFailure();
            e.printStackTrace();
        }
    }
}
