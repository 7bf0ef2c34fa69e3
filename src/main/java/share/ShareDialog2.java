/*
 * Shows a grid of share targets and sends content through the one picked. On first show, every
 * available third-party provider is built and asked for its items, which are then filtered to the
 * allowed types. With none left the content goes to the system share; with exactly one it is used
 * at once without showing the dialog; with more the grid appears. The picked provider is kept as
 * currentProvider so the host activity's result or new intent can be forwarded to it once.
 */
package share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import listener.ShareListener;
import model.ShareContent;
import model.ShareItem;
import org.jar.bloc.third.ThirdProvider;
import app.screenshot.ShotUtils;
import app.sdk.ResourceIds;
import app.util.ResourceIdMapper;

public class ShareDialog2 extends Dialog {
    /**
     * Created by loadShareItems, so it stays null until the first show.
     */
    ShareItemAdapter adapter;
    /**
     * Item types allowed to appear; an item whose type is not in this list is dropped.
     */
    private List<Integer> allowedTypes = new ArrayList<>();
    private Activity activity;
    private ImageView cancelButton;
    /**
     * The provider picked last; cleared after it has received one activity result or intent.
     */
    ShareBase currentProvider;
    private GridView gridView;
    OnItemSelectedListener itemSelectedListener;
    private Map<String, Object> params;
    ShareContent shareContent;
    ShareListener shareListener;
    /**
     * Null until loaded, and that null state is what triggers loading in show; after loading it
     * holds only the allowed items.
     */
    private ArrayList<ShareItem> shareItems;
    private ArrayList<ShareProvider> thirdProviders = new ArrayList<>();

    /**
     * Feeds the grid from the filtered items, using the list position as both the index and the
     * item id.
     */
    class ShareItemAdapter extends BaseAdapter {
        ArrayList<ShareItem> items;

        public ShareItemAdapter(ArrayList<ShareItem> items) {
            this.items = items;
        }

        public ShareItem getShareItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return getShareItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View result = convertView;
            // A new cell is inflated only when no recycled view is given; its views are stored in
            // a holder on the tag, so recycled cells skip findViewById.
            if (convertView == null) {
                // Layout and view ids are resolved through ResourceIdMapper at runtime, not taken
                // from a generated R class.
                int shareItemLayoutId = ResourceIdMapper.getResourceId(ShareDialog2.this.activity, ResourceIds.LayoutResIds.shareItem);
                result = LayoutInflater.from(ShareDialog2.this.activity).inflate(shareItemLayoutId, null);
                viewHolder = new ViewHolder();
                result.setTag(viewHolder);
                viewHolder.icon = (ImageView) result.findViewById(ResourceIdMapper.getResourceId(ShareDialog2.this.activity, ResourceIds.ViewIds.itemIcon));
                viewHolder.label = (TextView) result.findViewById(ResourceIdMapper.getResourceId(ShareDialog2.this.activity, ResourceIds.ViewIds.itemLabel));
            } else {
                viewHolder = (ViewHolder) result.getTag();
            }
            ShareItem shareItem = getShareItem(position);
            viewHolder.icon.setImageDrawable(shareItem.getIcon());
            viewHolder.label.setText(shareItem.getLabel());
            return result;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;

