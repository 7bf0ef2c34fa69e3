/*
 * Bridges the host SDK's DataMonitor callbacks to RecordSDK, turning login, order, payment, role
 * and custom events into JSON records. onCreate must run first, because it stores the Activity
 * that onInitSuccess, onInitFail and onAgree use to post a one-time RecordSDK init to the UI
 * thread. A successful init then registers a server-bean listener, which relays results to a
 * callback set through setBdcServerBeanCallback. Most events pass through reportBdcWithDeviceId,
 * which checks the event_id and adds the device and user ids before recording. The two-argument
 * onEvent with a JSONObject skips that step and sends the object with only its event_id set.
 */
package com.calvero.client.data.bdc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import app.config.ApiUrls;
import app.config.SdkStateHolder;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.ResourceHelper;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.client.inner.DataMonitorDefaults;
import com.calvero.common.utils.TimeUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;
import com.yingxiong.bean.ServerBean;
import com.yingxiong.common.ConfigSDK;
import com.yingxiong.recordsdk.RecordSDK;
import com.yingxiong.until.getreflex.BdcsdkReflex;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAgent implements DataMonitor {
    private static final String TAG = "[DataAgent][bdc]";
    /**
     * Set only in onCreate and read later by the init path; until onCreate runs it is null.
     */
    private Activity mActivity;
    /**
     * Written and checked inside initBdc, which normally runs on the UI thread, so repeated init
     * triggers record only one RecordSDK init. volatile makes the flag visible to other threads.
     */
    private volatile boolean isInit = false;
    /**
     * May stay null; every use checks it first, and a callback set after a server bean arrives
     * will not see that bean.
     */
    private BdcServerBeanCallback mBdcServerCallback;

    @Override
    public void onInitFail(int code, String msg, String channelName) {
        LogUtil2.info(TAG, "onInitFail...");
        // Init failure and init success both lead to the same init, so RecordSDK starts whatever
        // the host init result was.
        initBdcOnUiThread();
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelName) {
        LogUtil2.info(TAG, "onInitSuccess...");
        initBdcOnUiThread();
    }

    @Override
    public void onAgree() {
        LogUtil2.info(TAG, "onAgree...");
        initBdcOnUiThread();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    /**
     * The try only catches errors raised while posting, such as a null mActivity before onCreate.
     * Errors inside initBdc are caught here only when runOnUiThread runs the task at once because
     * the caller is already on the UI thread.
     */
    private void initBdcOnUiThread() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initBdc(mActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error(TAG, "initBdc error...");
        }
    }

    /**
     * The listener is registered before init so the success callback cannot be missed. isInit is
     * set only after init returns, so if init throws, a later trigger tries again.
     */
    private void initBdc(Activity activity) {
        if (isInit) {
            LogUtil2.warn(TAG, "is already init.");
            return;
        }
        RecordSDK.getInstance().setOnInitListener(new RecordSDK.OnInitListener() {
            @Override
            public void onSuccess() {
                LogUtil2.info(TAG, "");
                getServerData();
            }

            @Override
            public void onFail(String msg) {
                LogUtil2.error(TAG, "");
            }
        });
        String channelName;
        String channelId;
        // On the CN platform the channel name and id come from BdcsdkReflex. Otherwise they come
        // from CALVERO config values. The sub-channel id comes from BdcsdkReflex on both paths.
        if (PlatInfo.isCn()) {
            channelName = BdcsdkReflex.getInstance().getUsdkChannelName();
            channelId = BdcsdkReflex.getInstance().getUsdkChannelId();
        } else {
            channelName = CALVERO.getInstance().getConfigValue("bdcChannelName");
            channelId = CALVERO.getInstance().getConfigValue("");
        }
        String channelSubId = BdcsdkReflex.getInstance().getUsdkAppChannelId(activity);
        LogUtil2.debug(TAG, "getHeroChannelName =", channelName, "getHeroChannelId = ", channelId
            , "getUsdkAppChannelId =", channelSubId);
        RecordSDK.getInstance().init(activity, channelName, channelId, channelSubId);
        isInit = true;
        LogUtil2.info(TAG, "");
    }

    /**
     * Runs only from the init success callback. It registers the listener but does not fetch
     * anything itself. RecordSDK delivers the bean later.
     */
    private void getServerData() {
        RecordSDK.getInstance().setOnServerBeanListener((ServerBean serverBean) -> {
            LogUtil2.info(TAG, "getServerData: get server bean success.");
            // If serverBean is null, toString throws. The catch then hands the callback an empty
            // string instead of bean text.
            try {
                LogUtil2.debug(TAG, "getServerData:", serverBean.toString());
                if (mBdcServerCallback != null) {
                    mBdcServerCallback.onChange(serverBean.toString());
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "getServerData error.");
                if (mBdcServerCallback != null) {
                    mBdcServerCallback.onChange("");
                }
            }
        });
    }

    /**
     * Resolves the user id per platform and falls back to "0". For example, if the overseas CP uid
     * is null or "", the result is "0".
     */
    private String getUserId() {
        String memberId = "";
        if (PlatInfo.isCn()) {
            memberId = BdcsdkReflex.getInstance().getUsdkUserId();
        } else {
            memberId = SdkStateHolder.getCpUid();
        }
        if (TextUtils.isEmpty(memberId)) {
            memberId = "0";
        }
        return memberId;
    }

    /**
     * Casts the callMethod result to String, pushes it into RecordSDK and returns it. A null
     * result leaves RecordSDK untouched and returns "".
     */
    private String getAdsJson() {
        String adsJson = "";
        Object msg = CALVERO.getInstance().callMethod("getHeroChannelMsg", null, null, null);
        if (msg != null) {
            LogUtil2.debug(TAG, "getHeroChannelMsg", (String) msg);
            RecordSDK.getInstance().updataAdsJson((String) msg);
            adsJson = (String) msg;
            if (TextUtils.isEmpty(adsJson)) {
                adsJson = "";
            }
        }
        return adsJson;
    }

    /**
     * Null or empty input is dropped silently, and malformed JSON only prints a stack trace. A
     * record without event_id is logged and not sent. Any device_id or user_id already in the
     * input is overwritten.
     */
    private void reportBdcWithDeviceId(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (TextUtils.isEmpty(JsonUtils.getString(jsonObject, "event_id"))) {
                    LogUtil2.error(TAG, "event id is empty!");
                    return;
                }
                jsonObject.put("device_id", ConfigSDK.instance().getDeviceId());
                // The ads value is replaced only when the caller's JSON already has the checked
                // key; getValueByDefault turns an empty ads string into "0".
                if (jsonObject.has("")) {
                    jsonObject.put("", getValueByDefault(BdcsdkReflex.getInstance().getUsdkAdsJson()));
                }
                jsonObject.put("user_id", getUserId());
                RecordSDK.getInstance().toRecordActionByJson(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(int code, String msg) {
        // Pushes the current ads JSON into RecordSDK after login. An empty value leaves
        // RecordSDK's copy as it was.
        String adsJson = BdcsdkReflex.getInstance().getUsdkAdsJson();
        if (!TextUtils.isEmpty(adsJson)) {
            LogUtil2.debug(TAG, "", adsJson);
            RecordSDK.getInstance().updataAdsJson(adsJson);
        }
    }

    @Override
    public void onLoginFail(int code, String msg, String channelName) {
    }

    @Override
    public void onLoginCancel(int code, String msg) {
    }

    /**
     * Builds event 20015 and sends it through reportBdcWithDeviceId, so device_id and user_id are
     * added there, while open_id holds the same user id. The catch also covers JSONException from
     * the direct put calls.
     */
    @Override
    public void onPayFinish(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        LogUtil2.info(TAG, "onPayFinish...");
        try {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, "event_id", "20015");
            JsonUtils.put(jsonObject, "event_name", "ChargeInfo");
            JsonUtils.put(jsonObject, "open_id", getUserId());
            JsonUtils.put(jsonObject, "server_id", payInfo.getServerId());
            JsonUtils.put(jsonObject, "role_id", payInfo.getRoleId());
            JsonUtils.put(jsonObject, "role_key", payInfo.getRoleKey());
            // The trade numbers map differently by platform. CN sends the platform trade number as
            // game_order_id and the channel one as order_id. Overseas sends the platform trade
            // number as order_id and the game trade number as game_order_id.
            if (PlatInfo.isCn()) {
                JsonUtils.put(jsonObject, "game_order_id", payInfo.getPlatTradeNo());
                JsonUtils.put(jsonObject, "order_id", payInfo.getChannelTradeNo());
                JsonUtils.put(jsonObject, "product_id", payInfo.getChannelProductId());
            } else {
                JsonUtils.put(jsonObject, "order_id", payInfo.getPlatTradeNo());
                JsonUtils.put(jsonObject, "product_id", payInfo.getProductId());
                JsonUtils.put(jsonObject, "game_order_id", payInfo.getGameTradeNo());
            }
            JsonUtils.put(jsonObject, "product_type", payInfo.getProductType());
            JsonUtils.put(jsonObject, "amount", String.valueOf(payInfo.getPayAmount()));
            JsonUtils.put(jsonObject, "unit", ApiUrls.fillDefaultChannel(payInfo.getCurrencyName()));
            // pay_time and get_time come from two separate clock reads, so they can differ
            // slightly.
            jsonObject.put("pay_time", TimeUtils.getCurrentTime());
            jsonObject.put("get_time", TimeUtils.getCurrentTime());
            jsonObject.put("total_charge", getValueByDefault(String.valueOf(payInfo.getTotalAmount())));
            JsonUtils.put(jsonObject, "role_name", payInfo.getRoleName());
            JsonUtils.put(jsonObject, "role_level", payInfo.getRoleLevel());
            // getValueByDefault sends "0" for an empty VIP level. The three fields after it always
            // become "0".
            JsonUtils.put(jsonObject, "vip_level", getValueByDefault(payInfo.getRoleVipLevel()));
            JsonUtils.put(jsonObject, "extra_get1", getValueByDefault(""));
            JsonUtils.put(jsonObject, "extra_get2", getValueByDefault(""));
            JsonUtils.put(jsonObject, "money_type", getValueByDefault(""));
            JsonUtils.put(jsonObject, "payment_method", "1");
            reportBdcWithDeviceId(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayFinish(String payJson) {
    }

    /**
     * Returns "0" for null or empty input and otherwise returns the value unchanged. For example,
     * "" becomes "0" and "5" stays "5".
     */
    private String getValueByDefault(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        return value;
    }

    @Override
    public void onCreateRole(String appId, String param) {
        reportBdcWithDeviceId(param);
    }

    @Override
    public void onEvent(String appId, String eventId, JSONObject jsonObject) {
        // Writes event_id into the caller's object, changing it in place. The object is recorded
        // directly, so no device_id or user_id is added. A null object or empty eventId is
        // ignored.
        if (jsonObject != null && !TextUtils.isEmpty(eventId)) {
            try {
                jsonObject.put("event_id", eventId);
                RecordSDK.getInstance().toRecordActionByJson(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Reports the first argument as the event JSON.
    @Override
    public void onEvent(String json, String param) {
        reportBdcWithDeviceId(json);
    }

    @Override
    public void onEnterGame(String appId, String param) {
        reportBdcWithDeviceId(param);
    }

    @Override
    public void onNewUserMission(String appId, String param) {
        reportBdcWithDeviceId(param);
    }

    @Override
    public void onChargeRequest(String orderId, String channelId, double price, String moneyType, double bean, String mds) {

    }

    /**
     * Builds event 20011 (create_order) with product and order ids chosen per platform, the same
     * way as onPayFinish. It then goes through reportBdcWithDeviceId for ids and validation.
     */
    @Override
    public void onChargeRequest(PayInfo payInfo) {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "event_id", "20011");
        JsonUtils.put(jsonObject, "event_name", "create_order");
        if (PlatInfo.isCn()) {
            JsonUtils.put(jsonObject, "product_id", payInfo.getChannelProductId());
            JsonUtils.put(jsonObject, "game_order_id", payInfo.getPlatTradeNo());
        } else {
            JsonUtils.put(jsonObject, "product_id", payInfo.getProductId());
            JsonUtils.put(jsonObject, "game_order_id", payInfo.getGameTradeNo());
        }
        JsonUtils.put(jsonObject, "product_type", payInfo.getProductType());
        JsonUtils.put(jsonObject, "order_create_time", String.valueOf(TimeUtils.getCurrentTime()));
        JsonUtils.put(jsonObject, "server_id", payInfo.getServerId());
        JsonUtils.put(jsonObject, "role_id", payInfo.getRoleId());
        JsonUtils.put(jsonObject, "role_key", payInfo.getRoleKey());
        reportBdcWithDeviceId(jsonObject.toString());
    }

    /**
     * Acts only when the list contains the checked channel entry. It passes eventId as the json
     * argument of onEvent(String, String), so eventId itself is parsed as the event JSON.
     */
    @Override
    public void onEventByNeedChannel(List<String> needDataChannels, String appId, String eventId) {
        if (needDataChannels == null) {
            LogUtil2.error(TAG, "The need data channel can NOT be null.");
        } else {
            if (needDataChannels.contains("")) {
                LogUtil2.info(TAG, "channel is bdc.");
                onEvent(eventId, appId);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        // RecordSDK's resume and pause hooks are forwarded directly, with no isInit check.
        RecordSDK.getInstance().onResume();

    }

    @Override
    public void onPause(Activity activity) {
        RecordSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code is forwarded; the permissions and grant results are not passed on.
        RecordSDK.getInstance().onRequestPermissionsResult(requestCode);
    }

    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback callback) {
        mBdcServerCallback = callback;
    }

    /**
     * Reads the same device id that reportBdcWithDeviceId writes into every record.
     */
    @Override
    public String getDeviceId() {
        return ConfigSDK.instance().getDeviceId();
    }

    @Override
    public String getHeroAdJson() {
        return ConfigSDK.instance().getAdsJson();
    }

    @Override
    public void teEnableThirdPartySharing(String json) {
        // This method and the lifecycle and mission hooks below delegate to DataMonitorDefaults,
        // passing this agent, and add no RecordSDK behaviour of their own.
        DataMonitorDefaults.teEnableThirdPartySharing(this,json);
    }

    @Override
    public void onRoleLevelUp(String roleId, String levelName) {
    }

    @Override
    public void onVirtualCurrencyConsume(String itemName, String currencyType, int consumeAmount, String consumeType, String extras) {
    }

    @Override
    public void onRegisterComplete(String accountId, String registerWay) {
        DataMonitorDefaults.onRegisterComplete(this,accountId,registerWay);
    }

    @Override
    public void onLoginByMethod(String accountId) {
        DataMonitorDefaults.onLoginByMethod(this,accountId);
    }

    @Override
    public void onMissionBegin(String missionId, String missionName, String missionType, String serverName) {
        DataMonitorDefaults.onMissionBegin(this,missionId,missionName,missionType,serverName);
    }

    @Override
    public void onMissionSuccess(String missionId, String missionName, String missionType, String serverName) {
        DataMonitorDefaults.onMissionSuccess(this,missionId,missionName,missionType,serverName);
    }

    @Override
    public void onMissionFail(String missionId, String missionName, String missionType, String serverName) {
        DataMonitorDefaults.onMissionFail(this,missionId,missionName,missionType,serverName);
    }

    @Override
    public void onStart(Activity activity) {
        DataMonitorDefaults.onStart(this,activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        DataMonitorDefaults.onSaveInstanceState(this,activity,outState);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        DataMonitorDefaults.onRestoreInstanceState(this,activity,savedInstanceState);
    }

    @Override
    public void onRestart(Activity activity) {
        DataMonitorDefaults.onRestart(this,activity);
    }

    @Override
    public void onStop(Activity activity) {
        DataMonitorDefaults.onStop(this,activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        DataMonitorDefaults.onDestroy(this,activity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        DataMonitorDefaults.onBackPressed(this,activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        DataMonitorDefaults.onNewIntent(this,activity,intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DataMonitorDefaults.onActivityResult(this,activity,requestCode,resultCode,data);
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {
        DataMonitorDefaults.onApplicationAttachBaseContext(this,context);
    }

    @Override
    public void onApplicationCreate(Context application) {
        DataMonitorDefaults.onApplicationCreate(this,application);
    }

    @Override
    public void onApplicationTerminate(Context application) {
        DataMonitorDefaults.onApplicationTerminate(this,application);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        DataMonitorDefaults.onConfigurationChanged(this,activity,newConfig);
    }

    @Override
    public Resources getResources(Resources resources) {
        return ResourceHelper.getResources(this,resources);
    }

    @Override
    public String getTEDistinctId() {
        return DataMonitorDefaults.getTEDistinctId(this);
    }
}
