/*
 * Network diagnosis contract. CALVERO calls startNetTool, checkNetSdkManual and setNetMonitorInfo
 * on NetToolManager's single instance.
 */
package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.entity.NetMonitorInfo;

/** Network diagnosis: the game's checks, the SDK's own checks after failed requests, and the report upload. */
public interface INetTool {
    void startNetTool(Context context, NetMonitorInfo netMonitorInfo);

    void checkNetSdkAuto(Context context);

    void checkNetSdkManual(Context context, String key, String value);

    void setNetMonitorInfo(NetMonitorInfo netMonitorInfo);

    void uploadNextTime();
}
