/*
 * A category picker overlay that shows TalkResult.TalkItem entries in a three-span staggered grid,
 * seeded with one default entry before anything loads. Construction inflates the layout, wires the
 * top bar to ClassifyClickListener, builds the adapter over the categories list and starts loading
 * at once. Loading shows a progress dialog and fetches a token through TokenCallback, which either
 * requests the list or closes the dialog. Clicks reach outside code only through the
 * ClassifyListener set with setOnClassifyListener.
 */
package app.photo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAdapter2;
import adapter.BaseViewHolder;
import app.api.response.TalkResult;
import app.decoration.GridSpaceDecoration;
import app.sdk.ResourceIds;
import app.util.CommonUtils;
import app.util.ResourceIdMapper;
import org.jar.bloc.widget.easyrecyclerview.EasyRecyclerView;
import org.jar.support.v7.widget.RecyclerView;
import org.jar.support.v7.widget.StaggeredGridLayoutManager;

public class ClassifyView extends FrameLayout
{
    CategoryAdapter adapter;

    ArrayList<TalkResult.TalkItem> categories = new ArrayList();

    /**
     * Read by ClassifyClickListener at click time, so a listener set after construction still gets
     * clicks; null means the top bar click is ignored.
     */
    ClassifyListener listener;

    Context context;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;

    public ClassifyView(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        // Inflated with attachToRoot false and then added, so the layout's own parameters are
        // kept.
        addView(LayoutInflater.from(this.context).inflate(ResourceIdMapper.getResourceId(this.context, ResourceIds.LayoutResIds.classifyLayout), this, false));
        findViewById(ResourceIdMapper.getResourceId(this.context, ResourceIds.ViewIds.topBar)).setOnClickListener(new ClassifyClickListener(this));
        this.recyclerView = ((EasyRecyclerView)findViewById(ResourceIdMapper.getResourceId(this.context, ResourceIds.ViewIds.classifyList)));
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
        this.recyclerView.N(new GridSpaceDecoration(2, Color.parseColor("#05000000")));
        // The default entry has talkId "1" and is in the list before the adapter is built, so the
        // grid has one item while loading.
        TalkResult.TalkItem defaultItem = new TalkResult.TalkItem();
        defaultItem.talkId = String.valueOf(1);
        defaultItem.name = "综合交流";
        this.categories.add(defaultItem);
        this.adapter = new CategoryAdapter(ResourceIdMapper.getResourceId(this.context, ResourceIds.LayoutResIds.classifyItem), this.categories);
        this.recyclerView.setAdapter(this.adapter);
        loadData();
    }

    private void loadData()
    {
        showProgress();
        CommonUtils.fetchToken(this.context, new TokenCallback(this));
    }

    private void showProgress()
    {
        // Reuses a dialog that is still showing, so a second call opens no second dialog.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
            return;
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage("加载中");
        this.progressDialog.show();
    }

    /**
     * Package-visible for TokenCallback, which calls it when no token arrives; nulling the field
     * lets the next showProgress build a fresh dialog.
     */
    final void dismissProgress()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void setOnClassifyListener(ClassifyListener classifyListener)
    {
        this.listener = classifyListener;
    }

    public static abstract interface ClassifyListener
    {
        public abstract void onCategoryClicked(TalkResult.TalkItem talkItem);

        public abstract void onMoreClicked();
    }

    class CategoryAdapter extends BaseAdapter2
    {
        public CategoryAdapter(int layoutId, List<TalkResult.TalkItem> items)
        {
            super(layoutId, items);
        }

        /**
         * Returns the enclosing ClassifyView to code that only holds the adapter.
         */
        ClassifyView owner()
        {
            return ClassifyView.this;
        }

        protected void bindCategory(BaseViewHolder holder, TalkResult.TalkItem talkItem)
        {
            ((TextView)holder.findView(ResourceIds.ViewIds.classifyName)).setText(talkItem.name);
            // A new CategoryClickListener per bind carries the item being shown, so a recycled row
            // reports its current item.
            holder.getItemView().setOnClickListener(new CategoryClickListener(this, talkItem));
        }

        /**
         * Each item is cast to TalkItem; any other item type throws ClassCastException.
         */
        @Override
        protected void convert(BaseViewHolder holder, Object item)
        {
            bindCategory(holder, (TalkResult.TalkItem)item);
        }
    }
}
