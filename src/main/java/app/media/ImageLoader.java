/*
 * Static helpers that start image and media loading: Picasso calls that resize into an ImageView,
 * and two methods that each start a new thread for a task reporting through a Handler under a
 * caller-chosen message code.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {
    /**
     * Sets up the shared Picasso instance ahead of the first load.
     */
    public static void init(Context context) {
        // Picasso.with builds the shared instance on its first call, so calling it early moves
        // that setup out of the first real load.
        Picasso.with(context);
    }

    public static void runInBackground(Activity activity, Handler handler, int what) {
        // Each call starts a separate thread; the handler and what are passed to the task
        // unchanged.
        new Thread(new MediaLoadTask(activity, what, handler)).start();
    }

    public static void loadResized(Context context, int width, int height, ImageView imageView, Uri imageUri) {
        // centerInside fits the whole image within width by height without cropping, and HIGH
        // priority moves this request ahead of normal ones.
        Picasso.with(context).load(imageUri).resize(width, height).priority(Picasso.Priority.HIGH).centerInside().into(imageView);
    }

    public static void loadCropped(Context context, int size, Drawable drawable, ImageView imageView, Uri imageUri) {
        // centerCrop fills a size by size square and trims the overflow, while the drawable stands
        // in until the image arrives.
        Picasso.with(context).load(imageUri).placeholder(drawable).resize(size, size).centerCrop().into(imageView);
    }

    public static void loadThumbnailAsync(Context context, String path, Handler handler, int what) {
        new Thread(new ThumbnailLoadTask(path, context, what, handler)).start();
    }
}
