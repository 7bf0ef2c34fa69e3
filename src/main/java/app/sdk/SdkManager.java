/*
 * Static entry point for a host game. init checks the supplied config, copies it into the shared
 * BlocConfig and sets the global flags and CommonUtils values. The show* methods wrap each panel
 * in a Runnable and post it to the UI thread through ShotUtils, and those runnables read the
 * shared config when they run. The builder getters return per-context cache singletons. release
 * clears the caches and the listener, destroys the floating windows and unregisters the broadcast
 * receiver, undoing init and initReceiver.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jar.bloc.BaseService;
import org.jar.bloc.BlocConfig;
import org.jar.bloc.core.DebugSettings;
import org.jar.bloc.core.ServiceArgs;
import org.jar.bloc.receiver.ISDKReceiver;

import app.api.response.ForcedUpdateResult;
import app.floating.FloatWindowManager;
import app.screenshot.FloatWindow;
import app.screenshot.Logger2;
import app.screenshot.MetaDataUtils;
import app.screenshot.ScreenShotManager;
import app.screenshot.ShotUtils;
import app.util.CommonUtils;
import app.util.StringUtils;

import app.callback.EntranceListener;
import app.callback.ResultCallback;
import app.callback.VoiceListener;

import model.ShareContent;

import listener.ShareListener;

import app.cache.CacheStore;
import app.cache.ConfigCache;
import app.cache.EntranceCache;

import app.role.ProfileCache;
import app.role.SettingsCache;
import app.role.UserInfoCache;

public final class SdkManager {

    /**
     * At most one receiver is registered at a time; registerReceiver unregisters the previous one,
     * and release unregisters it and sets this back to null.
     */
    private static ISDKReceiver receiver;
    /**
     * Final, so init refills this one object through copyFrom instead of replacing it, and
     * references already returned by getConfig keep seeing the new values.
     */
    private static final BlocConfig config = new BlocConfig();
    /**
     * release does not clear this list, so listeners added before a release still receive
     * setVoiceClosed calls afterwards.
     */
    private static ArrayList<VoiceListener> voiceListeners = new ArrayList<>();

    public static void showWebView(Activity activity, String type, String url, String params, boolean option) {
        // Same as showWebViewWithOptions with extraOption set to false.
        showWebViewWithOptions(activity, type, url, params, option, false);
    }

    public static void showWebViewWithOptions(Activity activity, String title, String url, String params, boolean option, boolean extraOption) {
        // The runnable captures every argument, so the panel is built later on the UI thread with
        // the values passed here.
        ShotUtils.runOnUiThread(activity, new ShowWebViewRunnable(title, activity, url, params, option, extraOption));
    }

    public static void showWebViewSimple(Activity activity, String url, boolean option) {
        // Shows the page with no title and no params.
        showWebView(activity, null, url, null, option);
    }

    public static void showUserCenter(Activity activity) {
        ShotUtils.runOnUiThread(activity, new UserCenterRunnable(activity));
    }

    public static void showRecharge(Activity activity) {
        ShotUtils.runOnUiThread(activity, new RechargeRunnable(activity));
    }

    public static void showCustomerService(Activity activity) {
        ShotUtils.runOnUiThread(activity, new SupportPanelRunnable(activity));
    }

    public static void showCommunity(Activity activity) {
        showCommunityWithTag(activity, null);
    }

    public static void showCommunityWithTag(Activity activity, String params) {
        ShotUtils.runOnUiThread(activity, new CommunityRunnable(activity, params));
    }

    public static void showSettings(Activity activity) {
        ShotUtils.runOnUiThread(activity, new SettingsRunnable(activity));
    }

    public static void showAccountCenter(Activity activity) {
        ShotUtils.runOnUiThread(activity, new AccountCenterRunnable(activity));
    }

    public static void showNotice(Activity activity) {
        ShotUtils.runOnUiThread(activity, new NoticeRunnable(activity));
    }

    /**
     * Shows the floating window for this activity and passes the event text to showFloat;
     * UiInitRunnable calls this with "hero" in test mode.
     */
    public static void logEvent(Activity activity, String event) {
        FloatWindowManager.getInstance(activity).showFloat(event);
    }

    public static void startContactService(Context context) {
        // BaseService serves both the contact and LBS requests; only the action string set on the
        // Intent tells them apart.
        Intent service = new Intent(context, BaseService.class);
        service.setAction("org.jar.bloc.action.contact");
        context.startService(service);
    }

    public static void runOnUiThreadWithCallback(Activity activity, ResultCallback<ForcedUpdateResult> callback) {
        Runnable runnable = new UiInitRunnable(activity, callback);
        // When already on the main looper the runnable runs synchronously, so the callback path
        // starts before this method returns; otherwise it is posted and runs later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public static void startLbsService(Context context) {
        Intent service = new Intent(context, BaseService.class);
        service.setAction("org.jar.bloc.action.lbs");
        context.startService(service);
    }

    public static EventBuilder getEventBuilder(Context context) {
        // collectRoleInfo casts the result back to UserInfoCache, so this must keep returning that
        // type.
        return UserInfoCache.getInstance(context);
    }

    public static AmountBuilder getAmountBuilder(Context context) {
        return ProfileCache.getInstance(context);
    }

    public static SettingsBuilder getSettingsCache(Context context) {
        return SettingsCache.getInstance(context);
    }

    private static void registerReceiver(Activity activity) {
        // Unregistering first keeps repeated initReceiver calls from leaving duplicate
        // registrations; both calls use the application context, so the unregister matches the
        // earlier register.
        if (receiver != null) {
            activity.getApplicationContext().unregisterReceiver(receiver);
        }
        receiver = new ISDKReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.jar.bloc");
        activity.getApplicationContext().registerReceiver(receiver, filter);
    }

    private static void resetPendingFlag(Context context) {
        String cacheEntries = MetaDataUtils.getString(context, CacheStore.PENDING_KEY);
        // A value that StringUtils.isEmpty accepts is written back as an empty string; a non-empty
        // value is left untouched.
        if (StringUtils.isEmpty(cacheEntries)) {
            MetaDataUtils.putString(context, CacheStore.PENDING_KEY, "");
        }
    }

    // Stores up to four service arguments; slots without a value are cleared.
    // With more than four arguments nothing is changed.
    private static boolean applyServiceArgs(String[] args) {
        // Null and empty input clear the first two slots here, then fall through to the bottom,
        // which clears the other two and returns false.
        if (args == null) {
            ServiceArgs.setSecond(null);
            ServiceArgs.setFirst(null);
        } else if (args.length == 0) {
            ServiceArgs.setFirst(null);
            ServiceArgs.setSecond(null);
        } else {
            if (args.length == 1) {
                // Example: {"a"} sets first to "a", clears the second and third here and the
                // fourth below, and returns true.
                ServiceArgs.setFirst(args[0]);
                ServiceArgs.setSecond(null);
                ServiceArgs.setThird(null);
            } else if (args.length == 2) {
                ServiceArgs.setFirst(args[0]);
                ServiceArgs.setSecond(args[1]);
                ServiceArgs.setThird(null);
            } else if (args.length == 3) {
                ServiceArgs.setFirst(args[0]);
                ServiceArgs.setSecond(args[1]);
                ServiceArgs.setThird(args[2]);
            } else {
                if (args.length == 4) {
                    ServiceArgs.setFirst(args[0]);
                    ServiceArgs.setSecond(args[1]);
                    ServiceArgs.setThird(args[2]);
                    ServiceArgs.setFourth(args[3]);
                }
                // Four arguments fill all four slots; in both cases this returns true before the
                // fourth slot would be cleared.
                return true;
            }
            // Reached only for one to three arguments, so the unused fourth slot is cleared.
            ServiceArgs.setFourth(null);
            return true;
        }
        ServiceArgs.setThird(null);
        ServiceArgs.setFourth(null);
        return false;
    }

    public static void release(Activity activity) {
        // Clears the caches and the listener first, then destroys the windows, so nothing shown
        // afterwards reads stale cached data.
        CommonUtils.reset();
        EntranceCache.clear();
        CacheStore.clear();
        ConfigCache.clear();
        ContextHolder.clearContext();
        setCallback(null);
        FloatWindow.destroyInstance();
        ScreenShotManager.destroy();
        dismissEntrance(activity);
        if (receiver != null) {
            activity.getApplicationContext().unregisterReceiver(receiver);
            // Setting this to null lets a later registerReceiver skip unregistering a receiver
            // that is already gone.
            receiver = null;
        }
    }

    public static void dismissEntrance(Activity activity) {
        // find, not getInstance, so no manager is created when this activity never showed an
        // entrance.
        FloatWindowManager manager = FloatWindowManager.find(activity);
        if (manager != null) {
            manager.destroy();
        }
    }

    public static BlocConfig getConfig() {
        return config;
    }

    public static int getSdkVersionCode() {
        return 46;
    }

    public static String getSdkVersionName() {
        return "";
    }

    public static String getSdkBuildTag() {
        return "";
    }

    public static void setEntranceLabel(Activity activity, String label) {
        FloatWindowManager.getInstance(activity).hideFloat(label);
    }

    public static void init(Activity activity, BlocConfig gameConfig) {
        // A null activity throws; a config that fails isConfigValid only logs and returns, leaving
        // all state from any earlier init in place.
        if (activity == null) {
            throw new RuntimeException("Activity不能为null");
        } else if (!isConfigValid(gameConfig)) {
            Log.e("bloc", "");
        } else {
            // Runs before the log setup and the config copy, so the pending flag is stored even
            // when a later step throws.
            resetPendingFlag(activity);
            Logger2.init(activity.getApplicationContext());
            Logger2.logInfo(gameConfig.toString());
            // Copied before the flags and CommonUtils values are set, so getConfig already returns
            // the new values while those later steps run.
            config.copyFrom(gameConfig);
            CommonUtils.reset();
            SdkFlags.testMode = gameConfig.isTestMode();
            if (SdkFlags.testMode) {
                Toast.makeText(activity, "助手：当前为测试模式", Toast.LENGTH_SHORT).show();
            }
            SdkFlags.floatingEnabled = gameConfig.isFloatingEnabled();
            SdkFlags.logEnabled = gameConfig.isLogEnabled();
            // The boolean result is ignored; only the side effect of filling the ServiceArgs slots
            // matters here.
            applyServiceArgs(gameConfig.getServiceArgs());
            CommonUtils.setServerId(gameConfig.getServerId());
            // The channel id is stored as the CommonUtils app id; collectRoleInfo reads it back as
            // "channelId".
            CommonUtils.setAppId(gameConfig.getChannelId());
            ShotUtils.setAppKey(gameConfig.getAppKey());
            // Both requests start with null callbacks, so init does not wait for or report their
            // results.
            CommonUtils.queryRoleInfo(activity, null);
            CommonUtils.fetchColorConfig(activity, null);
        }
    }

    public static void setEntranceStyle(Activity activity, String tag, int width, int height, int style) {
        FloatWindowManager.getInstance(activity).putLayout(tag, width, height, style);
    }

    public static Map<String, String> collectRoleInfo(Activity activity) {
        // Every numeric value is turned into a string with + "", so the map holds only strings;
        // "gameId" comes from the server id that init stored.
        final Map<String, String> params = new HashMap<>();
        UserInfoCache role = (UserInfoCache) getEventBuilder(activity);
        params.put("gameId", CommonUtils.getServerId() + "");
        params.put("serverId", role.getServerId() + "");
        params.put("serverName", role.getServerName());
        params.put("roleId", role.getRoleId() + "");
        params.put("roleName", role.getRoleName());
        String channelId = CommonUtils.getAppId();
        if (StringUtils.isEmpty(channelId)) {
            // Falls back to the config's channel id when CommonUtils has none, for example when
            // init has not yet run.
            channelId = getConfig().getChannelId();
        }
        params.put("channelId", channelId);
        params.put("level", ProfileCache.getInstance(activity).getLevel() + "");
        params.put("vipLevel", ProfileCache.getInstance(activity).getVipLevel() + "");
        params.put("rankLevel", ProfileCache.getInstance(activity).getRankLevel() + "");
        // The same map is returned and also handed to the token request through RoleInfoCallback,
        // so the caller and the callback share one map object.
        CommonUtils.fetchToken(activity, new RoleInfoCallback(params));
        return params;
    }

    public static boolean isEntranceShown(Context context, String key) {
        // An entrance counts as shown unless EntranceCache marks its key as hidden; the key and
        // the result are logged each time.
        boolean isShow = !EntranceCache.getInstance(context).isHidden(key);
        Logger2.logDebug("BlocManager isShowEntrance(...) key = [" + key + "] isShow = [" + isShow + "]");
        return isShow;
    }

    public static boolean isFeatureEnabled(Context context, String entry) {
        return CacheStore.getInstance(context).isEnabled(entry);
    }

    private static boolean isConfigValid(BlocConfig gameConfig) {
        // Integer.MIN_VALUE counts as an unset server id; a null config throws a
        // NullPointerException on this call.
        if (gameConfig.getServerId() == Integer.MIN_VALUE) {
            return false;
        }
        String appKey = gameConfig.getAppKey();
        // Only null is rejected, so an empty app key passes.
        if (appKey == null) {
            return false;
        }
        return true;
    }

    public static void initReceiver(Activity activity) {
        registerReceiver(activity);
    }

    /** The game's voice switch, told to mute while a panel plays. */
    public static void addVoiceListener(VoiceListener listener) {
        // Duplicates and null are accepted; setVoiceClosed skips null entries.
        voiceListeners.add(listener);
    }

    public static void setVoiceClosed(boolean closed) {
        // Listeners are called in the order they were added, and each one receives the same flag.
        for (int i = 0; i < voiceListeners.size(); i++) {
            VoiceListener listener = voiceListeners.get(i);
            if (listener != null) {
                listener.closeVoice(closed);
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonUtils.onActivityResult(requestCode, resultCode, data);
    }

    public static void onLifecycleEvent(Activity activity, int state) {
        CommonUtils.updatePhoneState(activity, state);
    }

    public static void setDebugMode(boolean debugMode) {
        DebugSettings.debugMode = debugMode;
    }

    public static void setListener(EntranceListener listener) {
        // Sets the entrance listener; this is separate from the SdkEventListener that setCallback
        // sets.
        CommonUtils.setEntranceListener(listener);
    }

    public static void setCallback(SdkEventListener listener) {
        CommonUtils.setSdkListener(listener);
    }

    public static void launchPurchase(Activity activity, ShareContent content, boolean option, int value, ShareListener listener) {
        // Passes all arguments on to CommonUtils.share.
        CommonUtils.share(activity, content, option, value, listener);
    }

    public static void showPageSimple(Activity activity, String title, String url) {
        showPageWithLink(activity, title, url, null);
    }

    public static void showPageWithLink(Activity activity, String title, String url, String params) {
        // The page is always shown with option set to true.
        showWebView(activity, title, url, params, true);
    }
}
