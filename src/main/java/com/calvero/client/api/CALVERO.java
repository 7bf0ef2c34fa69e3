package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.KickCallBack;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.callback.ExitCallBackWrapper;
import com.calvero.client.inner.callback.KickCallbackWrapper;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.LogUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import service.HotfixService;

/**
 * The platform SDK's facade, which the game calls: it loads the settings and creates the channel,
 * the data monitors, the voice chat and the network diagnosis, then hands each call on to them.
 */
public class CALVERO {
    private static final CALVERO INSTANCE = new CALVERO();

    private Context applicationContext;
    private SdkChannel channel = new SdkChannel();
    private final List<DataMonitor> monitors = new ArrayList<>();
    private IChat chat;
    private INetTool netTool;

    public static CALVERO getInstance() {
        return INSTANCE;
    }

    /** The game's own properties text, merged over config.properties. */
    public void setConfigProperties(String properties) {
        PlatInfo.merge(properties);
    }

    /** Loads the settings and creates the modules; the channel is the one config ChannelName names. */
    public void onApplicationCreate(Context context) {
        applicationContext = context.getApplicationContext();
        PlatInfo.load(applicationContext);
        AppContextHolder.init(applicationContext);
        channel = createChannel(PlatInfo.getValue("ChannelName"));
        channel.onApplicationCreate(applicationContext);
        new HotfixService().downloadHotPatchPath(applicationContext);
    }

    /** "com.calvero.client." + name + ".inner.ChannelImpl", or the default channel when that class is absent. */
    private static SdkChannel createChannel(String name) {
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
        for (DataMonitor monitor : monitors) {
            call.accept(monitor);
        }
        if (chat != null) {
            call.accept(chat);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        channel.onCreate(activity, savedInstanceState);
        eachModule(module -> module.onCreate(activity, savedInstanceState));
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
        eachModule(module -> module.onStart(activity));
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
        eachModule(module -> module.onRestart(activity));
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
        eachModule(module -> module.onResume(activity));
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

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        eachModule(module -> module.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
    }

    /** Calls a channel method by name; null when the channel does not support it. */
    public Object callMethod(String method, Object param, GenericCallBack callBack, String extra) {
        return channel.isMethodSupported(method) ? channel.handleOpenCall(method, param, callBack, extra) : null;
    }

    // Platform web page.

    /** Opens the platform web page at url; the page reads params through getCpCustomParams. */
    public void openPlatWebActivity(Context context, String url, String params) {
        PlatWebActivity.start(context, url, params);
    }
}
