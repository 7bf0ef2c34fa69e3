/*
 * Stand-in for the WeChat open SDK's api factory (renamed here), which can't be had: makes the api
 * object for an app id.
 */
package wxapi;

import android.content.Context;

public class WxApiFactory {

    public static WxApi create(Context context, String appId) {
        return new WxApi(context, appId);
    }
}
