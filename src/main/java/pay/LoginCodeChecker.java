/*
 * Answers synchronously from SdkStateHolder, without any request. The context is not read.
 */
package pay;

import android.content.Context;
import android.text.TextUtils;

import app.config.SdkStateHolder;

import com.calvero.client.api.callback.GenericCallBack;

/**
 * Whether the pay login code can be offered: only to a logged-in user (a platform uid and access
 * token), as the code is issued for that user. Answers 200/true, else 9999/false.
 */
public class LoginCodeChecker {

    public void check(Context context, GenericCallBack callback) {
        // Both the uid and the token must be non-empty; either one null or "" counts as logged
        // out.
        boolean loggedIn = !TextUtils.isEmpty(SdkStateHolder.getUid()) && !TextUtils.isEmpty(SdkStateHolder.getToken());
        // A null callback makes the check do nothing, since it has no other output.
        if (callback != null) {
            callback.onGenericCallBack(loggedIn ? 200 : 9999, "", loggedIn);
        }
    }
}
