package app.screenshot;

import android.content.DialogInterface;

//Closes the float window on a click in the leave confirmation dialog.
class DialogClickListener implements DialogInterface.OnClickListener {
    DialogClickListener(FloatWindow target) {
        this.window = target;
    }
    private final FloatWindow window;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button of the leave dialog closes the window, whatever which is.
        window.close();
    }
}
