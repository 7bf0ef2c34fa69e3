package app.floatview;

import android.animation.ValueAnimator;
import android.view.WindowManager;

class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final AnimatedFloatView owner;

   PositionUpdateListener(AnimatedFloatView owner) {
      this.owner = owner;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animator) {
      try {
         AnimatedFloatView.Point2 point = (AnimatedFloatView.Point2)animator.getAnimatedValue();
         FloatView floatView = this.owner;
         WindowManager.LayoutParams params = floatView.layoutParams;
         params.x = (int)point.x;
         params.y = (int)point.y;
         floatView.windowManager.updateViewLayout(floatView.contentView, params);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
