/*
 * Static helpers for the web pages. They build the app-info and device-info maps handed to
 * JavaScript, decide which hosts are whitelisted, write session cookies for those hosts and parse
 * query parameters out of URLs. injectCookie first empties the uid, cpUid and ntToken cookies on
 * each whitelist host. It then writes fresh values from SdkStateHolder for the page's host and
 * flushes the cookie store.
 */
package web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.DateUtils;
import com.calvero.common.utils.DeviceUtil;
import com.calvero.common.utils.EncodeUtils;
import com.calvero.common.utils.LogUtil2;

import app.config.SdkStateHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebUtils {

    private static String queryMark = "?";

    private static String equalsSign = "=";

    private static String paramSeparator = "&";

    /**
     * Smallest split length that holds both sides, for key=value as well as url?query.
     */
    private static int minPairCount = 2;

    /**
     * An entry admits itself and its subdomains in isWhiteListHost.
     */
    private static String[] whiteListHosts = {"studio.example"};

    private static String surveyHost = "survey.studio.example";

    private static String surveyDevHost = "survey-dev.studio.example";

    private static String privacyPath = "studio.example/privacy";

    /**
     * Expiry for clearCookies, so emptied cookies lapse at once.
     */
    private static String cookieExpireTime = "Mon, 17 Oct 1970 10:47:11 UTC;";

    private static final String LOGIN_TYPES = "loginTypes";

    private static final String NORMAL_LOGIN_TYPE = "platAccount";

    private static final String GUEST_LOGIN_TYPE = "guest";

    private static final String INHERIT_LOGIN_TYPE = "inherit";

    private static final String IS_NEW_UPLOAD_LOG = "isNewUploadLog";

    private static final String DEVICE_ID = "deviceId";

    private static final String MODEL_NAME = "phonePattern";

    private static final String PLAT = "clientPlat";

    /**
     * For each whitelist host, the three cookies are overwritten with empty values carrying
     * cookieExpireTime, and the store is flushed (synced before Lollipop) after each host.
     */
    private static void clearCookies(CookieManager cookieManager) {
        for (String host : whiteListHosts) {
            cookieManager.setCookie(host, "uid=; Domain=" + host + "; expires=" + cookieExpireTime);
            cookieManager.setCookie(host, "cpUid=; Domain=" + host + "; expires=" + cookieExpireTime);
            cookieManager.setCookie(host, "ntToken=; Domain=" + host + "; expires=" + cookieExpireTime);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Substring matches build a comma list in the fixed order guest, platAccount, inherit. A
     * channel string containing platAccount and guest gives guest,platAccount, and null gives an
     * empty string.
     */
    private static String getLoginTypes() {
        String loginTypes = "";
        String funChannels = PlatInfo.getFunChannels();
        if (funChannels == null) {
            return "";
        }
        if (funChannels.contains(GUEST_LOGIN_TYPE)) {
            loginTypes = GUEST_LOGIN_TYPE;
        }
        if (funChannels.contains(NORMAL_LOGIN_TYPE)) {
            if (TextUtils.isEmpty(loginTypes)) {
                loginTypes = loginTypes + NORMAL_LOGIN_TYPE;
            } else {
                loginTypes = loginTypes + "," + NORMAL_LOGIN_TYPE;
            }
        }
        if (funChannels.contains(INHERIT_LOGIN_TYPE)) {
            if (TextUtils.isEmpty(loginTypes)) {
                loginTypes = loginTypes + INHERIT_LOGIN_TYPE;
            } else {
                loginTypes = loginTypes + "," + INHERIT_LOGIN_TYPE;
            }
        }
        return loginTypes;
    }

    /**
     * Fills and returns the caller's map, or a new one for null; thirdChannelId is added only when
     * the callMethod result is non-null.
     */
    public static Map<String, String> getAppInfoParams(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("appId", PlatInfo.getAppId());
        map.put("appChannel", PlatInfo.getChannelId());
        map.put(IS_NEW_UPLOAD_LOG, "1");
        map.put(LOGIN_TYPES, getLoginTypes());
        Object heroChannelId = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null);
        if (heroChannelId != null) {
            map.put("thirdChannelId", String.valueOf(heroChannelId));
        }
        return map;
    }

    public static Map<String, String> getDeviceInfoParams(Map<String, String> map, Context context) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(DEVICE_ID, DeviceUtil.getDeviceId(context));
        map.put(MODEL_NAME, DeviceUtil.getPhoneModel());
        map.put(PLAT, DeviceUtil.getClientPlat());
        return map;
    }

    /**
     * Only the token is encoded; uid and cpUid go in raw as name=value pairs.
     */
    public static List<String> getCookieList(List<String> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add("cpUid=" + SdkStateHolder.getCpUid());
        list.add("uid=" + SdkStateHolder.getUid());
        list.add("ntToken=" + EncodeUtils.encode(SdkStateHolder.getToken()));
        return list;
    }

    /**
     * Uri.getHost gives null, not an empty string, for a URL without a host, such as a relative
     * path.
     */
    public static String getHostFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil2.error("[WebUtils]synCookies the url is empty.");
            return "";
        }
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

    public static void injectCookie(Context context, String url, WebView webView) {
        if (TextUtils.isEmpty(url)) {
            LogUtil2.error("[WebUtils]injectCookie: the url is empty.");
            return;
        }
        String host = getHostFromUrl(url);
        // Session cookies are written only for whitelist hosts and their subdomains.
        if (!isWhiteListHost(host)) {
            LogUtil2.warn("[WebUtils]injectCookie:Url is not in the white list,do NOT inject cookie.");
            return;
        }
        try {
            LogUtil2.info("[WebUtils]injectCookie start.");
            // Before Lollipop the sync manager must exist before CookieManager is used; from
            // Lollipop, third-party cookies are allowed for this WebView and flush replaces sync.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            // Old values are removed on every whitelist host before the new ones go on the page's
            // host.
            clearCookies(cookieManager);
            // Cookie 有效期为三小时；日志只记录 Cookie 名称，不记录其值
            for (String cookie : getCookieList(null)) {
                cookieManager.setCookie(host, cookie + "; Domain=" + host + "; expires=" + DateUtils.formatDate(System.currentTimeMillis() + 10800000L));
                LogUtil2.debug("[WebUtils]", "Info is :", cookie.substring(0, cookie.indexOf('=') + 1) + "; Domain=" + host + "; expires=" + DateUtils.formatDate(System.currentTimeMillis() + 10800000L));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            LogUtil2.info("[WebUtils]injectCookie end.");
        } catch (Exception e) {
            if (PlatInfo.isDebug()) {
                LogUtil2.error("[WebUtils]synCookies:" + e.toString());
            }
        }
    }

    public static boolean isWhiteListHost(String host) {
        if (TextUtils.isEmpty(host)) {
            LogUtil2.error("[WebUtils]isWhiteListHost: the host is empty.");
            return false;
        }
        // For an entry w, both w and m.w pass, but xw fails because the dot is required.
        int len = whiteListHosts.length;
        for (int i = 0; i < len; i++) {
            // 只接受白名单域名本身或其子域名
            if (host.equals(whiteListHosts[i]) || host.endsWith("." + whiteListHosts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the survey host, for a non-whitelist host, and whenever the privacy path or dev
     * survey host appears anywhere in the URL text, query included.
     */
    public static boolean isExcludedUrl(String url) {
        String host = getHostFromUrl(url);
        return surveyHost.equals(host) || url.contains(privacyPath) || url.contains(surveyDevHost) || !isWhiteListHost(host);
    }

    /**
     * Only the first two parts count: a=b=c stores a to b; a= splits to one part and is skipped;
     * =b stores an empty key.
     */
    private static void putParam(Map<String, String> map, String param) {
        if (param.contains(equalsSign)) {
            String[] keyval = param.split(equalsSign);
            if (keyval.length >= minPairCount) {
                map.put(keyval[0], keyval[1]);
            }
        }
    }

    /**
     * Every segment after a '?' is parsed, so x?a=1&b=2 gives a to 1 and b to 2. A blank first
     * query part skips the whole URL, and values are stored without URL decoding.
     */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url) || !url.contains(queryMark)) {
            return params;
        }
        String[] pair = url.split("[?]");
        int len = pair.length;
        if (len >= minPairCount && !"".endsWith(pair[1].trim())) {
            for (int i = 1; i < len; i++) {
                String segment = pair[i];
                // A segment without '&' holds a single pair.
                if (segment.contains(paramSeparator)) {
                    String[] vPair = segment.split(paramSeparator);
                    int vLen = vPair.length;
                    if (vLen > 0) {
                        for (int j = 0; j < vLen; j++) {
                            String param = vPair[j];
                            putParam(params, param);
                        }
                    }
                } else {
                    putParam(params, segment);
                }
            }
        }
        return params;
    }
}
