/*
 * When the file chooser dialog is cancelled, answers each pending upload callback on the
 * BrowserView with null and clears it.
 */
package app.photo.ui;

import android.content.DialogInterface;

import app.screenshot.Logger2;

class FileChooserCancelListener
        implements DialogInterface.OnCancelListener
{
    final BrowserView host;

    FileChooserCancelListener(BrowserView host)
    {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        Logger2.debug("BrowserView", "onCancel");
        if (this.host.uploadCallback != null)
        {
            // Clearing right after delivery keeps a later result from reaching the same callback
            // again; both fields are checked because either may be set.
            this.host.uploadCallback.onReceiveValue(null);
            this.host.uploadCallback = null;
        }
        if (this.host.uploadCallbacks != null)
        {
            this.host.uploadCallbacks.onReceiveValue(null);
            this.host.uploadCallbacks = null;
        }
    }
}
