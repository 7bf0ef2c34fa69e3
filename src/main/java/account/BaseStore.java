/*
 * init must run first, because it installs the HeroSdk login and logout listeners that carry every
 * result and sets the AccountListener they report to. The activity used for the platform login is
 * the one last passed to init, login or switchAccount. channelUser holds the channel user of the
 * last login that passed both steps. A channel failure, a cancel or a successful logout clears it,
 * and getChannelUserInfo reads it.
 */
package account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.config.SdkStateHolder;

import com.calvero.common.utils.LogUtil2;
import com.herosdk.HeroSdk;
import com.herosdk.bean.UserInfo;
import com.herosdk.listener.ILoginListener;
import com.herosdk.listener.ILogoutListener;

import model.UserInfo2;
import service.AuthService;
import service.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the channel account. A login (also the login half of a switch) runs HeroSdk's login, then
 * the platform login with that channel user (AuthService.channelLogin), then tells the listener on
 * the main thread. A channel failure is 1100; a platform failure keeps the platform's code. Logout
 * ends the platform session too and is told as 200, or 2110 with the channel's message.
 */
public class BaseStore {
    private static final String TAG = "[BaseStore]";
    /** A login the channel itself refused. */
    private static final int CHANNEL_LOGIN_FAILED = 1100;

    /**
     * Results are posted to this main-looper handler, so the listener runs on the main thread
     * whatever thread AuthService calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AuthService authService = new AuthService();
    private AccountListener listener;
    private Activity activity;
    /**
     * This field is written only inside runnables posted to the main handler and in the HeroSdk
     * listener callbacks.
     */
    private UserInfo channelUser;

    public void init(Activity activity, AccountListener accountListener) {
        this.activity = activity;
        this.listener = accountListener;
        HeroSdk.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                platformLogin(userInfo);
            }

            @Override
            public void onFailed(String msg) {
                // A refused or cancelled login drops the previous user, so getChannelUserInfo
                // returns null until the next full login succeeds.
                channelUser = null;
                listener.onLoginFail(CHANNEL_LOGIN_FAILED, msg);
            }

            @Override
            public void onCancel() {
                channelUser = null;
                listener.onLoginCancel();
            }
        });
        HeroSdk.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                channelUser = null;
                // A successful logout empties the token, cpUid and uid held in SdkStateHolder
                // before the listener hears 200.
                SdkStateHolder.setToken("");
                SdkStateHolder.setCpUid("");
                SdkStateHolder.setUid("");
                listener.onLogoutFinish(200, "Success.");
            }

            @Override
            public void onFailed(String msg) {
                // A failed logout leaves channelUser and the SdkStateHolder values as they were.
                listener.onLogoutFinish(2110, msg);
            }
        });
    }

    private void platformLogin(UserInfo user) {
        LogUtil2.info(TAG, "channel login success, uid = ", user.getUid());
        // The channel's uid, token and user name are handed to the platform login, which runs on
        // the activity that was stored last.
        authService.channelLogin(activity, user.getUid(), user.getToken(), user.getUsername(), null, null, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo2 userInfo, JSONObject rawResponse) {
                // AuthService stores the account right after this returns; the listener is told
                // after that, on the main thread.
                mainHandler.post(() -> {
                    // channelUser is set only after the platform login succeeds. A channel success
                    // followed by a platform failure leaves the earlier value.
                    channelUser = user;
                    listener.onLoginSuccess(userInfo, user);
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // A platform failure keeps the platform's code rather than 1100, and it also
                // reaches the listener on the main thread.
                mainHandler.post(() -> listener.onLoginFail(errorCode, errorMessage));
            }
        });
    }

    public void login(Activity activity) {
        // The activity is stored before the channel login so that the platform login that follows
        // its success runs on it.
        this.activity = activity;
        HeroSdk.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        HeroSdk.getInstance().logout(activity);
    }

    public void switchAccount(Activity activity) {
        this.activity = activity;
        // A switch reports through the same login listener, so its new account follows the normal
        // login path.
        HeroSdk.getInstance().switchAccount(activity);
    }

    /** The user JSON the game receives: the platform's ids and access token, and the channel user. */
    public String buildUserInfoJson(UserInfo2 userInfo2, UserInfo channelUser) {
        try {
            // accessToken is taken from getId(). For example, with no channel user the result is
            // an object holding only cpUid, uid, accessToken, showName, newUser and expireTime.
            JSONObject json = new JSONObject()
                    .put("cpUid", userInfo2.getCpUid())
                    .put("uid", userInfo2.getUid())
                    .put("accessToken", userInfo2.getId())
                    .put("showName", userInfo2.getShowName())
                    .put("newUser", userInfo2.isNewUser())
                    .put("expireTime", userInfo2.getExpireTime());
            if (channelUser != null) {
                json.put("channelUid", channelUser.getUid()).put("channelUserName", channelUser.getUsername());
            }
            return json.toString();
        } catch (JSONException e) {
            LogUtil2.error(TAG, "buildUserInfoJson", e);
            // A JSON error gives an empty string rather than null, so callers always receive a
            // String.
            return "";
        }
    }

    /** The logged-in channel user (uid, user name, token), or null. */
    public JSONObject getChannelUserInfo() {
        // The field is read once into a local, so the null check and the reads below use the same
        // user.
        UserInfo user = channelUser;
        if (user == null) {
            return null;
        }
        try {
            return new JSONObject().put("uid", user.getUid()).put("userName", user.getUsername()).put("token", user.getToken());
        } catch (JSONException e) {
            return null;
        }
    }
}
