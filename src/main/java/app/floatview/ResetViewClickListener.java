/*
 * Closes the expanded float panel when the reset view is clicked. It restores the shadow and dots
 * from the pending and side flags, detaches the panel's root view, shows the collapsed container,
 * clears isOpen and isFocused, and restarts the owner's timer.
 */
package app.floatview;

import android.annotation.SuppressLint;
import android.view.View;

class ResetViewClickListener implements View.OnClickListener {
    final WindowFloatView owner;

    ResetViewClickListener(WindowFloatView floatView) {
        this.owner = floatView;
    }

    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // A pending float shows its shadow and hides only the dot for its current side. Otherwise
        // the shadow and both dots are hidden, and null dots are ignored.
        if(this.owner.isPending) {
            this.owner.shadowView.setVisibility(View.VISIBLE);
            if(!this.owner.isOnRight) {
                if(this.owner.homeLeftDot != null) {
                    this.owner.homeLeftDot.setVisibility(View.INVISIBLE);
                }
            } else if(this.owner.homeRightDot != null) {
                this.owner.homeRightDot.setVisibility(View.INVISIBLE);
            }
        } else {
            this.owner.shadowView.setVisibility(View.INVISIBLE);
            if(this.owner.homeLeftDot != null) {
                this.owner.homeLeftDot.setVisibility(View.INVISIBLE);
            }

            if(this.owner.homeRightDot != null) {
                this.owner.homeRightDot.setVisibility(View.INVISIBLE);
            }
        }

        // removeView needs rootView to be attached to this window manager.
        this.owner.windowManager.removeView(this.owner.rootView);

        this.owner.container.setVisibility(View.VISIBLE);
        this.owner.isOpen = false;
        this.owner.isFocused = false;
        this.owner.startTimer();
    }
}
