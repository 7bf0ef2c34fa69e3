/*
 * RecyclerView holder that resolves each child view once through ResourceIdMapper, caches it, and
 * offers chainable setters for image, text and visibility built on that cache.
 */
package adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedHashSet;

import org.jar.support.v7.widget.RecyclerView;
import app.util.ResourceIdMapper;

/**
 *绑定视图的容器
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by the caller's id, not the mapped one. A failed lookup stores null, which reads the
     * same as a miss, so it is retried on the next call.
     */
    private final SparseArray<View> views;  //SparseArray 是android里为<Integer,Object>  设计的一个集合
    //相比较Hashmap 是Android 专门为其作了优化，性能上比HashMap好。
    private final LinkedHashSet<Integer> childClickIds;
    private final LinkedHashSet<Integer> childLongClickIds;  //LinkedHashSet按照存入的顺序保存集合
    private final HashSet<Integer> pendingChildIds = new HashSet<>();

    public View convertView;

    public BaseViewHolder(View view) {
        super(view);
        convertView = view;
        this.views = new SparseArray<>();
        this.childClickIds = new LinkedHashSet<>();
        this.childLongClickIds = new LinkedHashSet<>();
    }



    public View getItemView() {
        return convertView;
    }


   /*
   *根据布局的Id获取布局view
   */

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The caller's id is mapped with this view's context before findViewById, so callers
            // pass the id the mapper expects.
            view = convertView.findViewById(ResourceIdMapper.getResourceId(convertView.getContext(),viewId));
            views.put(viewId, view);
        }
        // Unchecked: asking for the wrong view type fails with ClassCastException where the result
        // is assigned.
        return (T) view;
    }


    /*
     *设置控件图片
     */

    public BaseViewHolder setImageResource(int viewId, int iconId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(iconId);
        return this;
    }



    /*
     *设置文本
     */

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }



    /*
     *设置Visible
     */

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


}
