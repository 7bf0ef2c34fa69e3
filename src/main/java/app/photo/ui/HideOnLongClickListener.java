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
        // 8 is View.GONE. Returning true consumes the long press.
        this.host.debugView.setVisibility(8);
        return true;
    }
}
