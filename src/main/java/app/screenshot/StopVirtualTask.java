/*
 * scheduleStart runs this last, at 300 ms; it logs, then stopVirtual releases the display,
 * projection and service.
 */
package app.screenshot;

import android.util.Log;

class StopVirtualTask implements Runnable {
    final ScreenShotManager screenShot;

    StopVirtualTask(ScreenShotManager screenShot) {
        this.screenShot = screenShot;
    }

    @Override
    public void run() {
        Log.e("ShotUtils", "start stopVirtual");
        screenShot.stopVirtual();
    }
}
