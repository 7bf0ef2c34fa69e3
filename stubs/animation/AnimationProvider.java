/*
 * Stand-in for the item animation interface of the adapter library that adapter.BaseAdapter2 is
 * built on (renamed package), which can't be had here: the animators that bring an item view in.
 */
package animation;

import android.animation.Animator;
import android.view.View;

public interface AnimationProvider {
    Animator[] getAnimators(View view);
}
