/*
 * Holds only string constants and no behaviour. Renaming a value changes the report's JSON keys or
 * the stored preference keys, and preferences saved under the old names would then no longer be
 * found.
 */
package com.calvero.client.nettool;

/**
 * The network check's names: the phases (also the report's JSON keys), the check types written
 * as the report's reportFromType, the preference keys of the auto-check window, and the region
 * probe domains with the tags the report gives each domain. The probe domains are the safe API
 * hosts that ApiUrls names for the region.
 */
public class StoreConfig {
    public static final String PING_PHASE = "ping";
    public static final String TRACE_PHASE = "traceroute";
    public static final String CDN_PHASE = "cdn";
    public static final String UPLOAD_PHASE = "upload";

    public static final String SDK_AUTO = "sdkAuto";
    public static final String SDK_MANUAL = "sdkManual";
    public static final String CP_AUTO = "cpAuto";
    public static final String CP_MANUAL = "cpManual";

    /**
     * PREF_NAME names the preference file; the two keys inside it record when the auto-check last
     * ran and how many times it has run.
     */
    public static final String PREF_NAME = "calvero_net_monitor";
    public static final String LAST_CHECK_TIME_KEY = "lastAutoCheckTime";
    public static final String CHECK_COUNT_KEY = "autoCheckCount";

    /**
     * Each region tag follows its domain: CN_DOMAIN goes with "cn" and GLOBAL_DOMAIN with
     * "global".
     */
    public static final String SDK_DOMAIN_TAG = "sdk";
    public static final String CN_DOMAIN = "safeapi.cn-platform.example";
    public static final String CN_REGION_TAG = "cn";
    public static final String GLOBAL_DOMAIN = "safeapi.intl-platform.example";
    public static final String GLOBAL_REGION_TAG = "global";
}
