/*
 * Public static flags, storage keys and numeric codes shared across the SDK. None of them is
 * final, so any code can reassign them, and joinCodes reads the current values each time it is
 * called.
 */
package app.config;

/**
 * SDK 全局常量.
 */
public class SdkConstants {

    // ========== 通用标志 ==========
    public static String ZERO_FLAG = "0";
    public static String ONE_FLAG = "1";
    public static String ALL_SCOPE = "ALL";
    public static String YES_FLAG = "yes";
    public static String EMPTY = "";

    public static String SDK_CONFIG_PARAMS_KEY = "sdkConfigParams";
    public static String NT_SWITCH_INFO_KEY = "ntSwitchInfo";

    public static int CODE_FIVE = 5;
    public static int CODE_SIX = 6;
    public static int NET_MONITOR_SWITCH_ID = 1;
    public static int GIFT_SWITCH_ID = 2;
    public static int CODE_EIGHT = 8;

    public static String CHANNEL_NAME = "taptap";

    /**
     * 以逗号拼接 NET_MONITOR_SWITCH_ID、GIFT_SWITCH_ID、CODE_EIGHT.
     */
    public static String joinCodes() {
        // With the declared values this returns "1,2,8"; adding the first "," turns the int into a
        // String, so the numbers are joined rather than summed.
        return NET_MONITOR_SWITCH_ID + "," + GIFT_SWITCH_ID + "," + CODE_EIGHT;
    }
}
