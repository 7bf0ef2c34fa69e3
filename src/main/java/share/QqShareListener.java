/*
 * Relays the three QQ outcomes to the share listener, each tagged with the provider's share type.
 * That type is read when the answer arrives, not when the share was sent; a null listener turns
 * every outcome into a no-op.
 */
package share;

import listener.ShareListener;
import qq.QqError;
import qq.QqListener;

class QqShareListener implements QqListener {
    final ShareListener listener;
    final QqShare outer;

    QqShareListener(QqShare qqShare, ShareListener shareListener) {
        this.outer = qqShare;
        this.listener = shareListener;
    }

    @Override
    public void onComplete(Object obj) {
        if (this.listener != null) {
            this.listener.onShareSucceed(this.outer.shareType);
        }
    }

    @Override
    public void onError(QqError qqError) {
        if (this.listener != null) {
            this.listener.onShareFailed(this.outer.shareType, qqError.message);
        }
    }

    @Override
    public void onCancel() {
        if (this.listener != null) {
            this.listener.onShareCancel(this.outer.shareType);
        }
    }
}
