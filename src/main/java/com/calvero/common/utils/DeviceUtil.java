/*
 * Supplies identifiers and a device description for requests. It keeps a per-check request UUID
 * that init replaces and an ANDROID_ID that has a random fallback for the life of the process.
 * getDeviceInfo gathers these with build, screen and locale values into one JSON object.
 */
package com.calvero.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Device identity and description for requests and reports.
 */
public class DeviceUtil {
    /**
     * Set to a random value at class load, so getUuid never returns null even before init runs.
     * The field is volatile, so a new id from init is seen by other threads.
     */
    private static volatile String uuid = UUID.randomUUID().toString();
    private static volatile String fallbackDeviceId;

    /**
     * Starts a new request UUID (one per network check).
     */
    public static void init() {
        uuid = UUID.randomUUID().toString();
    }

    public static String getUuid() {
        return uuid;
    }

    public static String getRequestUuid() {
        return getUuid();
    }

    /**
     * Settings.Secure.ANDROID_ID; when the device has none, a random id kept for this process.
     */
    public static String getDeviceId(Context context) {
        // A null context skips the lookup and goes straight to the fallback.
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The lock ensures only one fallback id is ever made, so concurrent callers all get
            // the same value for the life of the process; a new process makes a new one.
            synchronized (DeviceUtil.class) {
                if (fallbackDeviceId == null) {
                    // With the dashes removed, the fallback is 32 hex characters.
                    fallbackDeviceId = UUID.randomUUID().toString().replace("-", "");
                }
                id = fallbackDeviceId;
            }
        }
        return id;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getClientPlat() {
        return "android";
    }

    /**
     * The device as a JSON object with the fields deviceId, phoneModel, clientPlat, brand,
     * osVersion (release name), sdkInt, screenWidth and screenHeight (pixels) and language
     * (e.g. "en-US").
     */
    public static JSONObject getDeviceInfo(Activity activity) {
        JSONObject info = new JSONObject();
        JsonUtils.put(info, "deviceId", getDeviceId(activity));
        JsonUtils.put(info, "phoneModel", getPhoneModel());
        JsonUtils.put(info, "clientPlat", getClientPlat());
        JsonUtils.put(info, "brand", Build.BRAND);
        JsonUtils.put(info, "osVersion", Build.VERSION.RELEASE);
        JsonUtils.put(info, "sdkInt", Build.VERSION.SDK_INT);
        // With no activity, the screen fields are left out rather than set to zero; deviceId then
        // comes from the fallback.
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            JsonUtils.put(info, "screenWidth", metrics.widthPixels);
            JsonUtils.put(info, "screenHeight", metrics.heightPixels);
        }
        JsonUtils.put(info, "language", Locale.getDefault().toLanguageTag());
        return info;
    }
}
