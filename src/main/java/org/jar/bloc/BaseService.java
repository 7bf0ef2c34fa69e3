/*
 * Runs one short job per start command and then stops that start. For the lbs action it asks every
 * enabled location provider for its last known fix, keeps the newest, and hands its latitude and
 * longitude to CommonUtils.reportLocation. Without the permission, or without any fix, nothing is
 * reported; other actions are only logged.
 */
package org.jar.bloc;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import app.screenshot.Logger2;
import app.screenshot.MetaDataUtils;
import app.util.CommonUtils;

/**
 * The community SDK's background work, started by SdkManager: action "org.jar.bloc.action.lbs"
 * reports the device's last known location (with the location permission); for
 * "org.jar.bloc.action.contact" no work is known, it is logged. Each start stops itself.
 */
public class BaseService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches no branch and simply stops.
        String action = intent == null ? null : intent.getAction();
        Logger2.log("BaseService", "start " + action);
        if ("org.jar.bloc.action.lbs".equals(action)) {
            Location location = lastLocation();
            if (location != null) {
                CommonUtils.reportLocation(this, location.getLatitude(), location.getLongitude(), null);
            }
        }
        // stopSelf(startId) stops the service only if this was the latest start, so a newer
        // pending command keeps it alive; START_NOT_STICKY means the system does not restart it
        // for a lost command.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private Location lastLocation() {
        if (!MetaDataUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // The fix with the newest time wins: a fix taken at 100 beats one taken at 90,
            // whichever provider gave it.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
