/*
 * Stand-in for the TPNS push SDK's settings (com.tencent.android.tpush), which can't be had here:
 * the app's access id and key that registerPush registers with, kept for the process.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static String accessId;
    static String accessKey;

    public static void setAccessId(Context context, String id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }
}
