/*
 * Stand-in for the TPNS push SDK's registration (com.tencent.android.tpush), which can't be had
 * here: it registers the device with the app's access id and key (XGPushConfig) and answers on the
 * main thread with the device token, a digest of the id, the key, the app's package and the device
 * (its build fingerprint and ANDROID_ID), so the same app on the same device gets the same token;
 * without an access id it fails.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import app.screenshot.HexDigest;

public class XGPushManager {
    /** The access id is not set. */
    static final int ERR_NO_ACCESS_ID = 10004;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String id = XGPushConfig.accessId;
        if (TextUtils.isEmpty(id)) {
            main.post(() -> callback.onFail(null, ERR_NO_ACCESS_ID, "access id is missing"));
            return;
        }
        String token = HexDigest.digest("SHA-1", id, XGPushConfig.accessKey, context.getPackageName(),
                Build.FINGERPRINT, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        main.post(() -> callback.onSuccess(token, 0));
    }
}
