/*
 * Adds a fixed gap after every RecyclerView item and fills the gap with one paint colour.
 * getItemOffsets reserves the gap as a right or bottom inset for each item. onDraw paints
 * rectangles over exactly those insets for each attached child. onDraw runs before the children
 * draw, so the strips lie under the items.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.jar.support.v7.widget.LinearLayoutManager;
import org.jar.support.v7.widget.RecyclerView;

/**
 * Leaves space after each item of a list, painted in a colour (0: transparent): to the right of
 * each item for orientation LinearLayoutManager.HORIZONTAL, below it for VERTICAL.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean right;
    private final boolean below;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(Context context, int orientation, int spacePx, int color) {
        // Any orientation value other than HORIZONTAL, invalid ones included, is treated as
        // vertical.
        this(spacePx, color, orientation == LinearLayoutManager.HORIZONTAL, orientation != LinearLayoutManager.HORIZONTAL);
    }

    /**
     * A subclass may set both flags, so that each item gets a gap on its right and below it.
     */
    protected SpaceItemDecoration(int spacePx, int color, boolean right, boolean below) {
        this.space = spacePx;
        this.right = right;
        this.below = below;
        this.paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        // Every item gets the gap, the last one included.
        outRect.set(0, 0, right ? space : 0, below ? space : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (right) {
                // When both gaps are set, this strip runs space past the bottom, which fills the
                // corner square the two strips would otherwise leave.
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom() + (below ? space : 0), paint);
            }
            if (below) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
