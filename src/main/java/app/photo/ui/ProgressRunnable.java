/*
 * Carries one progress value to the outer BrowserView's callback. The value is fixed when the
 * runnable is made, and the callback is looked up only when it runs.
 */
package app.photo.ui;

class ProgressRunnable implements Runnable
{
    final int progress;
    final BrowserView.UserCenterListener owner;

    ProgressRunnable(BrowserView.UserCenterListener owner, int progress)
    {
        this.owner = owner;
        this.progress = progress;
    }

    /**
     * There is no null check here, so the callback must be set when this runs or it throws.
     */
    @Override
    public void run()
    {
        this.owner.outer.callback.onProgress(this.progress);
    }
}
