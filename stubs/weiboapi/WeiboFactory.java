/*
 * Stand-in for the Weibo SDK's api factory (renamed here), which can't be had.
 */
package weiboapi;

import android.app.Activity;

public class WeiboFactory {

    public static WeiboClient create(Activity activity, String appKey) {
        return new WeiboClient(activity, appKey);
    }
}
