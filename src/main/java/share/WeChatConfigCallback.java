/*
 * Handles the fetched WeChat share config: it stores a non-empty app id and resumes the pending
 * share on the share handler.
 */
package share;

import android.text.TextUtils;

import app.callback.ResultCallback;
import model.ShareContent;
import app.api.response.ConfListResult;
import wxapi.WxApi;

class WeChatConfigCallback implements ResultCallback {
    final ShareContent request;
    final WeChatShare outer;

    WeChatConfigCallback(WeChatShare weChatShare, ShareContent shareContent) {
        this.outer = weChatShare;
        this.request = shareContent;
    }

    /**
     * A null conf is ignored. Only a non-empty id replaces the static appId, so the previous value
     * survives an empty one.
     */
    public void onResult(ConfListResult.ChannelConf channelConf) {
        if (channelConf == null) {
            return;
        }
        String key = channelConf.getAppId();
        if (!TextUtils.isEmpty(key)) {
            WeChatShare.appId = key;
        }
        // The pending share goes on with the fetched id; with still none it ends here, as with a
        // null conf.
        WxApi api = this.outer.obtainApi(WeChatShare.appId);
        if (api != null) {
            // The share is posted to shareHandler rather than run on the callback's thread.
            this.outer.shareHandler.post(new ShareRunnable(this.outer, this.request, api));
        }
    }
    @Override
    public void onCall(Object obj) {
        // The object must be a ChannelConf or the cast throws; a null passes through to onResult.
        onResult((ConfListResult.ChannelConf) obj);
    }
}
