/*
 * Holds package-visible module name strings, each labelled by the comment above it.
 */
package com.calvero.common.okhttp;

public class ModuleNames {
    // 安全接口
    static String safeApiModule = "ntSafeApi";
    // 数据收集
    static String dataCollectModule = "ntDataCollect";
    // 外部网络接口
    static String outNetModule = "ntOutNet";
    // 推送接口
    static String pushModule = "ntPush";
}
