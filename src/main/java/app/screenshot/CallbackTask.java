/*
 * Delivers a capture result code (0 for success, 1 for failure) to whichever callback the manager
 * holds when the task runs, and does nothing when that callback is null.
 */
package app.screenshot;

class CallbackTask implements Runnable {
    final ScreenShotManager owner;
    final int code;

    CallbackTask(ScreenShotManager owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onCall(code);
        }
    }
}
