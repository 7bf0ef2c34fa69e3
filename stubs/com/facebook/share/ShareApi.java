/*
 * Stand-in for the Facebook SDK's share api (com.facebook.share, 4.x), which can't be had here: it
 * posts without the app, for the current access token. Off the calling thread (on the SDK's
 * executor) the post is answered as the Facebook app's setting says, and the callback hears it on
 * the main thread.
 */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Only a missing token or unsendable content stops the share here; the SDK also refuses a
        // token without the publish_actions permission, and it posts through Graph API requests.
        String problem = token == null ? "no access token: log in first" : content.problem();
        if (problem != null) {
            main.post(() -> callback.onError(new FacebookException(problem)));
            return;
        }
        String outcome = FacebookActivity.outcome;
        FacebookSdk.getExecutor().execute(() -> main.post(() -> {
            if ("success".equals(outcome)) {
                callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + System.currentTimeMillis()));
            } else if ("cancel".equals(outcome)) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("the post was refused for " + token.getUserId()));
            }
        }));
    }
}
