/*
 * Removes the expanded panel, marks it closed, shows the SdkManager notice for the activity and
 * reports a float_scoial event.
 */
package app.floatview;

import android.view.View;

import app.sdk.SdkManager;
import app.util.CommonUtils;

class SocialClickListener implements View.OnClickListener {
    final WindowFloatView panel;

    SocialClickListener(WindowFloatView view) {
        this.panel = view;
    }

    @Override
    public void onClick(View view) {
        this.panel.windowManager.removeView(this.panel.rootView);
        this.panel.isOpen = false;
        SdkManager.showNotice(this.panel.activity);
        CommonUtils.reportEvent("float_scoial", "1");
    }
}
