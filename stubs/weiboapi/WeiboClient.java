/*
 * Stand-in for the Weibo SDK's share api (renamed here), which can't be had. The Weibo app is
 * played by WeiboAppActivity: the app counts as installed when that activity is in the manifest;
 * sendRequest checks the message and starts the app for a result, so Weibo's answer comes back
 * through the asking activity's onActivityResult.
 */
package weiboapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import weibomodel.WeiboMessage;

public class WeiboClient {

    /** The request code the Weibo app is started with. */
    public static final int REQUEST_CODE = 10001;

    private final Activity activity;
    private final String appKey;
    private boolean registered;

    WeiboClient(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public boolean register() {
        registered = !TextUtils.isEmpty(appKey);
        return registered;
    }

    public boolean isInstalled() {
        return activity.getPackageManager().resolveActivity(new Intent(activity, WeiboAppActivity.class), 0) != null;
    }

    /** False when not registered or the message has neither text nor image. */
    public boolean sendRequest(Activity activity, WeiboRequest request) {
        WeiboMessage message = request == null ? null : request.message;
        boolean hasText = message != null && message.textObject != null && !TextUtils.isEmpty(message.textObject.text);
        boolean hasImage = message != null && message.imageObject != null && message.imageObject.getImageData() != null;
        if (!registered || (!hasText && !hasImage)) {
            return false;
        }
        Intent intent = new Intent(activity, WeiboAppActivity.class)
                .putExtra("_weibo_appKey", appKey)
                .putExtra("_weibo_transaction", request.transactionId)
                .putExtra("_weibo_message_text", hasText ? message.textObject.text : null)
                .putExtra("_weibo_message_image", hasImage ? message.imageObject.getImageData() : null);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }
}
