/*
 * scheduleStart runs this 200 ms into a capture; it logs, then startCapture starts ImageSaver on a
 * new thread.
 */
package app.screenshot;

import android.util.Log;

class StartCaptureTask implements Runnable {
    final ScreenShotManager screenShot;

    StartCaptureTask(ScreenShotManager screenShot) {
        this.screenShot = screenShot;
    }

    @Override
    public void run() {
        Log.e("ShotUtils", "start startCapture");
        screenShot.startCapture();
    }
}
