/*
 * Closes the share dialog through cancel when the cancel view is clicked, so any cancel listener
 * set on the dialog runs.
 */
package share;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShareDialog2 dialog;

    CancelClickListener(ShareDialog2 shareDialog2) {
        this.dialog = shareDialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }
}
