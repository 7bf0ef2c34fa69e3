/*
 * Receives the result of a screenshot and previews the saved file. The file is first announced to
 * the media scanner. A missing file is logged, while an existing one is shown in a full-screen
 * overlay window whose image Picasso loads. ScreenshotLoadCallback then removes that overlay when
 * loading ends.
 */
package app.floatview;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import app.callback.ResultCallback;
import app.screenshot.Logger2;
import app.sdk.SdkManager;

class ScreenshotCallback implements ResultCallback {
    final WindowFloatView owner;
    /**
     * The saved image file and its path string. The path is what the load callback passes on after
     * a successful preview.
     */
    final File file;
    final String path;
    ScreenshotCallback(WindowFloatView floatView, File file, String path) {
        this.owner = floatView;
        this.file = file;
        this.path = path;
    }

    /**
     * result is not used here; only the file on disk decides the outcome.
     */
    public void showScreenshot(Integer result) {
        // The scan broadcast is sent before the existence check, so it also fires for a file that
        // was not written.
        this.owner.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(this.file)));
        if(!this.file.exists()) {
            Logger2.log("bloc", "Screenshot fail!");
            SdkManager.logEvent(this.owner.activity, "window");
        } else {
            FrameLayout contentLayout = new FrameLayout(this.owner.activity);
            // A full-screen overlay that never takes focus and lets outside touches pass through.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,

                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
            params.gravity = Gravity.TOP;
            // The overlay is added before its ImageView exists, and it stays on screen until the
            // load callback removes it.
            this.owner.windowManager.addView(contentLayout, params);

            ImageView imageView = new ImageView(this.owner.activity);
            FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView(imageView, imageLayout);
            // Picasso loads the file into the full-size ImageView, and the callback gets both
            // views so it can tear the overlay down.
            Picasso.with(this.owner.activity).load(this.file).into(imageView, new ScreenshotLoadCallback(this, contentLayout,imageView));
        }
    }

    @Override
    public void onCall(Object result) {
        // The result must be an Integer, or the cast throws ClassCastException.
        this.showScreenshot((Integer)result);
    }
}
