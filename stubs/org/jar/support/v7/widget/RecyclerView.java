/*
 * Stand-in for the support library's RecyclerView as the SDK imports it (renamed package,
 * obfuscated member names), which can't be had here: androidx lives only on Google Maven. A plain
 * ViewGroup that creates and binds one holder for every item of its adapter (no recycling, no
 * scrolling) and lays the items out in rows or columns of its layout manager's spans, leaving each
 * item decoration's offsets around them. Obfuscated names the SDK calls: N = addItemDecoration;
 * Adapter.h = notifyItemChanged, o = onViewAttachedToWindow, i = onAttachedToRecyclerView;
 * ViewHolder.t = getItemViewType, u = getLayoutPosition.
 */
package org.jar.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    /** Each child's left and top, found by onMeasure. */
    private int[][] places = new int[0][];

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setLayoutManager(LayoutManager manager) {
        this.layoutManager = manager;
        bindAll();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        // The adapter being replaced is only taken off this list's recyclerViews; the support
        // library also calls onDetachedFromRecyclerView on it, which this stub has no counterpart
        // for.
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            adapter.i(this);
        }
        bindAll();
    }

    /** addItemDecoration */
    public void N(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
        invalidate();
    }

    /** The adapter position of the item view; -1 when it is none of this list's. */
    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    /** Drops every item view, then creates, binds and adds one holder per item. */
    @SuppressWarnings("unchecked")
    void bindAll() {
        removeAllViews();
        holders.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView, generateLayoutParams(holder.itemView.getLayoutParams()));
            holders.add(holder);
            // o runs as soon as the view is added, whether or not the list is in a window; the
            // support library calls onViewAttachedToWindow only once the item view is attached to
            // the window.
            adapter.o(holder);
        }
    }

    /** Binds the item at position again (all items when its view type changed). */
    @SuppressWarnings("unchecked")
    void rebind(int position) {
        if (position < 0 || position >= holders.size() || adapter.getItemViewType(position) != holders.get(position).itemViewType) {
            bindAll();
            return;
        }
        // The rebind runs at once, inside the notify call, where the support library defers it to
        // its next layout pass; when the view type changed, the library makes a new holder for
        // that item only instead of rebuilding every holder.
        adapter.onBindViewHolder(holders.get(position), position);
        requestLayout();
    }

    private Rect insets(View child) {
        Rect total = new Rect();
        Rect offsets = new Rect();
        for (ItemDecoration decoration : decorations) {
            offsets.setEmpty();
            decoration.getItemOffsets(offsets, child, this);
            total.left += offsets.left;
            total.top += offsets.top;
            total.right += offsets.right;
            total.bottom += offsets.bottom;
        }
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        total.left += params.leftMargin;
        total.top += params.topMargin;
        total.right += params.rightMargin;
        total.bottom += params.bottomMargin;
        return total;
    }

    /**
     * Items go in rows (vertical) or columns (horizontal) of spanCount lanes; an item takes its
     * span size of lanes and starts a new row when the row has too few left.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = layoutManager == null || layoutManager.orientation == LinearLayoutManager.VERTICAL;
        int spans = layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount());
        int cross = vertical ? MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight()
                : MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        int lane = cross / spans;
        int count = getChildCount();
        places = new int[count][];
        int main = 0;
        int rowSize = 0;
        int used = spans;
        for (int k = 0; k < count; k++) {
            int index = layoutManager != null && layoutManager.reverse ? count - 1 - k : k;
            View child = getChildAt(index);
            Rect insets = insets(child);
            // A span size above the span count is cut down to it, where the support library's
            // GridLayoutManager throws IllegalArgumentException for an item needing more spans
            // than it has.
            int span = Math.min(spans, Math.max(1, layoutManager.spanSize(child, holders.get(index).position)));
            int crossInsets = vertical ? insets.left + insets.right : insets.top + insets.bottom;
            int crossSpec = MeasureSpec.makeMeasureSpec(Math.max(0, lane * span - crossInsets), MeasureSpec.EXACTLY);
            int mainSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (vertical) {
                child.measure(getChildMeasureSpec(crossSpec, 0, params.width), getChildMeasureSpec(mainSpec, 0, params.height));
            } else {
                child.measure(getChildMeasureSpec(mainSpec, 0, params.width), getChildMeasureSpec(crossSpec, 0, params.height));
            }
            if (used + span > spans) {
                main += rowSize;
                rowSize = 0;
                used = 0;
            }
            int size = vertical ? child.getMeasuredHeight() + insets.top + insets.bottom : child.getMeasuredWidth() + insets.left + insets.right;
            rowSize = Math.max(rowSize, size);
            places[index] = vertical
                    ? new int[]{getPaddingLeft() + used * lane + insets.left, getPaddingTop() + main + insets.top}
                    : new int[]{getPaddingLeft() + main + insets.left, getPaddingTop() + used * lane + insets.top};
            used += span;
        }
        main += rowSize;
        if (vertical) {
            setMeasuredDimension(resolveSize(cross + getPaddingLeft() + getPaddingRight(), widthSpec),
                    resolveSize(main + getPaddingTop() + getPaddingBottom(), heightSpec));
        } else {
            setMeasuredDimension(resolveSize(main + getPaddingLeft() + getPaddingRight(), widthSpec),
                    resolveSize(cross + getPaddingTop() + getPaddingBottom(), heightSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < places.length; i++) {
            View child = getChildAt(i);
            child.layout(places[i][0], places[i][1], places[i][0] + child.getMeasuredWidth(), places[i][1] + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        return layoutManager != null ? layoutManager.layoutParams(params) : new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    /** An item view's layout parameters: its size and margins. */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }

    /** Creates and binds the item views; every change binds them again. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                // Every holder is made anew through onCreateViewHolder, where the support library
                // rebinds and reuses the holders it already has.
                view.bindAll();
            }
        }

        /** notifyItemChanged */
        public final void h(int position) {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                view.rebind(position);
            }
        }

        /** onViewAttachedToWindow: the holder's view was added to the list. */
        public void o(VH holder) {
        }

        /** onAttachedToRecyclerView */
        public void i(RecyclerView recyclerView) {
        }
    }

    /** One item's view with its view type and position. */
    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;
        int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** getItemViewType */
        public final int t() {
            return itemViewType;
        }

        /** getLayoutPosition */
        public final int u() {
            return position;
        }
    }

    /** How the items are laid out: orientation, lanes, and how many lanes each item takes. */
    public abstract static class LayoutManager {
        int orientation = LinearLayoutManager.VERTICAL;
        boolean reverse;

        int spanCount() {
            return 1;
        }

        int spanSize(View child, int position) {
            return 1;
        }

        LayoutParams layoutParams(ViewGroup.LayoutParams params) {
            return params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
        }
    }

    /** Space and drawing around each item. */
    public abstract static class ItemDecoration {
        /** Sets the space to leave on each side of the item view. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.setEmpty();
        }

        /** Draws under the items. */
        public void onDraw(Canvas canvas, RecyclerView parent) {
        }
    }
}
