/*
 * Stand-in for the maker's data SDK (com.yingxiong), which can't be had here: see RecordSDK.
 */
package com.yingxiong.until.getreflex;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * Reads the channel SDK (com.herosdk.HeroSdk) by reflection, as the data SDK does: its channel name,
 * channel id, sub channel id (cii), channel message (the ads JSON) and logged-in user's id. Each is ""
 * when the channel SDK or the value is absent.
 */
public class BdcsdkReflex {
    private static final String CHANNEL_SDK = "com.herosdk.HeroSdk";
    private static final BdcsdkReflex INSTANCE = new BdcsdkReflex();

    public static BdcsdkReflex getInstance() {
        return INSTANCE;
    }

    private static Object channelSdk() throws Exception {
        return Class.forName(CHANNEL_SDK).getMethod("getInstance").invoke(null);
    }

    private static String call(String method) {
        try {
            Object sdk = channelSdk();
            Object value = sdk.getClass().getMethod(method).invoke(sdk);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public String getUsdkChannelName() {
        return call("getChannelName");
    }

    public String getUsdkChannelId() {
        return call("getChannelId");
    }

    public String getUsdkAppChannelId(Activity activity) {
        return call("getCii");
    }

    public String getUsdkAdsJson() {
        return call("getChannelMsg");
    }

    /** The channel's logged-in user's uid, "" when no one is logged in. */
    public String getUsdkUserId() {
        try {
            Object sdk = channelSdk();
            Field user = sdk.getClass().getDeclaredField("user");
            user.setAccessible(true);
            Object info = user.get(sdk);
            return info == null ? "" : String.valueOf(info.getClass().getMethod("getUid").invoke(info));
        } catch (Exception e) {
            return "";
        }
    }
}
