/*
 * Stand-in for the maker's data SDK (com.yingxiong), which can't be had here: see RecordSDK.
 */
package com.yingxiong.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The data SDK's server settings for this install: the channel it was started with, the device and the time. */
public class ServerBean {
    private final String channelName;
    private final String channelId;
    private final String channelSubId;
    private final String deviceId;
    private final long serverTime;

    public ServerBean(String channelName, String channelId, String channelSubId, String deviceId, long serverTime) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.channelSubId = channelSubId;
        this.deviceId = deviceId;
        this.serverTime = serverTime;
    }

    /** The settings as JSON text. */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("channel_name", channelName).put("channel_id", channelId)
                    .put("channel_sub_id", channelSubId).put("device_id", deviceId).put("server_time", serverTime).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
