/*
 * Stand-in for the support library's GridLayoutManager (renamed package, obfuscated names, see
 * RecyclerView): rows of spanCount lanes, each item taking the lanes its SpanSizeLookup gives.
 * k2 = getSpanCount.
 */
package org.jar.support.v7.widget;

import android.content.Context;
import android.view.View;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        // A span count below 1 is kept as given (the list lays out one lane), where the support
        // library throws IllegalArgumentException.
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.spanSizeLookup = lookup;
    }

    /** getSpanCount */
    public int k2() {
        return spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(View child, int position) {
        return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
    }

    /** How many lanes the item at a position takes. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
