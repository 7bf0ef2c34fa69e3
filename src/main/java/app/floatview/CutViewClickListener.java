/*
 * Handles the screenshot button on the float panel. It removes the panel, reports the click, and
 * then either shows a limit toast or asks the owner to take a screenshot, depending on how many
 * images FloatWindow already holds.
 */
package app.floatview;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.screenshot.FloatWindow;
import app.sdk.ResourceIds;
import app.sdk.SdkManager;
import app.util.CommonUtils;
import app.util.ResourceIdMapper;

class CutViewClickListener implements View.OnClickListener {
    final WindowFloatView owner;

    CutViewClickListener(WindowFloatView floatView) {
        this.owner = floatView;
    }

    public void onClick(View view) {
        // The panel is removed and isOpen cleared before the count check, so the panel is closed
        // on both the toast path and the screenshot path.
        this.owner.windowManager.removeView(this.owner.rootView);
        this.owner.isOpen = false;
        int imageCount = FloatWindow.getInstance(this.owner.activity).getImageCount();
        CommonUtils.reportEvent("float_cutView", "1");
        // Six is the cutoff: a count of 5 still takes a shot, while 6 or more logs the event and
        // shows the limit message.
        if(imageCount >= 6) {
            SdkManager.logEvent(this.owner.activity, "window");
            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(ResourceIdMapper.getResourceId(this.owner.activity, ResourceIds.StringIds.screenshotLimit)), Toast.LENGTH_SHORT).show();
        } else {
            this.owner.takeScreenshot();
        }

    }
}
