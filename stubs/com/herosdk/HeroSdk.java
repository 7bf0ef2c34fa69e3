/*
 * Stand-in for the maker's channel SDK (com.herosdk: init, protocol, login, pay, share, exit dialog,
 * kick), which can't be had here. It reads the channel's settings from the app's asset
 * herosdk_config.properties, as the maker's SDK reads its own file; takes the protocol as agreed;
 * logs the device's channel account in with a fresh token each time; answers pay unpaid unless a
 * test has called setPayCompleted(true); and answers share, exit, browser and OAID plainly. Every
 * answer is posted to the main thread, as the maker's SDK answers from its UI.
 */
package com.herosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.herosdk.bean.OrderInfo;
import com.herosdk.bean.RoleInfo;
import com.herosdk.bean.ShareInfo;
import com.herosdk.bean.UserInfo;
import com.herosdk.listener.IBrowserCallback;
import com.herosdk.listener.IExitListener;
import com.herosdk.listener.IInitListener;
import com.herosdk.listener.IKickListener;
import com.herosdk.listener.ILoginListener;
import com.herosdk.listener.ILogoutListener;
import com.herosdk.listener.IOAIDListener;
import com.herosdk.listener.IPayListener;
import com.herosdk.listener.IProtocolListener;
import com.herosdk.listener.IScreenShotListener;
import com.herosdk.listener.IShareListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

public class HeroSdk {
    private static final String TAG = "HeroSdk";
    private static final String CONFIG_FILE = "herosdk_config.properties";
    private static final String VERSION_NAME = "1.0.0-standin";
    private static final HeroSdk INSTANCE = new HeroSdk();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Properties config = new Properties();
    private IInitListener initListener;
    private IExitListener exitListener;
    private IKickListener kickListener;
    private IProtocolListener protocolListener;
    private IScreenShotListener screenShotListener;
    private ILoginListener loginListener;
    private ILogoutListener logoutListener;
    private boolean initialized;
    private long protocolAgreeTime;
    private UserInfo user;
    private boolean payCompleted;

    public static HeroSdk getInstance() {
        return INSTANCE;
    }

    private void post(Runnable answer) {
        handler.post(answer);
    }

    private synchronized void loadConfig(Context context) {
        if (!config.isEmpty() || context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            config.load(in);
        } catch (IOException e) {
            Log.w(TAG, "no " + CONFIG_FILE + ": " + e);
        }
    }

    // ---- channel settings ----

    public String getCustomParams(String key) {
        return config.getProperty(key);
    }

    public int getChannelId() {
        return Integer.parseInt(config.getProperty("channelId", "0"));
    }

    public String getChannelName() {
        return config.getProperty("channelName", "");
    }

    public int getCii() {
        return Integer.parseInt(config.getProperty("cii", "0"));
    }

    public String getChannelSdkVersionName() {
        return VERSION_NAME;
    }

    public String getProjectId(Activity activity) {
        loadConfig(activity);
        return config.getProperty("projectId", "");
    }

