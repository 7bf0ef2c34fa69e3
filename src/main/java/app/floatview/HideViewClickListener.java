/*
 * Hides the expanded float panel on click, with the same shadow, dot and window steps as
 * collapsing. It differs in that it leaves isFocused untouched and clears only isOpen before
 * restarting the owner's timer.
 */
package app.floatview;

import android.annotation.SuppressLint;
import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    final WindowFloatView owner;

    HideViewClickListener(WindowFloatView floatView) {
        this.owner = floatView;
    }

    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Pending keeps the shadow and hides just the dot on the docked side. The other case hides
        // the shadow and both dots, and a null dot is skipped.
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

        // The panel must still be attached for removeView to succeed.
        this.owner.windowManager.removeView(this.owner.rootView);

        this.owner.container.setVisibility(View.VISIBLE);
        this.owner.isOpen = false;
        this.owner.startTimer();
    }
}
