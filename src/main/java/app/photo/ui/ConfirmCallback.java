/*
 * Maps a confirm result to a BrowserView action: true calls removePicker, false calls
 * closeWithConfirm with no callback; onAction events are ignored.
 */
package app.photo.ui;

import app.callback.ActionCallback;

class ConfirmCallback implements ActionCallback
{
    final BrowserView host;

    ConfirmCallback(BrowserView host)
    {
        this.host = host;
    }

    @Override
    public void onAction(int action)
    {
    }

    @Override
    public void onResult(boolean confirm)
    {
        if (confirm) {
            this.host.removePicker();
        } else {
            this.host.closeWithConfirm(null);
        }
    }
}
