/*
 * Forwards a click on the classify view's top bar to its listener's onMoreClicked; with no
 * listener set, the click does nothing.
 */
package app.photo.ui;

import android.view.View;

class ClassifyClickListener
        implements View.OnClickListener
{
    final ClassifyView host;

    ClassifyClickListener(ClassifyView host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        if (this.host.listener != null)
            this.host.listener.onMoreClicked();
    }
}
