/*
 * Handles the fetched Weibo share config: it stores a non-empty key and sends the pending share
 * through a client obtained for it.
 */
package share;

import android.text.TextUtils;

import app.callback.ResultCallback;
import model.ShareContent;
import app.api.response.ConfListResult;

class WeiboConfigCallback implements ResultCallback {
    final ShareContent request;
    final WeiboShare outer;

    WeiboConfigCallback(WeiboShare weiboShare, ShareContent shareContent) {
        this.outer = weiboShare;
        this.request = shareContent;
    }

    @Override
    public void onCall(Object obj) {
        // The object must be a ChannelConf or the cast throws; a null passes through to onResult.
        onResult((ConfListResult.ChannelConf) obj);
    }
    /**
     * A null conf returns without telling anyone. Only a non-empty key replaces the static appKey,
     * but the client is requested with the received key even when it is empty.
     */
    public void onResult(ConfListResult.ChannelConf channelConf) {
        if (channelConf == null) {
            return;
        }
        // The conf's app id is used as the Weibo app key.
        String key = channelConf.getAppId();
        if (!TextUtils.isEmpty(key)) {
            WeiboShare.appKey = key;
        }
        this.outer.prepareAndSend(this.outer.getClient(key), this.request);
    }
}
