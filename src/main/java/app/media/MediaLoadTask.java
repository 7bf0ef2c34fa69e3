/*
 * Lists the activity's videos through VideoUtils.getVideos and sends the result to the handler.
 * The message is delivered on the handler's thread, and the receiver tells requests apart by the
 * what code.
 */
package app.media;

import android.app.Activity;
import android.os.Handler;

/**
 * Lists the device's videos off the main thread and sends the list (null when the thumbnail
 * query fails) to the handler as message what.
 */
public class MediaLoadTask implements Runnable {
    private final Activity activity;
    private final int what;
    private final Handler handler;

    public MediaLoadTask(Activity activity, int what, Handler handler) {
        this.activity = activity;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public void run() {
        // obtainMessage puts the list in the message's obj field.
        handler.sendMessage(handler.obtainMessage(what, VideoUtils.getVideos(activity)));
    }
}