            ViewHolder() {
            }
        }
    }

    /**
     * Lets the caller take over a pick; when a listener is set, the dialog never calls share
     * itself.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ShareBase provider, int position);
    }

    public ShareDialog2(Activity context, Map<String, Object> map, List<Integer> types) {
        super(context);
        this.activity = context;
        this.params = map;
        this.allowedTypes = types;
        // The view is built here, but share items are loaded only on the first show.
        initView();
    }

    private void initView() {
        Window window = getWindow();
        // Window flags and the no-title feature are set before setContentView, since Android
        // rejects requestFeature once content has been added.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        View dialogView = LayoutInflater.from(this.activity).inflate(ResourceIdMapper.getResourceId(this.activity, ResourceIds.LayoutResIds.shareDialog), null);
        this.gridView = (GridView) dialogView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.shareGrid));
        this.gridView.setOnItemClickListener(new ItemClickListener(this));
        this.cancelButton = (ImageView) dialogView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.shareCancel));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        setContentView(dialogView);
    }

    /**
     * Every provider with a class is created, even those none of whose items pass the filter. All
     * are kept so releaseProviders reaches them; one the factory could not build (null) offers no
     * items.
     */
    private void loadShareItems() {
        this.shareItems = new ArrayList<>();
        for (ThirdProvider third : ThirdProvider.values()) {
            if (third.getProviderClass() != null) {
                ShareProvider provider = ShareFactory.createProvider(this.activity, third, this.params, null, null, null, null, null, null);
                if (provider == null) {
                    continue;
                }
                this.shareItems.addAll(provider.getShareItems());
                this.thirdProviders.add(provider);
            }
        }
        ArrayList<ShareItem> filter = new ArrayList<>();
        // For example, with allowed types [1] and WeChat items of types 1 and 2, only the type 1
        // item stays.
        for (int i = 0; i < this.shareItems.size(); i++) {
            ShareItem shareItem = this.shareItems.get(i);
            if (this.allowedTypes.contains(Integer.valueOf(shareItem.getType()))) {
                filter.add(shareItem);
            }
        }
        this.shareItems = filter;
        this.adapter = new ShareItemAdapter(this.shareItems);
        // One column per item, so every item sits in a single row.
        this.gridView.setNumColumns(this.shareItems.size());
        this.gridView.setAdapter(this.adapter);
    }

    public ShareDialog2 setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
        // Returns the dialog so calls can be chained.
        return this;
    }

    /**
     * Releases each provider built while loading; the list itself is kept.
     */
    public void releaseProviders() {
        Iterator<ShareProvider> it = this.thirdProviders.iterator();
        while (it.hasNext()) {
            it.next().release();
        }
    }

    /**
     * Forwards an intent to the picked provider once, then forgets that provider, so a second
     * intent goes nowhere.
     */
    public void handleIntent(Intent intent) {
        if (this.currentProvider != null) {
            this.currentProvider.onNewIntent(intent);
            this.currentProvider = null;
        }
    }

    /**
     * Content and listener are stored before show, since show reads them to choose between system
     * share, direct share and the grid.
     */
    public void shareWith(ShareContent content, ShareListener listener) {
        this.shareContent = content;
        this.shareListener = listener;
        show();
    }

    /**
     * Returns true only when a provider was waiting and received the result; clearing it means
     * each pick consumes one result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.currentProvider != null) {
            this.currentProvider.onActivityResult(requestCode, resultCode, data);
            this.currentProvider = null;
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        if (this.shareItems == null) {
            loadShareItems();
        }
        if (this.shareItems.isEmpty()) {
            if (this.shareContent != null) {
                ShareContent content = this.shareContent;
                // With no items, the content goes to the system share with an empty first argument
                // and the image file, if any.
                ShotUtils.shareContent(this.activity, "", content.getTitle(), content.getDescription(), content.getImagePath() == null ? null : new File(content.getImagePath()));
            } else {
                // With neither items nor content, the dialog is cancelled and nothing is shared.
                cancel();
                Log.d("ShareDialog", "shareExps isEmpty and ShareContent is NULL!");
            }
        } else if (this.shareItems.size() == 1) {
            // A single item skips the grid: it is handled like a tap on position 0, and the method
            // returns before the window is resized.
            ShareItem shareItem = this.shareItems.get(0);
            this.currentProvider = (ShareBase) shareItem.getProvider();
            this.currentProvider.setShareType(shareItem.getType());
            if (this.itemSelectedListener != null) {
                this.itemSelectedListener.onItemSelected(this.currentProvider, 0);
            } else if (this.shareContent != null) {
                this.currentProvider.share(this.shareContent, this.shareListener);
            }
            return;
        } else {
            // With several items, the dialog is shown as the grid.
            super.show();
        }
        // Runs after the empty case and after the grid is shown, making the window fill the
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
