/*
 * Enlarges a view's touch area by the given pixel margin on each side and installs that area on
 * the view's parent as a TouchDelegate.
 */
package app.screenshot;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaTask implements Runnable {
    final View view;
    final int top;
    final int bottom;
    final int left;
    final int right;

    TouchAreaTask(View view, int top, int bottom, int left, int right) {
        this.view = view;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        Rect bound = new Rect();
        // This also enables the view, so a view that was disabled becomes tappable.
        view.setEnabled(true);
        view.getHitRect(bound);
        // Subtracting moves the top and left edges outward: a hit rect from 100 to 200 with top 20
        // becomes 80 to 200.
        bound.top -= top;
        bound.bottom += bottom;
        bound.left -= left;
        bound.right += right;

        TouchDelegate delegate = new TouchDelegate(bound, view);

        // Only a View parent can hold a delegate, and the new one replaces any delegate the parent
        // already had.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(delegate);
        }
    }
}
