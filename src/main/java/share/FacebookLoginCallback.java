/*
 * Resumes a share after a Facebook login. Success stores the new token, sets up the API and posts
 * the deferred share; cancel and error are reported to the share listener as login results.
 */
package share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import listener.ShareListener;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final ShareListener listener;
    final FacebookShare outer;
    final Runnable runnable;

    FacebookLoginCallback(FacebookShare facebookShare, Runnable runnable, ShareListener shareListener) {
        this.outer = facebookShare;
        this.runnable = runnable;
        this.listener = shareListener;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The token is static on FacebookShare, so it stays in place for later shares from any
        // instance.
        FacebookShare.accessToken = loginResult.getAccessToken();
        FacebookShare.initApi();
        // Posted to the handler rather than run inline, so the deferred share starts after this
        // callback has returned.
        this.outer.shareHandler.post(this.runnable);
    }

    @Override
    public void onCancel() {
        FacebookShare.reportResult(FacebookShare.ACTION_LOGIN_CANCEL, null, this.listener);
    }

    @Override
    public void onError(FacebookException exception) {
        FacebookShare.reportResult(FacebookShare.ACTION_LOGIN_ERROR, exception, this.listener);
    }
}
