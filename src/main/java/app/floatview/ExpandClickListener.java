/*
 * Opens the expanded panel of a WindowFloatView. It first restores a semi-transparent container,
 * sets the shadow and dot views by isPending and side, shows the footer on the right or the header
 * on the left at the float's y, then adds rootView to the window and calls stopTimer.
 */
package app.floatview;

import android.view.View;
import android.widget.FrameLayout;

class ExpandClickListener implements View.OnClickListener {
    final WindowFloatView panel;

    ExpandClickListener(WindowFloatView view) {
        this.panel = view;
    }

    @Override
    public void onClick(View view) {
        // isAlpha marks the dimmed, offset container; clearing margins and alpha returns it to
        // normal before it is hidden below.
        if (this.panel.isAlpha) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.panel.container.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            this.panel.container.setLayoutParams(layoutParams);
            this.panel.container.setAlpha(1.0F);
            this.panel.isAlpha = false;
        }
        if (this.panel.isPending) {
            this.panel.shadowView.setVisibility(View.INVISIBLE);
            // While pending, only the dot on the float's own side is shown; the other keeps its
            // current visibility.
            if (this.panel.isOnRight) {
                if (this.panel.homeRightDot != null)
                    this.panel.homeRightDot.setVisibility(View.VISIBLE);
            } else if (this.panel.homeLeftDot != null) {
                this.panel.homeLeftDot.setVisibility(View.VISIBLE);
            }
        } else {
            this.panel.shadowView.setVisibility(View.INVISIBLE);
            if (this.panel.homeLeftDot != null)
                this.panel.homeLeftDot.setVisibility(View.INVISIBLE);
            if (this.panel.homeRightDot != null)
                this.panel.homeRightDot.setVisibility(View.INVISIBLE);
        }
        FrameLayout.LayoutParams layoutParams;
        if (this.panel.isOnRight) {
            this.panel.footerLayout.setVisibility(View.VISIBLE);
            layoutParams = (FrameLayout.LayoutParams) this.panel.footerLayout.getLayoutParams();
            // The strip lines up with the float: a float at y 300 gives the footer a top margin of
            // 300.
            layoutParams.topMargin = this.panel.layoutParams.y;
            this.panel.footerLayout.setLayoutParams(layoutParams);
            this.panel.headerLayout.setVisibility(View.GONE);
        } else {
            this.panel.headerLayout.setVisibility(View.VISIBLE);
            layoutParams = (FrameLayout.LayoutParams) this.panel.headerLayout.getLayoutParams();
            layoutParams.topMargin = this.panel.layoutParams.y;
            this.panel.headerLayout.setLayoutParams(layoutParams);
            this.panel.footerLayout.setVisibility(View.GONE);
        }
        this.panel.container.setVisibility(View.GONE);
        // WindowManager.addView throws if rootView is still attached, so the panel must have been
        // removed first.
        this.panel.windowManager.addView(this.panel.rootView, this.panel.windowParams);
        this.panel.isOpen = true;
        this.panel.isFocused = true;
        this.panel.stopTimer();
    }
}
