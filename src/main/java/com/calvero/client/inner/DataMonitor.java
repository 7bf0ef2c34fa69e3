/*
 * Declares the callbacks that a reporting module must implement; it holds no state or logic, so
 * every module implements all of them, often by passing through to the matching
 * DataMonitorDefaults method. Account events reach a module through UserCallBackWrapper. There is
 * no logout method here, and that wrapper sends logout to the game only.
 */
package com.calvero.client.inner;

import android.content.Context;

import com.calvero.client.api.ActivityLifecycle;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * A data-reporting module (named in config DataChannels). It hears the account events through
 * UserCallBackWrapper, the game's role, pay and custom events, and the game's lifecycle.
 * DataMonitorDefaults holds the no-op bodies a monitor may delegate to.
 */
public interface DataMonitor extends ActivityLifecycle {
    /**
     * The init, agree and login methods match UserCallBack's signatures, so UserCallBackWrapper
     * can forward each event with the same arguments.
     */
    void onInitSuccess(int code, String msg, String channelName);

    void onInitFail(int code, String msg, String channelName);

    void onAgree();

    void onLoginSuccess(int code, String data);

    void onLoginFail(int code, String msg, String channelName);

    void onLoginCancel(int code, String msg);

    void onRegisterComplete(String accountId, String registerWay);

    void onLoginByMethod(String accountId);

    /**
     * Application-level hooks that take a Context; DataMonitorDefaults has empty bodies for all
     * three.
     */
    void onApplicationAttachBaseContext(Context context);

    void onApplicationCreate(Context application);

    void onApplicationTerminate(Context application);

    void onChargeRequest(PayInfo payInfo);

    void onChargeRequest(String orderId, String channelId, double price, String moneyType, double bean, String mds);

    void onPayFinish(PayInfo payInfo);

    void onPayFinish(String payJson);

    /** The role calls carry the app id and the event JSON. */
    void onCreateRole(String appId, String param);

    void onEnterGame(String appId, String param);

    void onNewUserMission(String appId, String param);

    /**
     * Unlike the role calls above, level-up takes the role id and the level name, not an app id
     * and JSON.
     */
    void onRoleLevelUp(String roleId, String levelName);

    void onVirtualCurrencyConsume(String itemName, String currencyType, int consumeAmount, String consumeType, String extras);

    void onEvent(String appId, String eventId, JSONObject jsonObject);

    void onEvent(String json, String param);

    /** Only the monitors named in needDataChannels report the event. */
    void onEventByNeedChannel(List<String> needDataChannels, String appId, String eventId);

    void onMissionBegin(String missionId, String missionName, String missionType, String serverName);

    void onMissionSuccess(String missionId, String missionName, String missionType, String serverName);

    void onMissionFail(String missionId, String missionName, String missionType, String serverName);

    void setBdcServerBeanCallback(BdcServerBeanCallback callback);

    /**
     * getDeviceId, getHeroAdJson and getTEDistinctId return values to the SDK instead of reporting
     * anything; DataMonitorDefaults supplies a fallback ("") only for the last one.
     */
    String getDeviceId();

    String getHeroAdJson();

    void teEnableThirdPartySharing(String json);

    String getTEDistinctId();
}
