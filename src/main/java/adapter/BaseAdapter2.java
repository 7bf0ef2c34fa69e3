/*
 * Abstract RecyclerView adapter that shows an optional header, the data rows, an optional footer
 * and a load-more row, in that order. While the data list is empty and an empty layout is set, it
 * shows the empty view instead, with at most a header and footer around it. getItemCount and
 * getItemViewType derive positions from the same count helpers. onCreateViewHolder and
 * onBindViewHolder branch on the four reserved view types and leave every other type to the
 * subclass's convert. Paging starts inside getItemViewType, when a position near the end reaches
 * checkLoadMore, and setNewData re-arms it.
 */
package adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import animation.AnimationProvider;
import animation.DefaultAnimation;
import loadmore.LoadMoreView;
import loadmore.SimpleLoadMoreView;
import org.jar.support.v7.widget.GridLayoutManager;
import org.jar.support.v7.widget.RecyclerView;
import org.jar.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 基本适配器
 */
public abstract class BaseAdapter2<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    //视图类型
    private static final int HEADER_VIEW = 273;
    private static final int LOADING_VIEW = 546;
    private static final int FOOTER_VIEW = 819;
    private static final int EMPTY_VIEW = 1365;

    protected int layoutResId;

    /**
     * Never null: the constructor and setNewData turn null into a new empty list, but keep a
     * non-null list as the same instance. A data index is the adapter position minus
     * getHeaderViewCount.
     */
    protected List<T> data; //数据列表

    protected LayoutInflater layoutInflater;

    /**
     * Taken from the parent on each onCreateViewHolder call, and null before the first one;
     * getLoadMoreViewCount and createLoadMoreHolder pass it to loadMoreView.
     */
    public Context context;

    private LinearLayout headerLayout; //Header - 顶部视图

    private LinearLayout footerLayout; //Footer - 底部视图

    private FrameLayout emptyLayout;  //Empty - 空视图

    /**
     * Only setNewData sets this, and only when a listener exists; while it is false, a true
     * isLoadEndGone hides the load-more row.
     */
    private boolean isInitialLoad = false;    //是否是初始加载

    private boolean loadMoreEnabled = false;  //加载更多是否启动

    /**
     * Limits onLoadMore to one call: checkLoadMore sets it, and only setNewData clears it.
     */
    private boolean isLoadingMore = false;    //是否加载更多中....

    private LoadMoreView loadMoreView = new SimpleLoadMoreView(); // LoadMore - 加载更多

    private boolean headerEnabled;  //Header - 顶部视图是否启动

    private boolean footerEnabled;  //Footer - 底部视图是否启动

    private boolean animationFirstOnly = true;   //动画只运行播放第一次

    private boolean animationEnabled = false;   //动画是否启用

    private Interpolator interpolator = new LinearInterpolator();     //动画插值器

    private int duration = 300;  //动画播放时长

    /**
     * -1 lets position 0 pass the first-only check; setNewData resets it so that a new list
     * animates again.
     */
    private int lastAnimatedPosition = -1;    //最后一个位置动画

    private AnimationProvider customAnimation; //自定义动画入口
    private AnimationProvider defaultAnimation = new DefaultAnimation(); //默认动画

    private boolean emptyEnabled = true;    //Empty - 空布局是否启动

    private SpanSizeLookup spanSizeLookup;  //每个项目占用的网格单元的数量

    private boolean isSpanSizeEnabled = true;

    private OnLoadMoreListener loadMoreListener;  //加载更多监听器
    /**
     * With the default 1 and getItemCount 21, asking the type of position 20 passes the distance
     * check in checkLoadMore, while position 19 returns early.
     */
    private int preLoadNumber = 1;  //加载更多，预先加载的数量


    public BaseAdapter2(int layoutResId) {
        this(layoutResId, null);
    }


    public BaseAdapter2(int layoutResId, List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
    }


    /**
     * 设置替换所有数据的新数据
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // With a listener, paging is re-armed: initial-load mode, row enabled, no load in flight
        // and STATUS_DEFAULT, so checkLoadMore can fire for the new list.
        if (loadMoreListener != null) {
            isInitialLoad = true;
            loadMoreEnabled = true;
            isLoadingMore = false;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }


    /*
       *创建CustomHolder
       */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here, so every data type shares layoutResId unless a subclass
        // overrides this method.
        return createItemViewHolder(parent, layoutResId);
    }


    protected K createItemViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }


    /**
     * Context and inflater are refreshed before any inflation. Header, footer and empty holders
     * wrap the one shared layout of each kind rather than inflating new views.
     */
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        this.layoutInflater = LayoutInflater.from(context);
        switch (viewType) {
            case EMPTY_VIEW:
                return createBaseViewHolder(emptyLayout);
            case HEADER_VIEW:
                return createBaseViewHolder(headerLayout);
            case LOADING_VIEW:
                return createLoadMoreHolder(parent);
            case FOOTER_VIEW:
                return createBaseViewHolder(footerLayout);
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }


    /**
     * Builds a plain BaseViewHolder and casts it to K, so an adapter whose K is a narrower holder
     * type must override this.
     */
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }


    private K createLoadMoreHolder(ViewGroup parent) {
        // A click acts only in STATUS_FAIL: the status returns to STATUS_DEFAULT so checkLoadMore
        // can start again, and h gets the row's position, which is header + data + footer (1
        // header, 10 rows and no footer give 11).
        K holder = createBaseViewHolder(getItemView(loadMoreView.getLayoutId(context), parent));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 状态为3时点击：重置加载状态并刷新该项
                if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                    loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                    BaseAdapter2.this.h(getHeaderViewCount() + BaseAdapter2.this.data.size() + getFooterViewCount());
                }
            }
        });
        return holder;
    }


    protected void startAnim(Animator animator, int index) {
        animator.setDuration(duration).start();
        animator.setInterpolator(interpolator);
    }


    /**
     * Reserved types get full span and no animation. A data row animates only when
     * animationEnabled is set, and in first-only mode only when holder.u() is above
     * lastAnimatedPosition.
     */
    @Override
    public void o(K holder) {
        super.o(holder);
        int type = holder.t();
        if (type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW) {
            setFullSpan(holder);
        } else {
            if (animationEnabled) {
                if (!animationFirstOnly || holder.u() > lastAnimatedPosition) {
                    AnimationProvider provider = customAnimation == null ? defaultAnimation : customAnimation;
                    Animator[] animators = provider.getAnimators(holder.itemView);
                    for (Animator anim : animators) {
                        startAnim(anim, holder.u());
                    }
                    lastAnimatedPosition = holder.u(); // 记录已播放动画的视图的下标
                }
            }
        }
    }


    private void checkLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) return; //未显示加载更多视图时不触发
        if (position < getItemCount() - preLoadNumber) return;
        // Only STATUS_DEFAULT can start a load; any other status, loading included, stops here.
        if (loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) return;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        // onLoadMore runs only while isLoadingMore is false; the status becomes loading either
        // way.
        if (!isLoadingMore) {
            isLoadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }


    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        // Affects only StaggeredGridLayoutManager; under GridLayoutManager the lookup set in i()
        // gives rows their full width.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true); //占满整行
        }
    }


    /**
     * Empty mode counts at most 3 rows: the empty view plus an enabled, non-empty header and
     * footer. Otherwise, 1 header, 10 rows, no footer and paging on give 12.
     */
    @Override
    public int getItemCount() {
        int count;
        if (getEmptyViewCount() == 1) {
            count = 1;
            if (headerEnabled && getHeaderViewCount() != 0) {
                count++;
            }
            if (footerEnabled && getFooterViewCount() != 0) {
                count++;
            }
        } else {
            count = getHeaderViewCount() + data.size() + getFooterViewCount();
            count += getLoadMoreViewCount();
        }
        return count;
    }


    @Override
    public int getItemViewType(int position) {
        // Empty-mode order: header, empty, footer when a header shows; otherwise empty, then
        // footer.
        if (getEmptyViewCount() == 1) {
            boolean headerFooter = headerEnabled && getHeaderViewCount() != 0;
            switch (position) {
                case 0:
                    if (headerFooter) return HEADER_VIEW;
                    else return EMPTY_VIEW;
                case 1:
                    if (headerFooter) return EMPTY_VIEW;
                    else return FOOTER_VIEW;
                case 2:
                    return FOOTER_VIEW;
                default:
                    return EMPTY_VIEW;
            }
        }
        // The type lookup itself starts paging; the empty branch returns earlier, so an empty list
        // never asks for more.
        checkLoadMore(position);  //检查==>>设置自动加载更多
        int numHeaders = getHeaderViewCount(); //顶部视图数量
        if (position < numHeaders) {
            return HEADER_VIEW; //头顶视图
        } else {
            // With 1 header and 10 rows, position 11 gives adjPosition 10, past the data, then 0:
            // that is the footer if one is set, otherwise the load-more row.
            int adjPosition = position - numHeaders;  //数据的真实下标
            int adapterCount = data.size();
            if (adjPosition < adapterCount) {
                return getDefItemViewType(adjPosition);
            } else {
                adjPosition = adjPosition - adapterCount;
                int numFooters = getFooterViewCount();
                if (adjPosition < numFooters) {
                    return FOOTER_VIEW; //数据下面的footer
                } else {
                    return LOADING_VIEW; //加载更多
                }
            }
        }
    }


    /**
     * Data types must differ from the four reserved constants, or the create and bind switches
     * treat the row as header, footer, empty or load-more.
     */
    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }


    protected View getItemView(int layoutResId, ViewGroup parent) {
        return layoutInflater.inflate(layoutResId, parent, false);
    }


    /**
     * Shown only with a listener, paging enabled and at least one data item.
     */
    public int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnabled) {
            return 0;
        }
        if (!isInitialLoad && loadMoreView.isLoadEndGone(context)) {
            return 0;
        }
        if (data.size() == 0) {
            return 0;
        }
        return 1;
    }


    public int getHeaderViewCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }


    public int getFooterViewCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }


    /**
     * Returns 0 whenever the layout is missing or childless, emptyEnabled is false or data is
     * non-empty, which turns empty mode off everywhere.
     */
    public int getEmptyViewCount() {
        return emptyLayout == null || emptyLayout.getChildCount() == 0 ? 0 : !emptyEnabled ? 0 : data.size() == 0 ? 1 : 0;
    }


    /**
     * Ids equal positions, so an item's id changes when rows above it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Type 0 and every unreserved type bind the item at holder.u() minus the header count; header,
     * empty and footer holders stay as built.
     */
    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.t()) {
            case 0:
                convert(holder, data.get(holder.u() - getHeaderViewCount()));
                break;
            case LOADING_VIEW:
                loadMoreView.convert(holder);
                break;
            case HEADER_VIEW:
                break;
            case EMPTY_VIEW:
                break;
            case FOOTER_VIEW:
                break;
            default:
                convert(holder, data.get(holder.u() - getHeaderViewCount()));
                break;
        }
    }


    protected abstract void convert(K helper, T item);


    /**
     * Only under GridLayoutManager: reserved rows take gridManager.k2() spans. Data rows take 1,
     * or the custom spanSizeLookup's value for the position minus the header count.
     */
    @Override
    public void i(final RecyclerView recyclerView) {
        super.i(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = BaseAdapter2.this.getItemViewType(position);
                    if (spanSizeLookup == null)
                        return (viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == FOOTER_VIEW || viewType == LOADING_VIEW) ? gridManager.k2() : 1;
                    return (viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == FOOTER_VIEW || viewType == LOADING_VIEW) ? gridManager.k2() : spanSizeLookup.getSpanSize(gridManager, (position - getHeaderViewCount()));
                }
            });
        }
    }


    /**
     * Without a listener getLoadMoreViewCount returns 0, so the load-more row never appears.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridManager, int position);
    }
}
