/*
 * Handles the item click of a two-choice dialog for a BrowserView by launching one of two screen
 * codes from the host's activity.
 */
package app.photo.ui;

import android.content.DialogInterface;

import org.jar.bloc.BlocActivity;

class CameraChoiceListener
        implements DialogInterface.OnClickListener
{
    final BrowserView host;

    CameraChoiceListener(BrowserView host)
    {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try {
            // Item 0 launches screen code 10; every other index launches 11, both with no bundle.
            if (which == 0) {
                BlocActivity.launchWithBundle(this.host.activity, 10, null);
            } else {
                BlocActivity.launchWithBundle(this.host.activity, 11, null);
            }

        } catch (Throwable e) {
            // A failed launch is printed and dropped, so the click never throws.
            e.printStackTrace();
        }
    }
}
