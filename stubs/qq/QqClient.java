/*
 * Stand-in for the QQ open SDK's client (renamed here), which can't be had. The QQ app is played
 * by QqAppActivity: share checks the request Bundle, keeps the listener and starts the app for a
 * result (request code 10103); handleResult reads the app's answer from the asking activity's
 * onActivityResult and tells the kept listener (else the one given), as QQ's own SDK does.
 */
package qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class QqClient {

    public static final int REQUEST_SHARE = 10103;

    /** The listener of the share waiting for the app's answer. */
    private static QqListener pending;

    private final String appId;
    private final Context context;

    private QqClient(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static QqClient create(String appId, Context context) {
        return new QqClient(appId, context);
    }

    /**
     * req_type 1 (link) needs title and targetUrl, req_type 5 (image) an existing imageLocalUrl; a
     * bad request is answered at once with onError.
     */
    public void share(Activity activity, Bundle params, QqListener listener) {
        String error = TextUtils.isEmpty(appId) ? "no app id"
                : params.getInt("req_type") == 1 ? (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl")) ? "link share needs title and targetUrl" : null)
                : params.getInt("req_type") == 5 ? (params.getString("imageLocalUrl") == null || !new File(params.getString("imageLocalUrl")).isFile() ? "no image at " + params.getString("imageLocalUrl") : null)
                : "unknown req_type " + params.getInt("req_type");
        if (error != null) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(new QqError(-6, error)));
            }
            return;
        }
        pending = listener;
        activity.startActivityForResult(new Intent(activity, QqAppActivity.class).putExtras(params).putExtra("appid", appId), REQUEST_SHARE);
    }

    /** The app's answer: cancelled, or "key_response" JSON with ret 0 (done) or an error code and msg. */
    public static void handleResult(int requestCode, int resultCode, Intent data, QqListener listener) {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        QqListener target = pending != null ? pending : listener;
        pending = null;
        if (target == null) {
            return;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        if (resultCode == Activity.RESULT_CANCELED || response == null) {
            target.onCancel();
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("ret", -1) == 0) {
                target.onComplete(json);
            } else {
                target.onError(new QqError(json.optInt("ret", -1), json.optString("msg")));
            }
        } catch (JSONException e) {
            target.onError(new QqError(-4, "bad response " + response));
        }
    }
}
