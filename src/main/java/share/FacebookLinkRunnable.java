/*
 * Shares a link on Facebook when run. It uses the Facebook share dialog if that can show link
 * content and the direct share API otherwise; in both cases the result goes to the given callback.
 */
package share;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

class FacebookLinkRunnable implements Runnable {
    final Activity activity;
    final FacebookCallback callback;
    final ShareLinkContent content;
    final FacebookShare outer;

    FacebookLinkRunnable(FacebookShare facebookShare, Activity activity, FacebookCallback facebookCallback, ShareLinkContent shareLinkContent) {
        this.outer = facebookShare;
        this.activity = activity;
        this.callback = facebookCallback;
        this.content = shareLinkContent;
    }

    @Override
    public void run() {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(this.activity);
            // Registering with the outer provider's callback manager lets the dialog's result
            // reach the callback once the activity result is routed through that manager.
            shareDialog.registerCallback(this.outer.callbackManager, this.callback);
            shareDialog.show(this.content);
            return;
        }
        ShareApi.share(this.content, this.callback);
    }
}
