/*
 * Stand-in for the support library's LinearLayoutManager (renamed package, see RecyclerView): the
 * items in one row (HORIZONTAL) or one column (VERTICAL), last first when reverseLayout is set.
 */
package org.jar.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Unlike the support library, orientations other than HORIZONTAL and VERTICAL don't throw.
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }
}
