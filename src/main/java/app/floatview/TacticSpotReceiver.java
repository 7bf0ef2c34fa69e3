/*
 * Toggles a WindowFloatView's shadow view and its isPending flag when the "gonglvspot" message
 * arrives. The shadow is visible and the flag true while SdkManager reports that feature enabled;
 * otherwise the shadow is invisible and the flag false.
 */
package app.floatview;

import android.view.View;

import app.listener.MessageListener;
import app.sdk.SdkManager;

class TacticSpotReceiver implements MessageListener {
    final WindowFloatView panel;

    TacticSpotReceiver(WindowFloatView view) {
        this.panel = view;
    }

    /**
     * Reacts only to this exact message. The feature check decides whether the shadow is shown. If
     * the shadow view does not exist yet, both branches return early and leave isPending
     * unchanged.
     */
    @Override
    public void onReceiveMessage(String checkMsg) {
        if (checkMsg != null && checkMsg.equals("gonglvspot")) {
            if (SdkManager.isFeatureEnabled(this.panel.activity, "gonglvspot")) {
                if (this.panel.shadowView == null) {
                    return;
                }
                this.panel.shadowView.setVisibility(View.VISIBLE);
                this.panel.isPending = true;
            } else {
                if (this.panel.shadowView == null) {
                    return;
                }
                // INVISIBLE hides the shadow but keeps its space in the layout.
                this.panel.shadowView.setVisibility(View.INVISIBLE);
                this.panel.isPending = false;
            }
        }

    }
}
