/*
 * Defers a WeChat share to a handler. When run, it calls doShare on the outer provider with the
 * saved content and WeChat API object.
 */
package share;

import model.ShareContent;
import wxapi.WxApi;

class ShareRunnable implements Runnable {
    final WxApi provider;
    final ShareContent request;
    final WeChatShare outer;

    ShareRunnable(WeChatShare weChatShare, ShareContent shareContent, WxApi wxApi) {
        this.outer = weChatShare;
        this.request = shareContent;
        this.provider = wxApi;
    }

    @Override
    public void run() {
        this.outer.doShare(this.request, this.provider);
    }
}
