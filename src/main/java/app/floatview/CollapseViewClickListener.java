/*
 * Closes the expanded float panel on click. It sets the shadow and dots from the owner's flags,
 * takes the panel's root view off the window manager, shows the collapsed container again, clears
 * isOpen and isFocused, and restarts the owner's timer.
 */
package app.floatview;

import android.annotation.SuppressLint;
import android.view.View;

class CollapseViewClickListener implements View.OnClickListener {
    final WindowFloatView owner;

    CollapseViewClickListener(WindowFloatView floatView) {
        this.owner = floatView;
    }

    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // When pending, the shadow shows and only the dot on the docked side (isOnRight) is
        // hidden. Otherwise the shadow and both dots are hidden, and a null dot is skipped.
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
            if (this.owner.homeLeftDot != null) {
                this.owner.homeLeftDot.setVisibility(View.INVISIBLE);
            }

            if (this.owner.homeRightDot != null) {
                this.owner.homeRightDot.setVisibility(View.INVISIBLE);
            }
        }

        // rootView must be attached at this point, because WindowManager.removeView throws for a
        // view it is not showing.
        this.owner.windowManager.removeView(this.owner.rootView);

        this.owner.container.setVisibility(View.VISIBLE);
        this.owner.isOpen = false;
        this.owner.isFocused = false;
        this.owner.startTimer();
    }
}
