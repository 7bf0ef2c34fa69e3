/*
 * Removes the expanded panel, marks it closed, opens the FloatWindow instance with argument 0 and
 * reports a float_publish event; movable and isFocused are left unchanged.
 */
package app.floatview;

import android.view.View;

import app.screenshot.FloatWindow;
import app.util.CommonUtils;

class PublishClickListener implements View.OnClickListener {
    final WindowFloatView panel;

    PublishClickListener(WindowFloatView view) {
        this.panel = view;
    }

    @Override
    public void onClick(View view) {
        this.panel.windowManager.removeView(this.panel.rootView);
        this.panel.isOpen = false;
        FloatWindow.getInstance(this.panel.activity).showWithArgs(0);
        CommonUtils.reportEvent("float_publish", "1");
    }
}
