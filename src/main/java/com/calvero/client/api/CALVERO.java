/*
 * Keeps one facade object through which the game reaches the SDK, and onApplicationCreate must run
 * first. That call loads the settings, chooses the channel class from the ChannelName setting,
 * collects the data monitors from DataMonitorRegistry and creates the voice chat and network tool.
 * Until then the channel is a default SdkChannel, the monitor list is empty, and chat and netTool
 * are null. Afterwards each game call goes to the channel first and then, where they take part, to
 * every data monitor in list order and to the chat. WatchDog.onStart and onEnd bracket startup and
 * the create, start, resume, login and pay calls.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.KickCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.global.inner.GmeChatService;
import com.calvero.client.inner.DataMonitor;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.WatchDog;
import com.calvero.client.inner.WatchDog.PlatAPI;
import com.calvero.client.inner.callback.ExitCallBackWrapper;
import com.calvero.client.inner.callback.KickCallbackWrapper;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import monitor.DataMonitorRegistry;
import org.json.JSONObject;
import service.CommonService;
import service.HotfixService;

/**
 * The platform SDK's facade, which the game calls: it loads the settings and creates the channel,
 * the data monitors, the voice chat and the network diagnosis, then hands each call on to them.
 */
public class CALVERO {
    /**
     * Created when the class is initialised, so every caller shares its channel, monitors, chat
     * and net tool.
     */
    private static final CALVERO INSTANCE = new CALVERO();

    /**
     * Null until onApplicationCreate sets it; getApplicationContext returns it as is.
     */
    private Context applicationContext;
    /**
     * A default SdkChannel, so calls made before startup still reach an object.
     * onApplicationCreate replaces it with a new object, so callbacks should be set after that
     * call.
     */
    private SdkChannel channel = new SdkChannel();
    /**
     * A final list that onApplicationCreate refills; the same list object is handed to every
     * UserCallBackWrapper.
     */
    private final List<DataMonitor> monitors = new ArrayList<>();
    /**
     * Null until onApplicationCreate. eachModule skips it while it is null, but the voice chat
     * methods below call it directly and so need startup first.
     */
    private IChat chat;
    /**
     * Set by onApplicationCreate; the net tool methods below need startup to have run first.
     */
    private INetTool netTool;

    public static CALVERO getInstance() {
        return INSTANCE;
    }

    /** The game's own properties text, merged over config.properties. */
    public void setConfigProperties(String properties) {
        PlatInfo.merge(properties);
    }

    /**
     * Loads the settings and creates the modules; the channel is the one config ChannelName names,
     * the data monitors are DataMonitorRegistry's.
     */
    public void onApplicationCreate(Context context) {
        WatchDog.onStart(PlatAPI.ApplicationCreate);
        // Keeping the application context rather than the argument means an Activity passed in
        // here is not retained by the singleton.
        applicationContext = context.getApplicationContext();
        // Settings are loaded before any value is read, because the channel name just below comes
        // from them.
        PlatInfo.load(applicationContext);
        AppContextHolder.init(applicationContext);
        // A name with no matching class still gives a working channel, because createChannel falls
        // back to SdkChannel.
        channel = createChannel(PlatInfo.getValue("ChannelName"));
        // The new channel gets the application context before any monitor or other module is
        // created.
        channel.onApplicationCreate(applicationContext);
        // Clearing first stops a second startup call from registering each monitor twice.
        monitors.clear();
        // The order getMonitorKeys yields is the order that every later broadcast to the monitors
        // follows.
        for (String key : DataMonitorRegistry.getMonitorKeys()) {
            monitors.add(DataMonitorRegistry.getMonitor(key));
        }
        // Every monitor is created before the first one is started, and they start in list order.
        monitors.forEach(monitor -> monitor.onApplicationCreate(applicationContext));
        new CommonService().initUtils(applicationContext);
        // From here on, eachModule includes the chat after the monitors.
        chat = new GmeChatService();
        new HotfixService().downloadHotPatchPath(applicationContext);
        netTool = NetToolManager.getInstance();
        WatchDog.onEnd(PlatAPI.ApplicationCreate);
    }

