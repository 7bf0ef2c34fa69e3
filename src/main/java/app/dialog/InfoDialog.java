/*
 * An alert dialog filled in by its constructor. The title is the localized bloc_info_title plus
 * SdkManager's version code, and the message is the config's toString. Its single button has no
 * listener and only closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.calvero.client.api.utils.RUtil;

import app.sdk.SdkManager;

/**
 * The test mode's info dialog, opened from the "hero" float: the community SDK's version and the
 * config the game passed to init.
 */
public class InfoDialog extends AlertDialog {

    public InfoDialog(Activity activity) {
        super(activity);
        setTitle(RUtil.getString(activity, "bloc_info_title") + " " + SdkManager.getSdkVersionCode());
        setMessage(SdkManager.getConfig().toString());
        setButton(BUTTON_POSITIVE, RUtil.getString(activity, "bloc_info_ok"), (OnClickListener) null);
    }
}
