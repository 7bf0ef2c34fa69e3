/*
 * Stand-in for the adapter library's default load-more row (renamed package, see LoadMoreView):
 * layout bloc_load_more, whose text bloc_load_more_text tells the status; it stays once the end is
 * reached.
 */
package loadmore;

import android.content.Context;
import android.widget.TextView;

import adapter.BaseViewHolder;

public class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId(Context context) {
        return context.getResources().getIdentifier("bloc_load_more", "layout", context.getPackageName());
    }

    @Override
    public boolean isLoadEndGone(Context context) {
        return false;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        Context context = holder.itemView.getContext();
        String name = getLoadMoreStatus() == STATUS_LOADING ? "bloc_load_more_loading"
                : getLoadMoreStatus() == STATUS_FAIL ? "bloc_load_more_failed"
                : getLoadMoreStatus() == STATUS_END ? "bloc_load_more_end" : "bloc_load_more_more";
        TextView text = holder.itemView.findViewById(context.getResources().getIdentifier("bloc_load_more_text", "id", context.getPackageName()));
        text.setText(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
