package app.photo.ui;

class IndexRunnable implements Runnable
{
    final int index;
    final BrowserView.UserCenterListener owner;

    IndexRunnable(BrowserView.UserCenterListener owner, int i)
    {
        this.owner = owner;
        this.index = i;
    }

    /**
     * There is no null check here, so the callback must be set when this runs or it throws.
     */
    @Override
    public void run()
    {
        this.owner.outer.callback.onProgress(this.index);
    }
}
