package app.floatview;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import app.screenshot.FloatWindow;
import app.sdk.SdkManager;

/**
 * Holds the overlay layout and image view from ScreenshotCallback so Picasso's load outcome can
 * act on them.
 */
class ScreenshotLoadCallback implements Callback {
    final ScreenshotCallback parent;
    final FrameLayout layout;
    final ImageView view;

    ScreenshotLoadCallback(ScreenshotCallback screenshotCallback, FrameLayout contentLayout, ImageView imageView) {
        this.parent = screenshotCallback;
        this.layout  = contentLayout;
        this.view  = imageView;
    }

    /**
     * The preview has shown the shot: the overlay goes and the shot is handed to the post composer.
     */
    @Override
    public void onSuccess() {
        this.parent.owner.windowManager.removeView(this.layout);
        FloatWindow.getInstance(this.parent.owner.activity).showWithArgs(1, this.parent.path);
    }

    /**
     * The shot could not be shown: the overlay goes and the float comes back.
     */
    @Override
    public void onError() {
        this.parent.owner.windowManager.removeView(this.layout);
        SdkManager.logEvent(this.parent.owner.activity, "window");
    }
}
