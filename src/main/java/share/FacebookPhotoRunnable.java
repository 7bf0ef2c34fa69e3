/*
 * Shares a single bitmap on Facebook as photo content when run. It goes through the share dialog
 * when that can show photos and through the share API otherwise, with the same callback receiving
 * the outcome either way.
 */
package share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

class FacebookPhotoRunnable implements Runnable {
    final Activity activity;
    final Bitmap bitmap;
    final FacebookCallback callback;
    final FacebookShare outer;

    FacebookPhotoRunnable(FacebookShare facebookShare, Bitmap bitmap, Activity activity, FacebookCallback facebookCallback) {
        this.outer = facebookShare;
        this.bitmap = bitmap;
        this.activity = activity;
        this.callback = facebookCallback;
    }

    @Override
    public void run() {
        // The photo is built from the bitmap exactly as given, with no scaling.
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(this.bitmap).build();
        ShareDialog shareDialog = new ShareDialog(this.activity);
        // The callback is registered before the dialog-or-API check is made; on the API path the
        // same callback is passed to ShareApi directly instead.
        shareDialog.registerCallback(this.outer.callbackManager, this.callback);

        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto).build();
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            shareDialog.show(photoContent);   //去 facebook 分享
        } else {
            ShareApi.share(photoContent, this.callback);
        }
    }
}
