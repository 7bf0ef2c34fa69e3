/*
 * Stand-in for the maker's data SDK (com.yingxiong), which can't be had here: see RecordSDK.
 */
package com.yingxiong.common;

import java.util.UUID;

/** The data SDK's install values: the device id it reports with and the ads JSON it was last given. */
public class ConfigSDK {
    private static final ConfigSDK INSTANCE = new ConfigSDK();

    private String deviceId;
    private String adsJson = "";

    public static ConfigSDK instance() {
        return INSTANCE;
    }

    /** An id made for this install on first use and kept from then on. */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public synchronized String getAdsJson() {
        return adsJson;
    }

    public synchronized void setAdsJson(String adsJson) {
        this.adsJson = adsJson == null ? "" : adsJson;
    }
}
