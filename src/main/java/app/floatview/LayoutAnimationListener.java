/*
 * Moves the float's content view on each frame of a ValueAnimator by copying the animated point
 * into the owner's window layout params and pushing them to the window manager.
 */
package app.floatview;

import android.animation.ValueAnimator;

class LayoutAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final WindowFloatView owner;
    LayoutAnimationListener(WindowFloatView floatView) {
        this.owner = floatView;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            // The animator must produce Point2 values. The coordinates are truncated to int, so
            // 12.9 becomes 12.
            WindowFloatView.Point2 animatedValue = (WindowFloatView.Point2)animator.getAnimatedValue();
            this.owner.layoutParams.x = (int)animatedValue.posX;
            this.owner.layoutParams.y = (int)animatedValue.posY;
            this.owner.windowManager.updateViewLayout(this.owner.contentView, this.owner.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
