/*
 * Lets the user-center listener call showPicker(0) on the outer BrowserView later, for example
 * after being posted.
 */
package app.photo.ui;

/**
 * A deferred call to showPicker with 0 on the outer view. It holds no other state.
 */
class ShowPickerRunnable implements Runnable
{
    final BrowserView.UserCenterListener owner;

    ShowPickerRunnable(BrowserView.UserCenterListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.outer.showPicker(0);
    }
}
