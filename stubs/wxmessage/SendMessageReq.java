/*
 * Stand-in for the WeChat open SDK's send-message request (renamed here), which can't be had: a
 * message for chat (scene 0) or moments (scene 1), written into a Bundle for the WeChat app.
 */
package wxmessage;

import android.os.Bundle;

import app.wxapi.BaseReq;

public class SendMessageReq extends BaseReq {

    public WXMediaMessage message;
    public int scene;

    /** Send-message is command 2. */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean checkParams() {
        // Only scenes 0 and 1 pass here; the SDK's request also accepts the favourites scene 2.
        return message != null && message.checkParams() && (scene == 0 || scene == 1);
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
        message.toBundle(bundle);
    }
}
