/*
 * Stand-in for the support library's StaggeredGridLayoutManager (renamed package, see
 * RecyclerView): spanCount lanes in the orientation; an item whose LayoutParams are full-span takes
 * them all. Items fill the lanes row by row (no staggering: the stand-in list is not scrolled).
 */
package org.jar.support.v7.widget;

import android.view.View;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        // The orientation is stored without any check, whereas the support library's constructor
        // throws IllegalArgumentException for a value other than HORIZONTAL or VERTICAL.
        this.orientation = orientation;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(View child, int position) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof LayoutParams && ((LayoutParams) params).fullSpan ? spanCount : 1;
    }

    @Override
    RecyclerView.LayoutParams layoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
    }

    /** An item's layout parameters; a full-span item takes every lane. */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean fullSpan;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
