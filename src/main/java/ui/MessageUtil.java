/*
 * Shows toasts from any thread by posting them to the main looper; the three public entry points
 * differ only in argument type and duration, and all of them go through show().
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts for the user, posted to the main thread so that callers on OkHttp threads can use them.
 * showToast is short, showMessage long.
 */
public class MessageUtil {

    public static void showToast(Activity activity, String message) {
        show(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Activity activity, String message) {
        show(activity, message, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String message, final int duration) {
        // A null context or message is dropped here, before anything is posted.
        if (context == null || message == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Checked inside the posted task, because the activity may start finishing between the
            // post and the moment the task runs.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // The toast is built on the application context, not the activity passed in.
            Toast.makeText(context.getApplicationContext(), message, duration).show();
        });
    }
}