    /** "com.calvero.client." + name + ".inner.ChannelImpl", or the default channel when that class is absent. */
    private static SdkChannel createChannel(String name) {
        // For example, ChannelName "abc" gives the class com.calvero.client.abc.inner.ChannelImpl,
        // built through its no-argument constructor. A null name becomes the text "null" in the
        // class name.
        try {
            return (SdkChannel) Class.forName("com.calvero.client." + name + ".inner.ChannelImpl").newInstance();
        } catch (Exception e) {
            LogUtil2.warn("no channel '" + name + "', the default channel is used: " + e);
            return new SdkChannel();
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Config "environment": 1 QA, 2 DEV, else 0 (production). */
    public int getEnv() {
        // Only the exact texts "1" and "2" count. For example "01", " 1", "3" or a missing value
        // all give 0.
        String env = PlatInfo.getValue("environment");
        return "1".equals(env) ? 1 : "2".equals(env) ? 2 : 0;
    }

    public String getConfigValue(String key) {
        return PlatInfo.getValue(key);
    }

    public INetTool getNetToolManager() {
        return netTool;
    }

    // The channel keeps only the wrapper types, so each callback is wrapped before it is handed on.

    public void setUserCallBack(UserCallBack callBack) {
        // The wrapper is built from the game's callback and the monitors list, and a new wrapper
        // is made on every call.
        channel.setUserCallBack(new UserCallBackWrapper(callBack, monitors));
    }

    public void setExitCallback(ExitCallBack callBack) {
        channel.setExitCallback(new ExitCallBackWrapper(callBack));
    }

    public void setKickCallBack(KickCallBack callBack) {
        channel.setKickCallBack(new KickCallbackWrapper(callBack));
    }

    // The activity lifecycle goes to the channel, each data monitor and the voice chat.

    private void eachModule(Consumer<ActivityLifecycle> call) {
        // Monitors are called in list order and the chat last. Every caller has already called the
        // channel, so the channel always sees a lifecycle step before the modules do.
        for (DataMonitor monitor : monitors) {
            call.accept(monitor);
        }
        // Before onApplicationCreate the list is empty and chat is null, so an early lifecycle
        // call reaches only the channel.
        if (chat != null) {
            call.accept(chat);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Only create, start and resume are bracketed by WatchDog; the other lifecycle calls go
        // straight through.
        WatchDog.onStart(PlatAPI.OnCreate);
        channel.onCreate(activity, savedInstanceState);
        eachModule(module -> module.onCreate(activity, savedInstanceState));
        WatchDog.onEnd(PlatAPI.OnCreate);
    }

    public void onStart(Activity activity) {
        WatchDog.onStart(PlatAPI.OnStart);
        channel.onStart(activity);
        eachModule(module -> module.onStart(activity));
        WatchDog.onEnd(PlatAPI.OnStart);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
        eachModule(module -> module.onRestart(activity));
    }

    public void onResume(Activity activity) {
        WatchDog.onStart(PlatAPI.OnResume);
        channel.onResume(activity);
        eachModule(module -> module.onResume(activity));
        WatchDog.onEnd(PlatAPI.OnResume);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
        eachModule(module -> module.onPause(activity));
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
        eachModule(module -> module.onStop(activity));
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
        eachModule(module -> module.onDestroy(activity));
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
        eachModule(module -> module.onNewIntent(activity, intent));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
        eachModule(module -> module.onActivityResult(activity, requestCode, resultCode, data));
    }

    /**
     * The same arrays reach every module, so a change one module makes to them is seen by the
     * next.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        eachModule(module -> module.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
    }

    /** Calls a channel method by name; null when the channel does not support it. */
    public Object callMethod(String method, Object param, GenericCallBack callBack, String extra) {
        // The support check comes first, so an unsupported name never reaches handleOpenCall and
        // its callback is not called from here. Null also comes back when handleOpenCall itself
        // returns null.
        return channel.isMethodSupported(method) ? channel.handleOpenCall(method, param, callBack, extra) : null;
    }

    // The game's channel calls: handed on to the channel, or to CommonService for the platform's own.

    public void login(Activity activity, String extra) {
        // Among the account and payment calls, only login and pay are bracketed by WatchDog.
        WatchDog.onStart(PlatAPI.LOGIN);
        channel.login(activity, extra);
        WatchDog.onEnd(PlatAPI.LOGIN);
    }

    public void logout(Activity activity, String extra) {
        channel.logout(activity, extra);
    }

    public void switchAccount(Activity activity, String extra) {
        channel.switchAccount(activity, extra);
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {
        WatchDog.onStart(PlatAPI.PAY);
        // The pay callback goes to the channel unwrapped, unlike the user, exit and kick
        // callbacks.
        channel.pay(activity, payInfo, callBack);
        WatchDog.onEnd(PlatAPI.PAY);
    }

    // Role calls go to the channel and to each data monitor, with the app id and the role's event JSON.

    public void onCreateRole(RoleInfo roleInfo, String extra) {
        // roleEvent runs inside the lambda, so the JSON string is rebuilt for each monitor. extra
        // goes only to the channel.
        channel.onCreateRole(roleInfo, extra);
        monitors.forEach(monitor -> monitor.onCreateRole(PlatInfo.getAppId(), roleEvent("create_role", roleInfo)));
    }

    public void onEnterGame(RoleInfo roleInfo, String extra) {
        channel.onEnterGame(roleInfo, extra);
        monitors.forEach(monitor -> monitor.onEnterGame(PlatInfo.getAppId(), roleEvent("enter_game", roleInfo)));
    }

    public void onRoleLevelUp(RoleInfo roleInfo, String extra) {
        channel.onRoleLevelUp(roleInfo, extra);
        // Monitors get only the role id and level here, not the event JSON that the other role
        // calls send.
        monitors.forEach(monitor -> monitor.onRoleLevelUp(roleInfo.getRoleId(), roleInfo.getRoleLevel()));
    }

    public void onNewUserMission(RoleInfo roleInfo, String extra) {
        channel.onNewUserMission(roleInfo, extra);
        monitors.forEach(monitor -> monitor.onNewUserMission(PlatInfo.getAppId(), roleEvent("new_user_mission", roleInfo)));
    }

    /** A role event for the data monitors: its id and the role's server, id, name and levels. */
    private static String roleEvent(String eventId, RoleInfo roleInfo) {
        // For onEnterGame, for example, this builds an object with event_id "enter_game", then the
        // role's server id and name, role id and name, role and VIP levels and creation time. Each
        // value is stored as its getter returns it.
        JSONObject event = new JSONObject();
        JsonUtils.put(event, "event_id", eventId);
        JsonUtils.put(event, "server_id", roleInfo.getServerId());
        JsonUtils.put(event, "server_name", roleInfo.getServerName());
        JsonUtils.put(event, "role_id", roleInfo.getRoleId());
        JsonUtils.put(event, "role_name", roleInfo.getRoleName());
        JsonUtils.put(event, "role_level", roleInfo.getRoleLevel());
        JsonUtils.put(event, "vip_level", roleInfo.getRoleVipLevel());
        JsonUtils.put(event, "role_create_time", roleInfo.getRoleCreateTime());
        return event.toString();
    }

    // The game's events go to the channel and to each data monitor; pay and mission events to the monitors only.

    public void onEvent(RoleInfo roleInfo, String eventId, JSONObject event) {
        channel.onEvent(roleInfo, eventId, event);
        // Every monitor is handed the same JSONObject the channel got, not a copy, so a change
        // made by one is seen by the others.
        monitors.forEach(monitor -> monitor.onEvent(PlatInfo.getAppId(), eventId, event));
    }

    /**
     * appId here is the caller's, whereas onEvent and the role calls use PlatInfo.getAppId().
     */
    public void onEventByNeedChannel(List<String> needDataChannels, String appId, String eventId) {
        channel.onEventByNeedChannel(needDataChannels, appId, eventId);
        monitors.forEach(monitor -> monitor.onEventByNeedChannel(needDataChannels, appId, eventId));
    }

    public void onVirtualCurrencyConsume(RoleInfo roleInfo, String consumeType, int consumeNum, String itemName, String extra) {
        channel.onVirtualCurrencyConsume(roleInfo, consumeType, consumeNum, itemName, extra);
        // Monitors get the arguments reordered: the item name, an empty string, the number, then
        // the consume type and extra. roleInfo goes only to the channel.
        monitors.forEach(monitor -> monitor.onVirtualCurrencyConsume(itemName, "", consumeNum, consumeType, extra));
    }

    public void onChargeRequest(PayInfo payInfo) {
        monitors.forEach(monitor -> monitor.onChargeRequest(payInfo));
    }

    public void onPayFinish(PayInfo payInfo) {
        monitors.forEach(monitor -> monitor.onPayFinish(payInfo));
    }

    public void onMissionBegin(String missionId, String missionName, String missionType, String serverName) {
        monitors.forEach(monitor -> monitor.onMissionBegin(missionId, missionName, missionType, serverName));
    }

    public void onMissionSuccess(String missionId, String missionName, String missionType, String serverName) {
        monitors.forEach(monitor -> monitor.onMissionSuccess(missionId, missionName, missionType, serverName));
    }

    public void onMissionFail(String missionId, String missionName, String missionType, String serverName) {
        monitors.forEach(monitor -> monitor.onMissionFail(missionId, missionName, missionType, serverName));
    }

    /** The channel's exit; the answer goes to the exit callback. */
    public void exit(Activity activity, String extra) {
        channel.exit(activity, extra);
    }

    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        return channel.share(activity, shareInfo, callBack);
    }

    public void isCanShowLoginCode(Context context, GenericCallBack callBack) {
        channel.isCanShowLoginCode(context, callBack);
    }

    public void openLoginCode(Activity activity, GenericCallBack callBack, String extra) {
        channel.openLoginCode(activity, callBack, extra);
    }

    public void openUserCenter(Activity activity, String extra) {
        channel.openUserCenter(activity, extra);
    }

    /** 200/true while the logged-in user's access token is valid, else 9999/false. */
    public void checkTokenValid(Context context, GenericCallBack callBack) {
        // Each platform call below builds its own CommonService; this class keeps none.
        new CommonService().checkTokenValid(context, callBack);
    }

    public void openGiftChange(Activity activity, GenericCallBack callBack, String extra) {
        // activity is not passed on; the dialog gets only the callback and extra.
        new CommonService().showActiveCodeDialog(callBack, extra);
    }

    /** Whether the gift exchange is on for the area (extra), by the server's switches. */
    public boolean isCanShowGiftExchange(Context context, String extra) {
        return new CommonService().isSwitchEnabled(context, extra);
    }

    public boolean userIsAllowPush(Context context) {
        return new CommonService().checkNotifyPermission(context);
    }

    // Voice chat: each call is handed on to the chat (GmeChatService).

    /**
     * Reports the role to the platform server and initialises the voice engine for it (JSON with
     * roleId; config gmeAppId/gmeAppKey).
     */
    public void reportRoleInfo(Context context, String json) {
        // The platform upload comes first, then the chat gets the same JSON. chat must already
        // exist, so this needs onApplicationCreate.
        new CommonService().uploadRoleInfo(context, json);
        chat.reportRoleInfo(context, json);
    }

    public void setChatActionCallback(ChatActionCallback callback) {
        chat.setChatActionCallback(callback);
    }

    public void setRequestPermissionCallback(RequestPermissionCallback callback) {
        chat.setRequestPermissionCallback(callback);
    }

    public int enterVoiceRoom(String roomId) {
        // The chat's int code comes back unchanged; this class neither checks nor maps it.
        return chat.enterVoiceRoom(roomId);
    }

    public int exitVoiceRoom(String... args) {
        return chat.exitVoiceRoom(args);
    }

    public boolean isRoomEntered() {
        return chat.isRoomEntered();
    }

    public int enableMicrophone(boolean enable) {
        return chat.enableMicrophone(enable);
    }

    public int enableSpeaker(boolean enable) {
        return chat.enableSpeaker(enable);
    }

    public int getVoiceMicrophoneVolume() {
        return chat.getVoiceMicrophoneVolume();
    }

    public int getVoiceSpeakerVolume() {
        return chat.getVoiceSpeakerVolume();
    }

    public int setVoiceMicrophoneVolume(int volume) {
        return chat.setVoiceMicrophoneVolume(volume);
    }

    public int setVoiceSpeakerVolume(int volume) {
        return chat.setVoiceSpeakerVolume(volume);
    }

    public int addAudioBlackList(String openId) {
        return chat.addAudioBlackList(openId);
    }

    public int removeAudioBlackList(String openId) {
        return chat.removeAudioBlackList(openId);
    }

    public int startRecordVoice(boolean isAutoStop, String fileName, ChatAudioRecordCallback callback) {
        return chat.startRecordVoice(isAutoStop, fileName, callback);
    }

    public int startRecordVoice(Activity activity, String fileName, String speechLanguage, ChatAudioRecordCallback callback) {
        return chat.startRecordVoice(activity, fileName, speechLanguage, callback);
    }

    public int stopRecordVoice(RecordInfo recordInfo) {
        return chat.stopRecordVoice(recordInfo);
    }

    public int cancelRecording() {
        return chat.cancelRecording();
    }

    public int playRecordFile(String filePath) {
        return chat.playRecordFile(filePath);
    }

    public int stopPlayFile() {
        return chat.stopPlayFile();
    }

    // Platform web page.

    /** Opens the platform web page at url; the page reads params through getCpCustomParams. */
    public void openPlatWebActivity(Context context, String url, String params) {
        // Needs no startup, since it goes straight to PlatWebActivity with the caller's context.
        PlatWebActivity.start(context, url, params);
    }

    // Network diagnosis: the game's checks and the role info a later SDK check reports.

    public void startNetTool(Context context, NetMonitorInfo netMonitorInfo) {
        netTool.startNetTool(context, netMonitorInfo);
    }

    public void checkNetSdkManual(Context context, String key, String value) {
        netTool.checkNetSdkManual(context, key, value);
    }

    public void setNetMonitorInfo(NetMonitorInfo netMonitorInfo) {
        netTool.setNetMonitorInfo(netMonitorInfo);
    }
}
