/*
 * scheduleStart runs this with no delay; it logs, then startVirtual sets up the projection and the
 * mirroring virtual display.
 */
package app.screenshot;

import android.util.Log;

class StartVirtualTask implements Runnable {
    final ScreenShotManager screenShot;

    StartVirtualTask(ScreenShotManager screenShot) {
        this.screenShot = screenShot;
    }

    @Override
    public void run() {
        Log.e("ShotUtils", "start startVirtual");
        screenShot.startVirtual();
    }
}
