/*
 * Applies each animated Point2 value from a ValueAnimator to the owner's window layout params and
 * pushes them to the WindowManager, so the floating view slides frame by frame.
 */
package app.floatview;

import android.animation.ValueAnimator;

class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final AnimatedFloatView owner;

   PositionUpdateListener(AnimatedFloatView owner) {
      this.owner = owner;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animator) {
      // Any exception, including a value of the wrong type, is only printed. That frame is skipped
      // and the animation carries on.
      try {
         AnimatedFloatView.Point2 point = (AnimatedFloatView.Point2)animator.getAnimatedValue();
         // Coordinates are truncated to whole pixels, so 12.9 becomes 12.
         this.owner.layoutParams.x = (int)point.x;
         this.owner.layoutParams.y = (int)point.y;
         this.owner.windowManager.updateViewLayout(this.owner.contentView, this.owner.layoutParams);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