    /** The channel's id, name and SDK version as JSON text. */
    public String getChannelMsg() {
        try {
            return new JSONObject().put("channelId", getChannelId()).put("channelName", getChannelName())
                    .put("version", VERSION_NAME).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    // ---- listeners ----

    public void setInitListener(IInitListener listener) {
        this.initListener = listener;
    }

    public void setExitListener(IExitListener listener) {
        this.exitListener = listener;
    }

    public void setKickListener(IKickListener listener) {
        this.kickListener = listener;
    }

    public void setProtocolListener(IProtocolListener listener) {
        this.protocolListener = listener;
    }

    /** Kept for the channel's screenshots; the stand-in sees none. */
    public void setScreenShotListener(IScreenShotListener listener) {
        this.screenShotListener = listener;
    }

    public void setLoginListener(ILoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(ILogoutListener listener) {
        this.logoutListener = listener;
    }

    // ---- protocol and init ----

    /** Reads the settings; the protocol counts as agreed, and the protocol listener is told so. */
    public void onCreate(Activity activity) {
        loadConfig(activity);
        protocolAgreeTime = System.currentTimeMillis();
        if (protocolListener != null) {
            post(protocolListener::onAgree);
        }
    }

    public JSONObject getProtocolResult(Activity activity) {
        try {
            return new JSONObject().put("agree", protocolAgreeTime > 0).put("agreeTime", protocolAgreeTime);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Succeeds when the product id and key are given. */
    public void init(Activity activity, String productId, String productKey) {
        loadConfig(activity);
        boolean ok = !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productKey);
        initialized = initialized || ok;
        if (initListener != null) {
            post(() -> {
                if (ok) {
                    initListener.onSuccess();
                } else {
                    initListener.onFailed("product id or key missing");
                }
            });
        }
    }

    // ---- account ----

    /** A stable id of this device: ANDROID_ID, else the build fingerprint and the package. */
    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? Build.FINGERPRINT + "/" + context.getPackageName() : id;
    }

    private static String hash(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /**
     * Logs the device's channel account in, with a fresh token. Before init it fails; with no live
     * activity to show the login on, it counts as cancelled.
     */
    public void login(Activity activity) {
        if (loginListener == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            post(loginListener::onCancel);
        } else if (!initialized) {
            post(() -> loginListener.onFailed("HeroSdk is not initialized"));
        } else {
            String uid = hash("hero:" + deviceId(activity)).substring(0, 16);
            UserInfo info = new UserInfo(uid, "hero_" + uid.substring(0, 6), hash(UUID.randomUUID().toString()));
            user = info;
            post(() -> loginListener.onSuccess(info));
        }
    }

    public void logout(Activity activity) {
        if (logoutListener == null) {
            return;
        }
        if (user == null) {
            post(() -> logoutListener.onFailed("no user is logged in"));
        } else {
            user = null;
            post(logoutListener::onSuccess);
        }
    }

    /** Logs the current user out (when there is one), then logs in again. */
    public void switchAccount(Activity activity) {
        if (user != null) {
            logout(activity);
        }
        login(activity);
    }

    /** The channel's side of a kick (code 0: the user is to go offline): the kick listener is told. */
    public void kickUser(int code, String message) {
        if (kickListener != null) {
            post(() -> kickListener.onKick(code, message));
        }
    }

    /** The game's answer to a kick: "1" means it logged the user out, which ends the channel session. */
    public void notifyKickResult(String result) {
        Log.i(TAG, "kick result " + result);
        if ("1".equals(result)) {
            user = null;
        }
    }

    // ---- pay ----

    /** For tests: the billing answers paid from then on (it answers unpaid until then). */
    public void setPayCompleted(boolean completed) {
        this.payCompleted = completed;
    }

    public void pay(Activity activity, OrderInfo order, IPayListener listener) {
        String failure = user == null ? "no user is logged in"
                : order == null || TextUtils.isEmpty(order.getProductId()) ? "the order has no product"
                : payCompleted ? null : "unpaid: the payment was not completed";
        Log.i(TAG, "pay " + (order == null ? null : order.getCpOrderId() + " " + order.getProductId()));
        post(() -> {
            if (failure == null) {
                listener.onSuccess("HO" + hash(order.getCpOrderId() + System.nanoTime()).substring(0, 18));
            } else {
                listener.onFailed(failure);
            }
        });
    }

    // ---- roles ----

    private void record(String event, RoleInfo role) {
        if (role == null) {
            Log.w(TAG, event + " without a role");
        } else {
            Log.i(TAG, event + " role " + role.getRoleId() + " " + role.getRoleName() + " server "
                    + role.getServerId() + " level " + role.getRoleLevel());
        }
    }

    public void createNewRole(Activity activity, RoleInfo role) {
        record("createNewRole", role);
    }

    public void enterGame(Activity activity, RoleInfo role) {
        record("enterGame", role);
    }

    public void roleLevelUp(Activity activity, RoleInfo role) {
        record("roleLevelUp", role);
    }

    // ---- exit ----

    public boolean isChannelHasExitDialog() {
        return Boolean.parseBoolean(config.getProperty("hasExitDialog", "false"));
    }

    /** The channel's exit dialog, confirmed: the exit listener hears success (failure with no live activity). */
    public void exit(Activity activity) {
        if (exitListener == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            post(() -> exitListener.onFailed("no activity for the exit dialog"));
        } else {
            post(exitListener::onSuccess);
        }
    }

    // ---- share ----

    /**
     * Shares to a known platform (20001-20005). A link needs its url, an image an existing file, a
     * text its text; with no live activity the share counts as cancelled.
     */
    public void doShare(Activity activity, int platform, ShareInfo info, IShareListener listener) {
        String failure = platform < 20001 || platform > 20005 ? "unsupported platform"
                : info == null ? "nothing to share"
                : info.getType() == 2 ? (TextUtils.isEmpty(info.getImagePath()) || !new File(info.getImagePath()).isFile()
                        ? "no image at " + info.getImagePath() : null)
                : info.getType() == 3 ? (TextUtils.isEmpty(info.getText()) ? "no text" : null)
                : TextUtils.isEmpty(info.getUrl()) ? "no link" : null;
        post(() -> {
            if (activity == null || activity.isFinishing()) {
                listener.onShareCancel(platform);
            } else if (failure == null) {
                listener.onShareSucceed(platform);
            } else {
                listener.onShareFailed(platform, failure);
            }
        });
    }

    // ---- extension calls, pages, OAID ----

    public void callExtendApi(Activity activity, int type) {
        Log.i(TAG, "callExtendApi " + type);
    }

    public void launchBarcodeScanner(Activity activity, String ext) {
        Log.i(TAG, "launchBarcodeScanner " + ext);
    }

    public void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens an http(s) page; any other web id is unknown (404). */
    public void openBrowser(Activity activity, String webId, IBrowserCallback callback) {
        boolean page = webId.startsWith("http://") || webId.startsWith("https://");
        if (page) {
            openUrl(activity, webId);
        }
        post(() -> {
            if (page) {
                callback.onSuccess(webId);
            } else {
                callback.onFailed("404", "no web page " + webId);
            }
        });
    }

    /** The device's advertising id, derived from its device id (empty with no context). */
    public void getOAID(Context context, IOAIDListener listener) {
        String oaid = context == null ? "" : UUID.nameUUIDFromBytes(("oaid:" + deviceId(context))
                .getBytes(StandardCharsets.UTF_8)).toString();
        post(() -> listener.onOAID(oaid));
    }

    // ---- activity lifecycle: nothing for the stand-in to do ----

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
