/*
 * Static fields carry state from show to the activity's later calls: show sets pendingCallback and
 * pendingParam, and answer reads them. answer clears the callback, so whichever of success,
 * failure or close comes first is the only result the game hears. A second show before the first
 * answer replaces the pending callback, and the first game callback is then never called.
 */
package com.calvero.client.ui.activecode;

import android.app.Activity;

import app.config.SdkStateHolder;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import request.CommonParams;
import service.ServiceBase;
import ui.MessageUtil;

import org.json.JSONObject;

/**
 * The gift (active) code exchange. show() opens ActiveCodeActivity, where the user enters a gift
 * code; redeem() sends it with the logged-in user and the game's role (the param, JSON) to the
 * server. The game's callback hears 200 with the reward, the server's code with its message, or
 * 1200 when the user closes the dialog.
 */
public class ActiveCodeManager {
    private static final String TAG = "[ActiveCodeManager]";
    private static GenericCallBack pendingCallback;
    private static String pendingParam;

    public static void show(GenericCallBack callback, String param) {
        pendingCallback = callback;
        pendingParam = param;
        AppContextHolder.startActivity(AppContextHolder.getContext(), ActiveCodeActivity.class,
                ActiveCodeActivity.paramExtraKey, param);
    }

    /** Tells the game the result once; later results of the same dialog are dropped. */
    static void answer(int code, Object data) {
        GenericCallBack callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            // Hands back pendingParam, the one stored by show, not the param the activity passed
            // to redeem; pendingParam itself is never cleared.
            callback.onGenericCallBack(code, pendingParam, data);
        }
    }

    static void redeem(Activity activity, String code, String param) {
        // When toMap gives null, an empty map takes its place, so the request still carries the
        // code, the user and the token.
        Map<String, Object> params = JsonUtils.toMap(param);
        if (params == null) {
            params = new HashMap<>();
        }
        CommonParams.put(params, "giftCode", code);
        CommonParams.put(params, "uid", SdkStateHolder.getUid());
        CommonParams.put(params, "accessToken", SdkStateHolder.getToken());
        CommonParams.addAppParams(params);
        CommonParams.addDeviceParams(params);
        CommonParams.addBodySign(params);
        new ServiceBase().post("uout/third/gift/code/exchange", params, new BaseCallback(activity) {
            @Override
            protected void onSuccess(JSONObject data) {
                LogUtil2.info(TAG, "redeemed ", code);
                // Success reports 200 with the response's "reward" value, then closes the dialog
                // on the UI thread.
                answer(200, JsonUtils.getString(data, "reward"));
                activity.runOnUiThread(activity::finish);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                MessageUtil.showToast(activity, message);
                // On failure the user sees the message as a toast, the game gets the server's
                // code, and the dialog is closed as well, so the user must reopen it to try
                // another code.
                answer(errorCode, message);
                activity.runOnUiThread(activity::finish);
            }
        });
    }
}
