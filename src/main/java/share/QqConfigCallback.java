/*
 * Continues a QQ share after the channel config fetch. The fetched app id is stored statically on
 * QqShare, and the same share call is made again with the saved content and listener so it now
 * finds the id.
 */
package share;

import android.text.TextUtils;

import app.callback.ResultCallback;
import listener.ShareListener;
import model.ShareContent;
import app.api.response.ConfListResult;

class QqConfigCallback implements ResultCallback {
    final ShareContent request;
    final ShareListener listener;
    final QqShare outer;

    QqConfigCallback(QqShare qqShare, ShareListener shareListener, ShareContent shareContent) {
        this.outer = qqShare;
        this.listener = shareListener;
        this.request = shareContent;
    }

    public void onResult(ConfListResult.ChannelConf channelConf) {
        // A null config ends the flow here without any call to the listener.
        if (channelConf == null) {
            return;
        }
        QqShare.appId = channelConf.getAppId();
        String appId = QqShare.appId;
        // The pending share goes on with the fetched id; with an empty one it ends here.
        if (!TextUtils.isEmpty(appId)) {
            this.outer.share(this.request, this.listener);
        }
    }
    @Override
    public void onCall(Object obj) {
        onResult((ConfListResult.ChannelConf) obj);
    }
}
