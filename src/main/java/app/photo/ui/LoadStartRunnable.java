/*
 * A Runnable for BrowserView's user-center listener that reads the outer view's callback each time
 * it runs, so it always uses the current one.
 */
package app.photo.ui;

/**
 * Calls onLoadStart if a callback is set, on a reload and on a page error. Exceptions from the
 * listener are printed, not rethrown.
 */
class LoadStartRunnable implements Runnable
{
    final BrowserView.UserCenterListener owner;

    LoadStartRunnable(BrowserView.UserCenterListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            if (this.owner.outer.callback != null)
                this.owner.outer.callback.onLoadStart();
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
