/*
 * Adds the shared fields to a request's parameter map. Each add method writes fixed keys and
 * leaves out null values, and one of the sign methods must be called last. The second group of
 * helpers builds the log server's requests from the same field sets.
 */
package request;

import android.os.Build;

import app.config.SdkStateHolder;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.DeviceUtil;
import com.calvero.common.utils.SignUtil;

import java.util.Map;

/**
 * The platform requests' common fields. Every value goes in as a String (a GET sends each value as
 * a String); the sign, over all fields put before it, comes last.
 */
public class CommonParams {

    /** Puts a field; a null value is left out. */
    public static void put(Map<String, Object> params, String key, String value) {
        // Leaving out null values keeps them out of the request and out of the sign.
        if (value != null) {
            params.put(key, value);
        }
    }

    public static void addDeviceParams(Map<String, Object> params) {
        // The device id is read through the app-wide context, so no Context parameter is needed.
        put(params, "deviceId", DeviceUtil.getDeviceId(AppContextHolder.getContext()));
        put(params, "model", DeviceUtil.getPhoneModel());
    }

    public static void addAppParams(Map<String, Object> params) {
        put(params, "appId", PlatInfo.getAppId());
        put(params, "channelId", PlatInfo.getChannelId());
    }

    public static void addPlatformParams(Map<String, Object> params) {
        put(params, "clientPlat", DeviceUtil.getClientPlat());
        put(params, "osVersion", Build.VERSION.RELEASE);
    }

    /** The channel user: its id, its token and its name. */
    public static void addLoginParams(Map<String, Object> params, String openId, String openKey, String name) {
        put(params, "openId", openId);
        put(params, "openKey", openKey);
        put(params, "userName", name);
    }

    /** The sign of a request sent in its body. */
    public static void addBodySign(Map<String, Object> params) {
        // The sign is computed over the map as it stands now and stored under "sign"; fields added
        // afterwards are not covered.
        params.put("sign", SignUtil.sign(params));
    }

    /** The sign of a request sent in its query. */
    public static void addQuerySign(Map<String, Object> params) {
        params.put("sign", SignUtil.sign(params));
    }

    // The log server's fields.

    /** The app, the device and its platform. */
    public static void putCommonParams(Map<String, Object> params) {
        // The app, device and platform fields are added in that order.
        addAppParams(params);
        addDeviceParams(params);
        addPlatformParams(params);
    }

    /** A report upload's own fields: the check it comes from and the signed-in user. */
    public static void putUploadParams(Map<String, Object> params) {
        // Each value is read from the current SDK state; one that is null, such as a uid before
        // login, is left out.
        put(params, "requestUUID", DeviceUtil.getRequestUuid());
        put(params, "cpUid", SdkStateHolder.getCpUid());
        put(params, "uid", SdkStateHolder.getUid());
    }

    /** A FAQ message's sender: the signed-in user and its token. */
    public static void putMessageParams(Map<String, Object> params) {
        put(params, "uid", SdkStateHolder.getUid());
        // Like reportOrder's accessToken, the token is sent only when SdkStateHolder has one.
        put(params, "accessToken", SdkStateHolder.getToken());
    }
}
