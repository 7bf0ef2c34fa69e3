/*
 * Registers the device with the Tencent push service on behalf of the channel. The credentials are
 * set first because registerPush reads them. The result is only logged.
 */
package push;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.ITPNS;
import com.calvero.common.utils.LogUtil2;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/** The push module (TPNS): registers the device with config AppId and appKey and logs its token. */
public class TpnsPush implements ITPNS {
    private static final String TAG = "[TpnsPush]";

    @Override
    public void initPush(Activity activity) {
        // The application context is used so the registration does not keep a reference to the
        // activity.
        Context context = activity.getApplicationContext();
        XGPushConfig.setAccessId(context, PlatInfo.getAppId());
        // The key is read from the platform config value "appKey".
        XGPushConfig.setAccessKey(context, PlatInfo.getValue("appKey"));
        // Registration is asynchronous, and success or failure arrives in this callback.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil2.info(TAG, "push registered, token ", data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtil2.error(TAG, "push register failed ", errCode, " ", msg);
            }
        });
    }
}
