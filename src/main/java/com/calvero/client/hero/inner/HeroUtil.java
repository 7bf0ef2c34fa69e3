/*
 * Converts the client's role and share entities into the herosdk RoleInfo and ShareInfo beans,
 * maps share platform and share type strings to integer codes, and forwards purchase start and
 * finish events to the data monitors registered under the keys "talkingdata" or "bdc".
 * getSwitchInfo sends the joined switch codes through CommonService. Its callback passes a
 * successful response to parseSwitchInfo, which builds a SwitchInfo from the "switchInfoList"
 * object and saves it through StreamReader. All members are static, and the methods read no shared
 * mutable state.
 */
package com.calvero.client.hero.inner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.herosdk.bean.RoleInfo;
import com.herosdk.bean.ShareInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.StreamReader;

import java.util.Iterator;
import java.util.Map;

import app.config.SdkConstants;
import service.CommonService;

import parser.SwitchParser;

import org.json.JSONObject;

import monitor.DataMonitorRegistry;

@SuppressWarnings("unused")
public class HeroUtil {
    /**
     * Tag prefix for this class's LogUtil2.errorWithTag calls.
     */
    private static final String TAG = "[ChannelImpl]" + "[HeroUtil]";

    public static String KEY_PROTOCOL_AGREE = "heroProtocol";

