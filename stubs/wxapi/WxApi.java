/*
 * Stand-in for the WeChat open SDK's api object (renamed here), which can't be had. The WeChat app
 * is played by WxAppActivity: the app counts as installed when that activity is in the manifest;
 * sendReq checks the request, writes it into a Bundle and starts the app for a result, so WeChat's
 * answer comes back through the asking activity's onActivityResult.
 */
package wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import wxmessage.SendMessageReq;

public class WxApi {

    /** The request code the WeChat app is started with. */
    public static final int REQUEST_CODE = 0x7c01;

    private Context context;
    private final String appId;
    private boolean registered;

    WxApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Registers the app id the api was made for; any other id is refused. */
    public boolean registerApp(String appId) {
        registered = !TextUtils.isEmpty(appId) && appId.equals(this.appId);
        return registered;
    }

    public boolean isWXAppInstalled() {
        return context != null && context.getPackageManager().resolveActivity(new Intent(context, WxAppActivity.class), 0) != null;
    }

    /** False when the api is not registered, the request's fields are incomplete, or no activity can wait for the answer. */
    public boolean sendReq(SendMessageReq req) {
        // The SDK's sendReq also works from a non-activity context such as the application
        // context, but this stub returns false unless the context is an Activity, because it must
        // wait for an activity result.
        if (!registered || req == null || !req.checkParams() || !(context instanceof Activity)) {
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString(WxAppActivity.EXTRA_APP_ID, appId);
        ((Activity) context).startActivityForResult(new Intent(context, WxAppActivity.class).putExtras(bundle), REQUEST_CODE);
        return true;
    }

    public void destroy() {
        registered = false;
        context = null;
    }
}
