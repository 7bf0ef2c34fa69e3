/*
 * Stand-in for the adapter library's default item animation (renamed package, see
 * AnimationProvider): the item view fades in.
 */
package animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class DefaultAnimation implements AnimationProvider {
    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
