package app.photo.ui;

/**
 * Same behaviour as CallbackRunnable: onLoadStart when a callback is set, with listener exceptions
 * printed.
 */
class CallbackRunnableAlt implements Runnable
{
    final BrowserView.UserCenterListener owner;

    CallbackRunnableAlt(BrowserView.UserCenterListener owner)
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
