/*
 * Drives the engine by calling Poll about every 33 ms from a Handler bound to the looper of the
 * thread that calls create. create starts a single self-rescheduling task and destroy removes it.
 * pause and resume only flip a static flag, so while paused the task keeps rescheduling but skips
 * Poll.
 */
package app.voice;

import android.os.Handler;

import com.gme.TMG.ITMGContext;

public class GmePoller {

    private static GmePoller instance;

    private Handler handler;
    /**
     * Static, so a pause survives destroy and a later create.
     */
    private static boolean pollingEnabled = true;

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (pollingEnabled && ITMGContext.GetInstance(null) != null) {
                ITMGContext.GetInstance(null).Poll();
            }
            // Rescheduled on every run whatever the flag says, so only cancelPoll ends the loop.
            handler.postDelayed(pollTask, 33);
        }
    };

    GmePoller() {
        handler = new Handler();
    }

    public static void create() {
        if (instance == null) {
            // A second create while an instance exists does nothing, so only one poll chain runs.
            instance = new GmePoller();
            instance.schedulePoll();
        }
    }

    public static void destroy() {
        if (instance != null) {
            instance.cancelPoll();
            instance = null;
        }
    }

    public static void pause() {
        pollingEnabled = false;
    }

    public static void resume() {
        pollingEnabled = true;
    }

    private void schedulePoll() {
        handler.postDelayed(pollTask, 33);
    }

    private void cancelPoll() {
        handler.removeCallbacks(pollTask);
    }
}
