/*
 * A long press hides the BrowserView's debugView with GONE, so it also stops taking layout space.
 */
package app.photo.ui;

import android.view.View;

class HideOnLongClickListener
        implements View.OnLongClickListener
{
    final BrowserView host;

    HideOnLongClickListener(BrowserView host)
    {
        this.host = host;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Returning true consumes the long press.
        this.host.debugView.setVisibility(View.GONE);
        return true;
    }
}
