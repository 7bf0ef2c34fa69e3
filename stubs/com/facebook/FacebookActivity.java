/*
 * Stand-in for the Facebook app, which can't be had: started by ShareDialog or LoginManager for a
 * result, it answers the asking activity as the app does (cancelled; an "error" message; or the
 * post id, for a login the token), then finishes. What the user does is the setting outcome:
 * "success" (the default), "cancel" or "fail".
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String ACTION_SHARE = "com.facebook.share";
    public static final String ACTION_LOGIN = "com.facebook.login";

    /** "success", "cancel" or "fail": what the user does in the app. */
    public static String outcome = "success";

    /**
     * No dialog shows in this stub: the result comes from outcome and the activity finishes at
     * once, whereas the SDK's FacebookActivity hosts a login or share screen that the user acts
     * on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean login = ACTION_LOGIN.equals(request.getAction());
        String appId = request.getStringExtra("app_id");
        if ("cancel".equals(outcome)) {
            setResult(RESULT_CANCELED);
        } else if (!"success".equals(outcome)) {
            setResult(RESULT_OK, new Intent().putExtra("error", login ? "Facebook login failed"
                    : "Facebook could not post the " + (request.hasExtra("link") ? "link" : request.getIntExtra("photos", 0) + " photo(s)")));
        } else if (login) {
            setResult(RESULT_OK, new Intent().putExtra("access_token", UUID.randomUUID().toString())
                    .putExtra("user_id", "user-" + Integer.toHexString(String.valueOf(appId).hashCode())));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("postId", appId + "_" + System.currentTimeMillis()));
        }
        finish();
    }
}
