/*
 * Receives request outcomes: subclasses handle the success object, and the shared failure handler
 * logs each error and may show a toast for it.
 */
package com.calvero.common.okhttp;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.LogUtil2;

import ui.MessageUtil;

import org.json.JSONObject;

public abstract class BaseCallback {
    private Context context;
    private boolean showErrorToast = true;

    public BaseCallback(Context context) {
        this.context = context;
    }

    
    public BaseCallback(Context context, boolean showErrorToast) {
        this.context = context;
        this.showErrorToast = showErrorToast;
    }

    protected abstract void onSuccess(JSONObject responseData);

    public void onFailure(int errorCode, String responseMsg) {
        LogUtil2.error("BaseCallback|fail\uff5c"+errorCode, responseMsg);
        if (showErrorToast && context!=null) {
            // Only -1000, set when a response cannot be parsed, and -200, set when no network is
            // found, raise a toast; every other code is only logged. The -1000 text ends with the
            // code.
            if (errorCode == -1000) {
                MessageUtil.showToast((Activity) context, RUtil.getString((Activity) context, "string_unknown_error_toast") + errorCode);
            }else if(errorCode == -200){
                MessageUtil.showToast((Activity) context, RUtil.getString(context, "string_network_error_toast"));
            }
        }

    }

}
