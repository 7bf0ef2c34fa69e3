/*
 * Makes a video thumbnail and sends it to the handler as one message. The receiver reads the
 * bitmap from the message's obj field on the handler's thread and matches it to its request by the
 * what code.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Makes the thumbnail of the video at path off the main thread and sends it (null when the video
 * can't be read) to the handler as message what. The context is not needed for that.
 */
public class ThumbnailLoadTask implements Runnable {
    private final String path;
    private final int what;
    private final Handler handler;

    public ThumbnailLoadTask(String path, Context context, int what, Handler handler) {
        this.path = path;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Making the thumbnail decodes the video file and blocks, which is why it runs in this
        // Runnable rather than on the main thread.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        handler.sendMessage(handler.obtainMessage(what, thumbnail));
    }
}
