/*
 * Handles the result of a channel config fetch. It closes the waiting dialog, then passes the
 * first channel config to the wrapped callback. When the fetch failed or held no config, it passes
 * null and shows a retry toast instead.
 */
package share;

import android.app.Dialog;
import android.widget.Toast;

import app.callback.ResultCallback;
import app.api.response.ConfListResult;

class DismissCallback implements ResultCallback {
    final ResultCallback callback;
    final Dialog dialog;
    final ShareBase outer;

    DismissCallback(ShareBase shareBase, Dialog dialog, ResultCallback listener) {
        this.outer = shareBase;
        this.dialog = dialog;
        this.callback = listener;
    }

    @Override
    public void onCall(Object obj) {
        onResult((ConfListResult) obj);
    }

    /**
     * The dialog is dismissed in every case before the result is examined; an exception while
     * dismissing is printed and does not stop delivery.
     */
    public void onResult(ConfListResult confs) {
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        if (confs != null && confs.isSuccess()) {
            ConfListResult.ChannelConf conf = confs.getFirstConf();
            // Only a successful result with a non-null first config takes this path and returns
            // early, skipping the toast.
            if (conf != null) {
                if (this.callback != null) {
                    this.callback.onCall(conf);
                }
                return;
            }
        }
        // Reached on a null result, a failed result, or a success with no first config; a non-null
        // callback is still called, so it is called exactly once on every path.
        if (this.callback != null) {
            this.callback.onCall(null);
        }
        // The message is looked up by resource name in the host app's package at runtime.
        int id = this.outer.activity.getResources().getIdentifier("bloc_wait_retry", "string", this.outer.activity.getPackageName());
        Toast.makeText(this.outer.activity, this.outer.activity.getString(id), Toast.LENGTH_SHORT).show();
    }
}
