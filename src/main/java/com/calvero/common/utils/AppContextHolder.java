/*
 * Keeps one process-wide Context in a volatile static, so every thread sees it once it is set.
 * getContext returns null until init runs, while the helpers take an explicit context instead.
 */
package com.calvero.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context, set once by CALVERO.onApplicationCreate, and app-wide helpers that
 * need a context.
 */
public class AppContextHolder {
    private static volatile Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            // The application context is kept rather than an Activity, so the static field never
            // holds a screen alive. The given context is used when it has no application context,
            // and a null ctx leaves the earlier value in place.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The app's label.
     */
    public static String getApplicationName(Context ctx) {
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    public static String getAppName(Context ctx) {
        return getApplicationName(ctx);
    }

    /**
     * Starts the activity with one string extra, on the main thread; a context that is not an
     * Activity starts it in a new task.
     */
    public static void startActivity(final Context ctx, final Class<?> activityClass, final String extraKey,
                                     final String extraValue) {
        // Posting to the main looper lets callers on worker threads start screens. The intent is
        // built only when the post runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent(ctx, activityClass);
            intent.putExtra(extraKey, extraValue);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        });
    }
}
