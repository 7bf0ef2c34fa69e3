package app.config;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;

/**
 * 静态工具类 — 存储平台 API 端点（URL）.
 *
 * <p>按环境和国内/外服平台选择数据收集、推送与安全 API 地址。
 */
public class ApiUrls {

    /** 外服数据收集平台地址 */
    private static String DATA_COLLECTOR_URL_GLOBAL = "https://data-collector-api.intl-platform.example/";

    /** 国内数据收集平台地址 */
    private static String DATA_COLLECTOR_URL_CN = "https://data-collector-api.cn-platform.example/";

    /** 外服消息推送平台地址（正式环境） */
    private static String PUSH_URL_GLOBAL = "https://push-api.intl-platform.example/";

    /** 国内消息推送平台地址（正式环境） */
    private static String PUSH_URL_CN = "https://push-api.cn-platform.example/";

    /** 构建类型 */
    private static String BUILD_TYPE = "release";

    // ==================== 环境感知构建方法 ====================

    /**
     * 根据环境获取数据收集平台地址.
     * <p>DEV 环境（env==2）返回测试地址；否则根据 {@link PlatInfo#isCn()} 返回对应平台。
     *
     * @return 数据收集平台 API 地址
     */
    public static String getDataCollectorUrl() {
        if (!TextUtils.isEmpty(PlatInfo.getValue("SafeApi"))) return PlatInfo.getValue("SafeApi");
        int env = CALVERO.getInstance().getEnv();
        if (env == 2) {
            return "https://data-collector-api-dev.cn-platform.example/";
        }
        if (PlatInfo.isCn()) {
            return DATA_COLLECTOR_URL_CN;
        }
        return DATA_COLLECTOR_URL_GLOBAL;
    }

    /**
     * 根据环境获取推送平台地址.
     * <p>根据 {@link PlatInfo#isCn()} 返回对应平台的推送地址。
     *
     * @return 消息推送平台 API 地址
     */
    public static String getPushUrl() {
        if (!TextUtils.isEmpty(PlatInfo.getValue("SafeApi"))) return PlatInfo.getValue("SafeApi");
        if (PlatInfo.isCn()) {
            return getCnPushUrl(CALVERO.getInstance().getEnv());
        }
        return getGlobalPushUrl(CALVERO.getInstance().getEnv());
    }


    /**
     * 国内环境构建推送地址.
     *
     * @param env 环境：QA=1, DEV=2, 其余为正式环境
     * @return 推送地址
     */
    private static String getCnPushUrl(int env) {
        if (env == 2) return "https://push-api-dev.cn-platform.example/";
        if (env == 1) return "https://push-api-qa.cn-platform.example/";
        return PUSH_URL_CN;
    }

    /**
     * 获取数据频道配置值.
     *
     * @return "DataChannels" 配置值
     */
    public static String getDataChannels() {
        return PlatInfo.getValue("DataChannels");
    }

    /**
     * 渠道号兜底处理.
     *
     * @param channelId 原始渠道号
     * @return 如果 channelId 为空，按平台与应用 ID 返回默认值；否则原样返回
     */
    public static String fillDefaultChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            if (PlatInfo.isCn()) {
                channelId = "";
            } else if ("YOUR_APP_ID_1".equals(PlatInfo.getAppId())) {
                channelId = "";
            } else if ("YOUR_APP_ID_2".equals(PlatInfo.getAppId())) {
                channelId = "";
            } else {
                channelId = "";
            }
        }
        return channelId;
    }

    /**
     * 国外环境构建推送地址.
     *
     * @param env 环境：QA=1, DEV=2, 其余为正式环境
     * @return 推送地址
     */
    private static String getGlobalPushUrl(int env) {
        if (env == 2) return "https://push-api-dev.intl-platform.example/";
        if (env == 1) return "https://push-api-qa.intl-platform.example/";
        return PUSH_URL_GLOBAL;
    }

    /**
     * 获取构建类型.
     *
     * @return 构建类型
     */
    public static String getBuildType() {
        return BUILD_TYPE;
    }

    /**
     * 根据环境获取安全 API 地址.
     * <p>根据 {@link PlatInfo#isCn()} 选择国内/国外平台。
     *
     * @return 安全 API 地址
     */
    public static String getSafeApiUrl() {
        if (!TextUtils.isEmpty(PlatInfo.getValue("SafeApi"))) return PlatInfo.getValue("SafeApi");
        int env = CALVERO.getInstance().getEnv();
        if (PlatInfo.isCn()) {
            return getCnSafeUrl(env);
        }
        return getGlobalSafeUrl(env);
    }


    /**
     * 国内环境构建安全 API 地址.
     *
     * @param env 环境：QA=1, DEV=2, 其余为正式环境
     * @return 安全 API 地址
     */
    private static String getCnSafeUrl(int env) {
        if (env == 1) return "https://safeapi-qa.cn-platform.example/";
        if (env == 2) return "https://safeapi-dev.cn-platform.example/";
        return "https://safeapi.cn-platform.example/";
    }

    /**
     * 国外环境构建安全 API 地址.
     *
     * @param env 环境：QA=1, DEV=2, 其余为正式环境
     * @return 安全 API 地址
     */
    private static String getGlobalSafeUrl(int env) {
        if (env == 1) return "https://safeapi-qa.intl-platform.example/";
        if (env == 2) return "https://safeapi-dev.intl-platform.example/";
        return "https://safeapi.intl-platform.example/";
    }
}
