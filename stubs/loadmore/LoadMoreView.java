/*
 * Stand-in for the load-more row of the adapter library that adapter.BaseAdapter2 is built on
 * (renamed package), which can't be had here: the row's status (1 default, 2 loading, 3 failed,
 * 4 end), its layout, and its binding for the status.
 */
package loadmore;

import android.content.Context;

import adapter.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int status) {
        this.loadMoreStatus = status;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /** The row's layout. */
    public abstract int getLayoutId(Context context);

    /** Whether the row goes away once the end is reached. */
    public abstract boolean isLoadEndGone(Context context);

    /** Shows the row for the current status. */
    public abstract void convert(BaseViewHolder holder);
}
