package app.photo.ui;

/**
 * Same behaviour as ReloadRunnable: onLoadStart when a callback is set, with listener exceptions
 * printed.
 */
class PageErrorRunnable implements Runnable
{
    final BrowserView.UserCenterListener owner;

    PageErrorRunnable(BrowserView.UserCenterListener owner)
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
