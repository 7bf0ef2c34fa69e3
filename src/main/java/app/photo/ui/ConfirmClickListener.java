/*
 * Dialog button handler that calls the BrowserView's removePicker and then reports true to the
 * given callback, if one was given.
 */
package app.photo.ui;

import android.content.DialogInterface;

import app.callback.ResultCallback;

class ConfirmClickListener
        implements DialogInterface.OnClickListener
{
    final BrowserView host;
    final ResultCallback callback;

    ConfirmClickListener(BrowserView host, ResultCallback callback)
    {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Runs for whichever button was pressed, since which is never checked.
        this.host.removePicker();
        if (this.callback != null)
            this.callback.onCall(true);
    }
}