    /**
     * 创建天鸢数据信息对象
     *
     * @param info RoleInfo
     *
     * @return RoleInfo
     */
    public static RoleInfo getHeroRoleInfo(com.calvero.client.api.entity.RoleInfo info, String params) {
        // A null source is logged and yields null, so callers must check the result before passing
        // it on.
        if (info == null) {
            LogUtil2.errorWithTag(TAG, "The role info can't be null!");
            return null;
        }

        RoleInfo roleInfo = new RoleInfo();
        // Every copy step shares this one try. A failure, such as Long.parseLong on a balance of
        // "12a" or malformed ext JSON, is printed, the steps after it are skipped, and the partly
        // filled bean is still returned rather than null.
        try {
            roleInfo.setRoleId(info.getRoleId());
            roleInfo.setRoleName(info.getRoleName());
            roleInfo.setServerId(info.getServerId());
            roleInfo.setServerName(info.getServerName());
            roleInfo.setRoleLevel(info.getRoleLevel());

            // Optional string fields are copied only when non-empty, so the bean keeps its own
            // defaults for null or "" values.
            String roleVip = info.getRoleVipLevel();
            if (!TextUtils.isEmpty(roleVip)) {
                roleInfo.setVipLevel(roleVip);
            }
            String partyName = info.getPartyName();
            if (!TextUtils.isEmpty(partyName)) {
                roleInfo.setPartyName(partyName);
            }
            String ctime = info.getRoleCreateTime();
            if (!TextUtils.isEmpty(ctime)) {
                roleInfo.setRoleCreateTime(ctime);
            }
            String bal = info.getBalance();
            if (!TextUtils.isEmpty(bal)) {
                // The balance strings must hold whole numbers: "300" becomes 300L, while "300.5"
                // throws and ends the copying here.
                roleInfo.setBalanceLevelOne(Long.parseLong(bal));
            }
            bal = info.getBalanceTwo();
            if (!TextUtils.isEmpty(bal)) {
                roleInfo.setBalanceLevelTwo(Long.parseLong(bal));
            }
            double sumPay = info.getSumPay();
            // Math.round rounds half up before the cast to int, so a sumPay of 12.5 becomes 13 and
            // 12.49 becomes 12.
            roleInfo.setSumPay((int) Math.round(sumPay));
            String gender = info.getGender();
            if (!TextUtils.isEmpty(gender)) {
                roleInfo.setRoleGender(gender);
            }
            String extra = info.getExt();
            if (!TextUtils.isEmpty(extra)) {
                // ext must be a JSON object string; the seven listed keys are read from it with
                // JsonUtils.getString, and any other keys are ignored.
                JSONObject json = new JSONObject(extra);
                roleInfo.setPartyId(JsonUtils.getString(json, "partyId"));
                roleInfo.setRolePower(JsonUtils.getString(json, "rolePower"));
                roleInfo.setPartyRoleId(JsonUtils.getString(json, "partyRoleId"));
                roleInfo.setPartyRoleName(JsonUtils.getString(json, "partyRoleName"));
                roleInfo.setProfessionId(JsonUtils.getString(json, "professionId"));
                roleInfo.setProfession(JsonUtils.getString(json, "profession"));
                roleInfo.setFriendList(JsonUtils.getString(json, "friendList"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return roleInfo;
    }


    /**
     * 创建天鸢分享对象
     *
     * @param activity     activity
     * @param shareInfoIn
     *
     * @return ShareInfo
     */

    public static ShareInfo getHeroShareInfo(Activity activity, com.calvero.client.api.entity.ShareInfo shareInfoIn) {
        // A null source gives null; otherwise a new bean is filled field by field.
        if (shareInfoIn == null) {
            return null;
        }
        ShareInfo shareInfo = new ShareInfo();
        // The type string is mapped by getShareType, so "shareImage" gives 2, while null, empty or
        // unrecognised values give 1.
        int shareType = getShareType(shareInfoIn.getShareType());
        shareInfo.setType(shareType);
        shareInfo.setImagePath(shareInfoIn.getSharePicturePath());
        shareInfo.setTitle(shareInfoIn.getShareTitle());
        shareInfo.setText(shareInfoIn.getShareContent());
        shareInfo.setUrl(shareInfoIn.getShareLinkUrl());
        // The app name comes from the passed activity rather than from the source share info.
        shareInfo.setAppName(AppContextHolder.getAppName(activity));

        return shareInfo;
    }

    /**
     * Compares the platform name case-insensitively against five fixed names. Empty or null gives
     * 0, a known name gives its code (for example "wechat" gives 20003), and any other text gives
     * 20000. Each check is an exact match, so "WeChatMoments" never falls into the "WeChat"
     * branch.
     */
    public static int getSharePlatform(String plat) {
        if (TextUtils.isEmpty(plat)) {
            return 0;
        }

        if (plat.equalsIgnoreCase("QQ")) {
            return 20001;
        }

        if (plat.equalsIgnoreCase("QQZone")) {
            return 20002;
        }

        if (plat.equalsIgnoreCase("WeChat")) {
            return 20003;
        }

        if (plat.equalsIgnoreCase("WeChatMoments")) {
            return 20004;
        }

        if (plat.equalsIgnoreCase("Sina")) {
            return 20005;
        }

        return 20000;
    }


    /**
     * Case-insensitive mapping in which "shareImage" is 2 and "shareText" is 3. Empty input and
     * unknown strings both give 1, so the result cannot tell the two cases apart.
     */
    public static int getShareType(String type) {
        if (TextUtils.isEmpty(type)) {
            return 1;
        }

        if (type.equalsIgnoreCase("shareImage")) {
            return 2;
        }

        if (type.equalsIgnoreCase("shareText")) {
            return 3;
        }

        return 1;
    }

    /**
     * 获取开关信息
     * @param context Context
     */
    public static void getSwitchInfo(final Context context) {
        //请求开关信息
        CommonService commService = new CommonService();
        // SdkConstants joins the codes of the switches to request into one string for the request.
        String codes = SdkConstants.joinCodes();
        commService.getSwitchInfo(codes, new BaseCallback(context, false) {
            @Override
            protected void onSuccess(JSONObject data) {
                // Only a successful response is parsed and saved; on failure the superclass
                // handler runs and nothing is stored.
                parseSwitchInfo(context, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }


    public static void logHeroPurchase(PayInfo payInfo) {
        // The registry keys are iterated and cast to String. Only monitors keyed "talkingdata" or
        // "bdc" receive onPayFinish, and a null payInfo is passed on to them unchanged.
        Iterator keys = DataMonitorRegistry.getMonitorKeys().iterator();
        while (true) {
            if (!keys.hasNext()) {
                return;
            }
            String key = (String) keys.next();
            if ("talkingdata".equals(key) || "bdc".equals(key)) {
                // The registry may return null for a key; such keys are skipped.
                DataMonitor monitor = DataMonitorRegistry.getMonitor(key);
                if (monitor != null) {
                    monitor.onPayFinish(payInfo);
                }
            }
        }

    }

    public static void logStartPurchase(PayInfo payInfo) {
        // Unlike logHeroPurchase, a null payInfo returns before any monitor is called.
        if (payInfo == null) {
            return;
        }
        Iterator keys = DataMonitorRegistry.getMonitorKeys().iterator();
        while (true) {
            if (!keys.hasNext()) {
                return;
            }
            String key = (String) keys.next();
            if ("talkingdata".equals(key) || "bdc".equals(key)) {
                DataMonitor monitor = DataMonitorRegistry.getMonitor(key);
                if (monitor != null) {
                    monitor.onChargeRequest(payInfo);
                }
            }
        }

    }


    /**
     * 解析开关信息
     *
     * @param switchInfo 开关信息
     */
    private static void parseSwitchInfo(Context context, JSONObject switchInfo) {

        SwitchInfo info = new SwitchInfo();

        try {
            // getJSONObject throws if "switchInfoList" is absent or is not an object; the catch
            // below then prints the exception and nothing is saved.
            JSONObject data = switchInfo.getJSONObject("switchInfoList");
            // Each switch map is set only when SwitchParser returns non-null; otherwise that
            // setter is not called.
            Map<String, Boolean> netMonitor = SwitchParser.parse(data, SdkConstants.NET_MONITOR_SWITCH_ID, "isOpenNetMonitor");
            if (null != netMonitor) {
                info.setNetMonitorSwitch(netMonitor);
            }
            Map<String, Boolean> openGift = SwitchParser.parse(data, SdkConstants.GIFT_SWITCH_ID, "isOpenGift");
            if (null != openGift) {
                info.setGiftSwitch(openGift);
            }
            // The SwitchInfo is saved even when neither switch parsed, so a SwitchInfo with
            // neither setter called may be stored.
            StreamReader.saveObject(context, info, SdkConstants.NT_SWITCH_INFO_KEY, SdkConstants.SDK_CONFIG_PARAMS_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
