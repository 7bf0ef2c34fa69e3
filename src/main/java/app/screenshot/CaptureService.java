/*
 * Once the system delivers the start request, the service makes its low-importance channel, builds
 * a notification with the camera icon, enters the foreground with the media-projection type, and
 * only then asks ScreenShotManager to schedule the capture start.
 */
package app.screenshot;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.calvero.client.api.utils.RUtil;

/**
 * The foreground service (type mediaProjection) that Android 10 and later require while a screen
 * capture runs. Once in the foreground it starts the capture steps; ScreenShotManager stops it
 * when the projection is released.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class CaptureService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists doesn't add a second one, so repeated starts
        // reuse it.
        manager.createNotificationChannel(new NotificationChannel("bloc_capture",
                RUtil.getString(this, "bloc_capture_channel"), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "bloc_capture")
                .setSmallIcon(android.R.drawable.ic_menu_camera).build();
        startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        ScreenShotManager.getInstance(this).scheduleStart();
        // If the process dies the system won't restart the service, so no capture resumes on its
        // own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
