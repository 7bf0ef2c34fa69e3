package app.floatview;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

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

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
