/*
 * Resizes an activity's content view to the area the soft keyboard leaves visible. A global layout
 * listener stores the first measured height. On each later layout it compares the visible window
 * frame with the root view's height. It then sets the content view's height to the visible area or
 * back to the stored original.
 */
package web;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightObserver {
    private View contentView;

    private int statusBarHeight;

    private int lastVisibleHeight;

    private int originHeight;

    private FrameLayout.LayoutParams contentLayoutParams;

    private boolean firstLayout = true;

    private KeyboardHeightObserver(Activity activity) {
        // Takes the first child of the content frame, so the activity's layout must already be set
        // when assistActivity runs.
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (KeyboardHeightObserver.this.firstLayout) {
                    // The first measured height is what gets restored once the keyboard closes.
                    KeyboardHeightObserver.this.originHeight = KeyboardHeightObserver.this.contentView.getHeight();
                    KeyboardHeightObserver.this.firstLayout = false;
                }
                KeyboardHeightObserver.this.possiblyResizeChildOfContent();
            }
        });
        this.contentLayoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    /**
     * No reference is kept here; the listener registered on the view tree holds the instance.
     */
    public static void assistActivity(Activity activity) {
        new KeyboardHeightObserver(activity);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // An unchanged visible height skips the work, which matters because requestLayout leads to
        // another global layout pass.
        if (usableHeightNow != this.lastVisibleHeight) {
            int rootHeight = this.contentView.getRootView().getHeight();
            // Root 2000 and usable 1200 give a difference of 800, above 500, so the height becomes
            // 1200 (plus statusBarHeight from KitKat). Usable 1900 gives 100, so originHeight
            // returns.
            int heightDifference = rootHeight - usableHeightNow;
            // 可见区域比根视图小四分之一以上时，按可见区域调整高度
            if (heightDifference > rootHeight / 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.contentLayoutParams.height = (rootHeight - heightDifference) + this.statusBarHeight;
                } else {
                    this.contentLayoutParams.height = rootHeight - heightDifference;
                }
            } else {
                this.contentLayoutParams.height = this.originHeight;
            }
            this.contentView.requestLayout();
            this.lastVisibleHeight = usableHeightNow;
        }
    }
}
