/*
 * Maps the outcome of a Facebook share to the share listener and allows one retry. An error whose
 * text is exactly UnknownError, while a pending share is held, is answered by posting a photo
 * share of a bundled image, if the share type has one. The retry reuses this callback, so its
 * outcome arrives here again. With retryCount then at 1, a second error is reported.
 */
package share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import listener.ShareListener;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final FacebookShare.ValueHolder pendingShare;
    final ShareListener listener;
    final FacebookShare outer;
    /**
     * Counts retries that have been posted; the retry branch requires 0, which limits each
     * callback object to one retry.
     */
    int retryCount = 0;

    FacebookShareCallback(FacebookShare facebookShare, ShareListener shareListener, FacebookShare.ValueHolder valueHolder) {
        this.outer = facebookShare;
        this.listener = shareListener;
        this.pendingShare = valueHolder;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        FacebookShare.reportResult(FacebookShare.ACTION_SHARE_COMPLETE, result, this.listener);
    }

    @Override
    public void onCancel() {
        FacebookShare.reportResult(FacebookShare.ACTION_SHARE_CANCEL, null, this.listener);
    }

    @Override
    public void onError(FacebookException exception) {
        // exception + "" yields the exception's toString text, so the retry is taken only when
        // that text equals UnknownError exactly and no retry has happened yet.
        if ("UnknownError".equals(exception + "") && this.retryCount == 0 && this.pendingShare.value != null) {
            Activity activity = this.outer.activity;
            Bitmap bitmap = null;
            int shareType = this.outer.shareType;
            // Only Facebook's own type has a fallback image. Type 18 and every other type get no
            // bitmap, so their errors are reported directly.
            if (shareType != 18) {
                switch (shareType) {
                    case FacebookShare.ITEM_TYPE:
                        bitmap = BitmapFactory.decodeResource(activity.getResources(), 2130837750);
                        break;
                }
            }
            if (bitmap != null) {
                // The API is set up again before the retry is posted.
                this.outer.initApi();
                // Posted with a 2000 ms delay rather than run now; retryCount is raised right
                // after, before the delayed run, so an error from that run falls through to the
                // report below.
                this.outer.shareHandler.postDelayed(new FacebookPhotoRunnable(this.outer, bitmap, activity, this), 2000);
                this.retryCount++;
                return;
            }
        }
        // Reached for other errors, for a second UnknownError, with no pending share, or when no
        // fallback bitmap exists for the type.
        FacebookShare.reportResult(FacebookShare.ACTION_SHARE_ERROR, exception, this.listener);
    }
}
