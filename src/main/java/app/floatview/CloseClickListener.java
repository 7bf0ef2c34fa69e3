/*
 * Closes the expanded panel of a WindowFloatView: the shadow view shows only when isPending is
 * set, the right dot is hidden either way, rootView is removed, and the open, movable and focus
 * flags are reset before the FloatWindow instance is closed.
 */
package app.floatview;

import android.view.View;

import app.screenshot.FloatWindow;

class CloseClickListener implements View.OnClickListener {
    final WindowFloatView panel;

    CloseClickListener(WindowFloatView view) {
        this.panel = view;
    }

    @Override
    public void onClick(View view) {
        if (this.panel.isPending) {
            this.panel.shadowView.setVisibility(View.VISIBLE);
            if (this.panel.homeRightDot != null) {
                this.panel.homeRightDot.setVisibility(View.INVISIBLE);
            }
        } else {
            this.panel.shadowView.setVisibility(View.INVISIBLE);
            if (this.panel.homeRightDot != null) {
                this.panel.homeRightDot.setVisibility(View.INVISIBLE);
            }

        }
        // Assumes rootView is attached; WindowManager.removeView throws otherwise.
        this.panel.windowManager.removeView(this.panel.rootView);
        this.panel.isOpen = false;
        this.panel.movable = true;
        this.panel.isFocused = false;
        FloatWindow.getInstance(this.panel.activity).close();
    }
}
