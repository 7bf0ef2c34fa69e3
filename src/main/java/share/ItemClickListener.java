/*
 * Handles a tap on a grid item. The dialog closes, and the tapped item's provider becomes the
 * current provider with the item's type. The item-selected listener then receives it; with no
 * listener the stored content is shared directly, and with neither only the provider and type are
 * set.
 */
package share;

import android.view.View;
import android.widget.AdapterView;

import model.ShareItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialog2 dialog;

    ItemClickListener(ShareDialog2 shareDialog2) {
        this.dialog = shareDialog2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.dialog.dismiss();
        ShareItem shareItem = this.dialog.adapter.getShareItem(position);
        // Kept on the dialog so a later activity result or new intent can be forwarded to this
        // provider.
        this.dialog.currentProvider = (ShareBase) shareItem.getProvider();
        this.dialog.currentProvider.setShareType(shareItem.getType());
        if (this.dialog.itemSelectedListener != null) {
            this.dialog.itemSelectedListener.onItemSelected(this.dialog.currentProvider, position);
        } else if (this.dialog.shareContent != null) {
            this.dialog.currentProvider.share(this.dialog.shareContent, this.dialog.shareListener);
        }
    }
}
