/*
 * Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget, 4.x), which can't be had
 * here: it can show when the Facebook app (FacebookActivity) is there; show checks the app id and
 * the content, then starts the app for a result, which the registered callback hears through the
 * callback manager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * This is true only when the Facebook app can be started, for either content type; the SDK can
     * also show link content in a web dialog without the app.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        Context context = FacebookSdk.getApplicationContext();
        return context != null && context.getPackageManager().resolveActivity(new Intent(context, FacebookActivity.class), 0) != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_SHARE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                callback.onCancel();
            } else if (data.getStringExtra("error") != null) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(new Sharer.Result(data.getStringExtra("postId")));
            }
        });
    }

    public void show(ShareContent content) {
        String problem = TextUtils.isEmpty(FacebookSdk.getApplicationId())
                ? "A valid Facebook app id must be set in the AndroidManifest.xml or set by calling FacebookSdk.setApplicationId"
                : content.problem();
        if (problem != null) {
            if (callback != null) {
                callback.onError(new FacebookException(problem));
            }
            return;
        }
        Intent request = new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_SHARE)
                .putExtra("app_id", FacebookSdk.getApplicationId());
        content.putInto(request);
        activity.startActivityForResult(request, CallbackManagerImpl.REQUEST_SHARE);
    }
}
