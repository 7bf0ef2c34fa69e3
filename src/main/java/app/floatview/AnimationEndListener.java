/*
 * When an animation finishes, calls the owning AnimatedFloatView's startAutoHide, so the auto-hide
 * countdown begins only once the movement has stopped.
 */
package app.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
   final AnimatedFloatView owner;

   AnimationEndListener(AnimatedFloatView owner) {
      this.owner = owner;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      super.onAnimationEnd(animator);
      this.owner.startAutoHide();
   }
}
