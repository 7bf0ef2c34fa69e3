/*
 * Contract of one share channel: the items it offers, sharing content with a listener, and
 * releasing its resources.
 */
package share;

import java.util.List;

import listener.ShareListener;
import model.ShareContent;
import model.ShareItem;

public interface ShareProvider {
    List<ShareItem> getShareItems();

    void release();

    void share(ShareContent shareContent, ShareListener shareListener);
}
