/*
 * Keeps voice audio running while the app is in the background by holding a foreground service
 * with a notification. start stores the activity in a static field and launches the service, and
 * onStartCommand reads that field to build the notification, so start must run first. stop ends
 * the service through any context.
 */
package com.calvero.client.global.inner.gme;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.calvero.client.api.utils.RUtil;

public class AudioService extends Service {

    /** The game's activity: the notification opens it and its resources give the icon. */
    private static Activity activity;

    /** Keeps the voice chat's microphone running in the foreground, with a notification for the activity. */
    public static void start(Activity activity) {
        AudioService.activity = activity;
        Intent intent = new Intent(activity, AudioService.class);
        // From API 26 a background start must use startForegroundService, and the service must
        // then call startForeground promptly, which onStartCommand does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AudioService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        // Needs the activity stored by start, since the field is null until start has run.
        Intent nfIntent = new Intent(this, activity.getClass());
        String channelId = "com.tencent.gme";
        String channelName = channelId + ".audio";

        // Channels exist only from API 26, and creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true); //Set whether to light up the indicator light
            notificationChannel.setLightColor(Color.RED); //Light the color of the indicator
            notificationChannel.setShowBadge(true); //Whether the icon has a small dot

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }


        // FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
        builder.setContentIntent(
                PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE)
        );
        builder.setLargeIcon(
                BitmapFactory.decodeResource(this.getResources(), RUtil.getDrawableId(activity, "ic_launcher")));
        builder.setSmallIcon(RUtil.getDrawableId(activity, "ic_launcher"));
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;

        // The id must be non-zero, and START_NOT_STICKY keeps the system from recreating the
        // service after killing it.
        startForeground(100, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind, so the service is only started and stopped.
        return null;
    }

}
