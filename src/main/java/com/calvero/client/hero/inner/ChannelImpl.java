/*
 * Bridges the host SdkChannel contract onto the HeroSdk singleton, forwarding Activity lifecycle
 * events, role events, sharing and extended calls to it and turning its callbacks into the host
 * callbacks held by the base class. Setup runs through the two-argument onCreate: it stores the
 * Activity, registers the listeners, then waits for protocol agreement before initialising push
 * and, for most channel ids, HeroSdk itself. Login state (cpUid, uid, mPlatUserInfoJson) is shared
 * by the account listener, pay and the getters. It is filled only on login success and reset on
 * failure, cancel, logout or logout finish. pay refuses to run while either id is zero.
 */
package com.calvero.client.hero.inner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.config.SdkConstants;

import com.herosdk.HeroSdk;
import com.herosdk.bean.UserInfo;
import com.herosdk.listener.IBrowserCallback;
import com.herosdk.listener.IExitListener;
import com.herosdk.listener.IInitListener;
import com.herosdk.listener.IShareListener;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.ITPNS;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.ui.activecode.LoginCodeActivity;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.DeviceUtil;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;

import ui.MessageUtil;

import java.util.List;

import account.AccountListener;
import account.BaseStore;

import model.UserInfo2;

import pay.ChannelPayHelper;
import pay.ChannelProduct;
import pay.ChannelProductListener;
import pay.LoginCodeChecker;

import push.TpnsProvider;

import report.DeviceReporter;

import service.AuthService;
import service.CommonService;

import prefs.PreferenceUtil;

import org.json.JSONObject;

/**
 * Apart from the lifecycle and account overrides, the public Object-argument methods are the ones
 * whose names isMethodSupported reports. They take loosely typed arguments and cast them to
 * Activity or Context themselves.
 */
public class ChannelImpl extends SdkChannel {
    /**
     * Key that initChannel passes to HeroSdk.getCustomParams to read the product id used for
     * HeroSdk.init.
     */
    private static String HERO_PRODUCT_ID = "_hu_pid_";
    /**
     * Key read the same way for the product key that goes with the id above.
     */
    private static String HERO_PRODUCT_KEY = "_hu_pk_";
    /**
     * Stored by the two-argument onCreate and used by the role events, getChannelRealNameInfo and
     * showDialog, so those need onCreate to have run first.
     */
    private Activity mActivity;
    /**
     * Zero means no logged-in user; set from UserInfo2 on login success and reset to zero by
     * clearLoginState.
     */
    private long cpUid = 0;
    private long uid = 0;
    /**
     * Records only that initChannel has called HeroSdk.init, not that init succeeded; the result
     * arrives later through the init listener.
     */
    private boolean isInit = false;
    /**
     * Raw JSON built on login success; the login callback receives it Base64-encoded, while
     * getPlatUserInfo returns it unencoded.
     */
    private String mPlatUserInfoJson = "";
    /**
     * Owns the login, logout and switch-account flows; initListener must call its init before
     * login, logout or switchAccount can report back.
     */
    private BaseStore mAccountManager = new BaseStore();
    private static final String TAG = "[ChannelImpl][hero]";
    private static final int OPPO_CHANNEL_ID = 1;
    private static final int VIVO_CHANNEL_ID = 2;
    /**
     * Time of the last accepted openLoginCode call; starting at 0 lets the first call always pass
     * the interval check.
     */
    private long mLoginCodeLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted openLoginCode calls.
     */
    private long mLoginCodeTimeInterval = 2000;

    @Override
    public void onApplicationAttachBaseContext(Context context) {
    }

    @Override
    public void onApplicationCreate(Context context) {
    }

    /**
     * The Bundle-taking overload below does the actual setup and calls the base class version of
     * this method itself.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    /**
     * Skips init entirely when the Activity is missing or finishing, and leaves isInit false so a
     * later login tries again.
     */
    private void initChannel(Activity activity) {
        LogUtil2.info(TAG, "initChannel...");
        if (activity == null || activity.isFinishing()) {
            LogUtil2.error(TAG, "initChannel,activity is null.");
            return;
        }
        String pid = HeroSdk.getInstance().getCustomParams(HERO_PRODUCT_ID);
        String key = HeroSdk.getInstance().getCustomParams(HERO_PRODUCT_KEY);
        LogUtil2.debug(TAG, "product id = ", pid, "product key = ", key);
        // Set before HeroSdk.init runs, so if init throws or fails, login does not request it a
        // second time.
        isInit = true;
        HeroSdk.getInstance().init(activity, pid, key);
    }

    /**
     * Called from onCreate before HeroSdk.onCreate and before the protocol listener can fire, so
     * every listener is registered before HeroSdk can be initialised.
     */
    private void initListener(Activity activity) {
        if (activity != null) {
            LogUtil2.info(TAG, "initListener,activity = ", activity.toString());
        }
        //初始化回调
        HeroSdk.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                // Init success is reported with code 200 and the channel name; failure uses 1000
                // and drops HeroSdk's message.
                mUserCallBack.onInitSuccess(200, "Success.", getChannelName());
            }

            @Override
            public void onFailed(String msg) {
                mUserCallBack.onInitFail(1000, "Init failed", null);
            }
        });
        //初始化帐号管理器
        mAccountManager.init(activity, new AccountListener() {
            @Override
            public void onLoginSuccess(UserInfo2 userInfo2, UserInfo tokenInfo) {
                // A null UserInfo2 is only logged, so the host gets no login callback at all in
                // that case.
                if (userInfo2 != null) {
                    cpUid = userInfo2.getCpUid();
                    uid = userInfo2.getUid();
                    // The account manager combines the platform user and the channel token into
                    // one JSON string. That string is cached for getPlatUserInfo and
                    // Base64-encoded for the host.
                    mPlatUserInfoJson = mAccountManager.buildUserInfoJson(userInfo2, tokenInfo);
                    mUserCallBack.onLoginSuccess(200, AuthService.encodeBase64(mPlatUserInfoJson));
                } else {
                    LogUtil2.error(TAG, "onLoginSuccess : TransformResponse is null!");
                }
            }

            @Override
            public void onLoginFail(int errorCode, String msg) {
                // Every failure-like account event clears cpUid, uid and the cached JSON first, so
                // pay is rejected until the next success.
                clearLoginState();
                mUserCallBack.onLoginFail(errorCode, msg, getChannelName());
            }

            @Override
            public void onLoginCancel() {
                clearLoginState();
                mUserCallBack.onLoginCancel(1200, "Success.");
            }

            @Override
            public void onLogoutFinish(int code, String message) {
                clearLoginState();
                mUserCallBack.onLogoutFinish(code, message);
            }
        });
        // 踢下线回调
        HeroSdk.getInstance().setKickListener((code, message) -> {
            if (code == 0) {
                mKickCallback.onSuccess(200, message);
            } else {
                mKickCallback.onFailed(code, message);
            }
        });
        // 退出回调
        HeroSdk.getInstance().setExitListener(new IExitListener() {
            // These fire after HeroSdk's own exit dialog started by exit or notifyChannelExit;
            // with no exit callback set the result is dropped.
            @Override
            public void onSuccess() {
                if (mExitCallback != null) {
                    mExitCallback.doExit();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (mExitCallback != null) {
                    mExitCallback.onExitFailed();
                }
            }
        });
    }


    /**
     * Converts the host RoleInfo and extra params with HeroUtil and reports the role to HeroSdk
     * against the stored Activity.
     */
    @Override
    public void onCreateRole(RoleInfo roleInfo, String params) {
        HeroSdk.getInstance().createNewRole(mActivity, HeroUtil.getHeroRoleInfo(roleInfo, params));
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onResume(Activity activity) {
        // This override and a few others call the base class first, then forward to HeroSdk; the
        // rest forward only.
        super.onResume(activity);
        HeroSdk.getInstance().onResume(activity);
    }

    @Override
    public void onRoleLevelUp(RoleInfo roleInfo, String params) {
        super.onRoleLevelUp(roleInfo, params);
        HeroSdk.getInstance().roleLevelUp(mActivity, HeroUtil.getHeroRoleInfo(roleInfo, params));
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo, String params) {
        HeroSdk.getInstance().enterGame(mActivity, HeroUtil.getHeroRoleInfo(roleInfo, params));
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        HeroSdk.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        HeroSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        HeroSdk.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        HeroSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        HeroSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HeroSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        HeroSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart(Activity activity) {
        HeroSdk.getInstance().onStart(activity);
    }

    /**
     * When HeroSdk owns an exit dialog, its outcome comes back through the exit listener
     * registered in initListener. Otherwise the host is told to handle exit itself via
     * onNoChannelExiter.
     */
    @Override
    public void exit(Activity activity, String params) {
        if (HeroSdk.getInstance().isChannelHasExitDialog()) {
            HeroSdk.getInstance().exit(activity);
        } else {
            if (mExitCallback != null) {
                mExitCallback.onNoChannelExiter();
            }
        }
    }

    /**
     * True only for HeroSdk channel ids 1 and 2; those channels defer HeroSdk init until login.
     */
    private boolean isOppoViVo() {
        int channelId = getHeroChannelId();
        return (channelId == OPPO_CHANNEL_ID || channelId == VIVO_CHANNEL_ID);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity);
        this.mActivity = activity;
        initListener(activity);
        // Runs once the user has agreed to the protocol. It initialises push if a provider exists,
        // starts or defers HeroSdk init, persists the agreement flag, fetches switch info and
        // reports device info, in that order.
        HeroSdk.getInstance().setProtocolListener(() -> {
            LogUtil2.info(TAG, "Had agree protocol.");
            // init third push sdk.
            ITPNS tpns = TpnsProvider.getTpns();
            if (tpns != null) {
                tpns.initPush(activity);
            }

            // For channel ids 1 and 2 init is not started here; the host gets onAgree and init
            // happens in login instead.
            if (!isOppoViVo()) {
                initChannel(activity);
            } else {
                LogUtil2.info(TAG, "is ov onAgree.");
                mUserCallBack.onAgree();
            }
            // Stored under HeroUtil's key in the SDK config preferences so the agreement survives
            // a restart.
            PreferenceUtil.putBoolean(activity, HeroUtil.KEY_PROTOCOL_AGREE, true, SdkConstants.SDK_CONFIG_PARAMS_KEY);
            HeroUtil.getSwitchInfo(activity);
            DeviceReporter.report(activity, DeviceUtil.getDeviceInfo(activity));
        });
        // Called after every listener is registered so that HeroSdk's onCreate can reach them.
        HeroSdk.getInstance().onCreate(activity);
    }

    /**
     * For channel ids 1 and 2 init is requested on every login; for other ids only when isInit is
     * still false. For id 2, initChannel sets isInit true, so the second check is skipped. For id
     * 5 after agreement, neither call happens.
     */
    @Override
    public void login(Activity activity, String params) {
        if (isOppoViVo()) {
            initChannel(activity);
        }
        if (!isInit) {
            LogUtil2.error(TAG, "login init again.");
            initChannel(activity);
        }
        LogUtil2.debug(TAG, "login again is init.." + isInit);
        mAccountManager.login(activity);
    }

    @Override
    public void logout(Activity activity, String params) {
        // Local state is cleared before the account manager starts logging out; onLogoutFinish
        // clears it again when the logout completes.
        clearLoginState();
        mAccountManager.logout(activity);
    }

    @Override
    public void openUserCenter(Activity activity, String params) {
        LogUtil2.info(TAG, "openUserCenter...");
        // Forwards to HeroSdk's extended API with selector 6; the other extended calls in this
        // class differ only in the selector they pass.
        HeroSdk.getInstance().callExtendApi(activity, 6);
    }

    @Override
    public void switchAccount(Activity activity, String params) {
        mAccountManager.switchAccount(activity);
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        // Both ids must be non-zero, which holds only after a login success. The failure carries
        // code 2110 and the trade number when payInfo exists.
        if (cpUid == 0 || uid == 0) {
            LogUtil2.error(TAG, "Not login yet!");
            if (payCallBack != null) {
                payCallBack.onPayFail(payInfo, new PayResult(2110, "Pay failed", payInfo == null ? null : payInfo.getGameTradeNo()));
            }
            return;
        }
        if (payInfo == null) {
            LogUtil2.error(TAG, "PayInfo is NULL!");
            return;
        }
        final ChannelPayHelper payer = new ChannelPayHelper();
        // The channel product is looked up asynchronously; payment starts only in the listener
        // once a product is returned.
        payer.getChannelProduct(activity, payInfo, new ChannelProductListener() {
            @Override
            public void onGetChannelProductInfo(int code, ChannelProduct productInfo) {
                if (productInfo != null) {
                    // The channel product id is copied onto payInfo before payer.pay and
                    // reportOrder, so both see it.
                    payInfo.setChannelProductId(productInfo.getChannelProductId());
                    payer.pay(payInfo, productInfo, payCallBack);
                    // The order is reported with the current cpUid and uid right after the payment
                    // is started.
                    payer.reportOrder(activity, String.valueOf(SdkConstants.CODE_SIX), cpUid, uid, payInfo);
                } else {
                    LogUtil2.error(TAG, "onGetChannelProductInfo: channel product is null!");
                    if (payCallBack != null) {
                        // A missing product and a failed lookup both end in the same 2110 failure
                        // for the host.
                        payCallBack.onPayFail(payInfo, new PayResult(2110, "Pay failed", payInfo.getGameTradeNo()));
                    }
                }
            }

            @Override
            public void onGetChannelProductFailed(int code, String msg) {
                LogUtil2.error(TAG, "onGetChannelProductFailed:" + code, msg);
                if (payCallBack != null) {
                    payCallBack.onPayFail(payInfo, new PayResult(2110, "Pay failed", payInfo.getGameTradeNo()));
                }
            }
        });
    }

    @Override
    public void getChannelRealNameInfo(RealNameCallback realNameCallback) {
        // Uses the stored Activity rather than a parameter, so onCreate must have run.
        HeroSdk.getInstance().callExtendApi(mActivity, 5);
    }

    @Override
    public void openChannelWebActivity(Activity activity, String url, String extra) {
        super.openChannelWebActivity(activity, url, extra);
        HeroSdk.getInstance().openUrl(activity, url);
    }

    /**
     * The context must be an Activity; a null context is only logged and nothing else happens.
     */
    public void queryAddiction(Object context) {
        if (context == null) {
            LogUtil2.print("The context can't be null");
            return;
        }
        HeroSdk.getInstance().callExtendApi((Activity) context, 4);
    }

    public void uploadIssues(Object context) {
        if (context == null) {
            LogUtil2.print("The context can't be null");
            return;
        }
        HeroSdk.getInstance().callExtendApi((Activity) context, 20);
    }

    public void showFloat(Object context) {
        if (context == null) {
            LogUtil2.print("The context can't be null");
            return;
        }
        HeroSdk.getInstance().callExtendApi((Activity) context, 1);
    }

    public void hideFloat(Object context) {
        if (context == null) {
            LogUtil2.print("The context can't be null");
            return;
        }
        HeroSdk.getInstance().callExtendApi((Activity) context, 2);
    }

    /**
     * Only args itself is null-checked; args[0] must hold the Activity.
     */
    public void openFAQWeb(Object[] args, GenericCallBack callBack, String ext) {
        if (args == null) {
            LogUtil2.print("The context can't be null");
            return;
        }
        HeroSdk.getInstance().callExtendApi((Activity) args[0], 15);
    }

    public void openBBS(Object context) {
        if (context == null) {
            LogUtil2.print("The context can't be null");
            return;
        }
        HeroSdk.getInstance().callExtendApi((Activity) context, 7);
    }

    /**
     * The OAID arrives asynchronously from HeroSdk and is passed on with code 200 and the caller's
     * ext.
     */
    public void getOAID(Object context, GenericCallBack callBack, String ext) {
        if (context == null) {
            LogUtil2.error(TAG, "getOAID The context can't be null!");
            return;
        }
        HeroSdk.getInstance().getOAID((Context) context, oaid -> {
            LogUtil2.info(TAG, "bdcsdk====need====oaid====：" + oaid);
            if (callBack != null) {
                callBack.onGenericCallBack(200, ext, oaid);
            }
        });
    }

    /**
     * Expects args[0] to be the Activity and args[1] a non-empty web id, converted with
     * String.valueOf. A null array, a shorter array or an empty id is only logged.
     */
    public void openBrowser(Object[] args, GenericCallBack callBack, String ext) {
        if (args == null) {
            LogUtil2.print("The context can't be null");
            return;
        }
        if (args.length < 2) {
            LogUtil2.print("The params is illegal");
            return;
        }
        // The null check comes first because String.valueOf would turn a null argument into the
        // text "null", which is not empty.
        if (args[1] == null || TextUtils.isEmpty(String.valueOf(args[1]))) {
            LogUtil2.print("The webId is null");
            return;
        }
        HeroSdk.getInstance().openBrowser((Activity) args[0], String.valueOf(args[1]), new IBrowserCallback() {
            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onGenericCallBack(200, ext, result);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                if (callBack != null) {
                    // On failure, HeroSdk's error code takes the slot that carries ext on success,
                    // with code 300 in front.
                    callBack.onGenericCallBack(300, code, message);
                }
            }
        });
    }

    public void launchBarcodeScanner(Object[] args, GenericCallBack callBack, String ext) {
        if (args == null) {
            LogUtil2.error(TAG, "The context can not be null!");
            return;
        }
        // ext is handed to the scanner as its parameter.
        HeroSdk.getInstance().launchBarcodeScanner((Activity) args[0], ext);
    }

    @Override
    public void bindAccount(Activity activity, String ext) {
        HeroSdk.getInstance().callExtendApi(activity, 21);
    }

    @Override
    public void deleteAccount(Activity activity, String ext) {
        LogUtil2.info(TAG, "deleteAccount..");
        if (activity == null) {
            LogUtil2.error(TAG, "deleteAccount activity is null!");
            return;
        }
        // The extended call is posted to the Activity's UI thread, so the caller may be on any
        // thread.
        activity.runOnUiThread(() -> HeroSdk.getInstance().callExtendApi(activity, 18));

    }

    @Override
    public void deleteAccount(Activity activity, String ext, GenericCallBack callBack) {
        // Delegates to the two-argument overload.
        deleteAccount(activity, ext);
    }

    @Override
    public String getChannelName() {
        return "hero";
    }

    @Override
    public boolean isMethodSupported(String method) {
        // Each name here matches a public method declared in this class; comparison is exact and
        // case-sensitive.
        return "getHeroChannelName".equals(method) ||
                "getHeroChannelId".equals(method) ||
                "getChannelSdkVersionName".equals(method) ||
                "getHeroProjectId".equals(method) ||
                "getHeroCustomConfigParams".equals(method) ||
                "notifyHeroKickResult".equals(method) ||
                "getProtocolResult".equals(method) ||
                "getChannelUserInfo".equals(method) ||
                "getPlatUserInfo".equals(method) ||
                "hideFloat".equals(method) ||
                "showFloat".equals(method) ||
                "openFAQWeb".equals(method) ||
                "queryAddiction".equals(method) ||
                "openBBS".equals(method) ||
                "notifyChannelExit".equals(method) ||
                "getHeroChannelMsg".equals(method) ||
                "launchBarcodeScanner".equals(method) ||
                "getOAID".equals(method) ||
                "openBrowser".equals(method) ||
                "uploadIssues".equals(method) ||
                "isHeroChannelExit".equals(method) ||
                "getCii".equals(method);
    }

    @Override
    public void isCanShowLoginCode(Context context, GenericCallBack callback) {
        // A new checker is created on every call, and it reports its answer to the callback.
        new LoginCodeChecker().check(context, callback);
    }

    @Override
    public void openLoginCode(Activity context, GenericCallBack callBack, String ext) {
        long current = System.currentTimeMillis();
        // Calls within 2000 ms of the last accepted one are dropped without calling the callback.
        // With a last time of 10000, a call at 11500 (gap 1500) is ignored, while one at 12001
        // (gap 2001) proceeds.
        if (current - mLoginCodeLastClickTime <= mLoginCodeTimeInterval) {
            //too fast.
            LogUtil2.warn(TAG, "requestLoginCode: you click too fast.");
            return;
        }
        // Stamped before the request is sent, so the interval applies whether the request later
        // succeeds or fails.
        mLoginCodeLastClickTime = System.currentTimeMillis();
        new CommonService().requestPayLoginCode(context, ext, new BaseCallback(context) {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Code -4 becomes 2110 for the host with no toast. 10012 shows the no-role toast
                // and passes the code on. 10015 opens the logout dialog. Any other code shows the
                // error toast with the code appended.
                if (code == -4) {
                    if (callBack != null) {
                        callBack.onGenericCallBack(2110, ext, "");
                    }
                } else if (code == 10012) {
                    MessageUtil.showToast(context, RUtil.getString(context, "string_third_pay_no_role_tip"));
                    if (callBack != null) {
                        callBack.onGenericCallBack(code, ext, "");
                    }
                } else if (code == 10015) {
                    // For 10015 the callback is reached only if the user picks the logout button
                    // in the dialog.
                    showDialog(callBack, ext);
                } else {
                    MessageUtil.showToast(context, RUtil.getString(context, "string_third_pay_login_code_error_tip") + code);
                    if (callBack != null) {
                        callBack.onGenericCallBack(code, ext, "");
                    }
                }
            }

            @Override
            protected void onSuccess(JSONObject response) {
                // A non-empty loginCode opens LoginCodeActivity with the code as its extra. An
                // empty one shows an error toast and does not call the callback.
                String code = JsonUtils.getString(response, "loginCode");
                if (!TextUtils.isEmpty(code)) {
                    AppContextHolder.startActivity(context, LoginCodeActivity.class, LoginCodeActivity.loginCodeExtraKey, code);
                } else {
                    LogUtil2.error(TAG, "LoginCode is null!");
                    MessageUtil.showToast(context, RUtil.getString(context, "string_third_pay_login_code_error_tip"));
                }
            }
        });
    }

    /**
     * Builds the dialog on the stored Activity rather than the request's context, and does nothing
     * if that Activity is gone, destroyed or finishing.
     */
    private void showDialog(final GenericCallBack callback, final String ext) {

        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }


        // The network callback may run off the main thread, so the dialog is built on the UI
        // thread.
        mActivity.runOnUiThread(() -> {
            try {
                new AlertDialog.Builder(mActivity)
                        .setTitle(RUtil.getString(mActivity, "string_third_pay_not_adult_tip_title"))
                        .setMessage(RUtil.getString(mActivity, "string_third_pay_not_adult_tip"))
                        .setNegativeButton(RUtil.getString(mActivity, "string_third_pay_not_adult_tip_cancel"), (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(RUtil.getString(mActivity, "string_third_pay_not_adult_tip_logout"), (dialog, which) -> {
                            // Logging out clears the local login state before the host receives
                            // 2110 with its ext.
                            logout(mActivity, "");
                            if (callback != null) {
                                callback.onGenericCallBack(2110, ext, "");
                            }
                        }).create().show();
            } catch (Exception e) {

            }
        });
    }

    @Override
    public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
        // Registers a HeroSdk screenshot listener that forwards each screenshot uri while a
        // callback exists.
        HeroSdk.getInstance().setScreenShotListener(uri -> {
            if (callback != null) {
                callback.onScreenShot(uri);
            }
        });
    }
		
    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, String productType, String ext, SkuDetailCallback callback) {
        LogUtil2.info(TAG, "querySkuDetails...");
    }

    @Override
    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        // A null ShareInfo is rejected before any conversion; otherwise the results come only
        // through the share listener.
        if (shareInfo == null) {
            LogUtil2.error(TAG, "share info is null.");
            return false;
        }
        // HeroUtil maps the host share channel to the platform value HeroSdk expects.
        int channel = HeroUtil.getSharePlatform(shareInfo.getShareChannel());

        com.herosdk.bean.ShareInfo heroShare = HeroUtil.getHeroShareInfo(activity, shareInfo);
        HeroSdk.getInstance().doShare(activity, channel, heroShare, new IShareListener() {
            @Override
            public void onShareSucceed(int platform) {
                if (callBack != null) {
                    callBack.onShareSuccess(platform);
                }
            }

            @Override
            public void onShareFailed(int platform, String msg) {
                if (callBack != null) {
                    callBack.onShareFailed(platform, msg);
                }
            }

            @Override
            public void onShareCancel(int platform) {
                if (callBack != null) {
                    callBack.onShareCancel(platform);
                }
            }
        });
        return false;
    }

    public int getCii() {
        return HeroSdk.getInstance().getCii();
    }

    public String getChannelUserInfo() {
        // An absent channel user object becomes an empty string instead of null.
        JSONObject jsonObject = mAccountManager.getChannelUserInfo();
        return (jsonObject == null) ? "" : jsonObject.toString();
    }

    public String getPlatUserInfo() {
        return mPlatUserInfoJson;
    }

    public String getChannelSdkVersionName() {
        return HeroSdk.getInstance().getChannelSdkVersionName();
    }

    public int getHeroChannelId() {
        return HeroSdk.getInstance().getChannelId();
    }

    public String getHeroChannelName() {
        return HeroSdk.getInstance().getChannelName();
    }

    /**
     * Returns an empty string for a null context; otherwise the context must be an Activity.
     */
    public String getHeroProjectId(Object context) {
        if (context == null) {
            LogUtil2.error(TAG, "The context can't be null!");
            return "";
        }
        return HeroSdk.getInstance().getProjectId((Activity) context);
    }

    public String getHeroCustomConfigParams(String key) {
        return HeroSdk.getInstance().getCustomParams(key);
    }

    /**
     * Returns null for a null context, so callers must check before reading the JSON.
     */
    public JSONObject getProtocolResult(Object context) {
        if (context == null) {
            LogUtil2.error(TAG, "The context can't be null!");
            return null;
        }
        return HeroSdk.getInstance().getProtocolResult((Activity) context);
    }

    public boolean isHeroChannelExit() {
        return HeroSdk.getInstance().isChannelHasExitDialog();
    }

    public void notifyHeroKickResult(int code) {
        // Host code 200 is sent to HeroSdk as "1"; any other code, for example 401, is sent as
        // "0".
        if (code == 200) {
            HeroSdk.getInstance().notifyKickResult("1");
        } else {
            HeroSdk.getInstance().notifyKickResult("0");
        }
    }

    public void notifyChannelExit(Object context) {
        // Unlike exit, this calls HeroSdk's exit without first checking isChannelHasExitDialog;
        // the result still comes back through the exit listener.
        HeroSdk.getInstance().exit((Activity)context);
    }

    public String getHeroChannelMsg() {
        return HeroSdk.getInstance().getChannelMsg();
    }

    /**
     * Clears the login state: pay rejects and the plat user info is empty until the next login
     * success.
     */
    private void clearLoginState() {
        // Called by logout and by the login-fail, login-cancel and logout-finish callbacks of the
        // account listener.
        cpUid = 0;
        uid = 0;
        mPlatUserInfoJson = "";
    }
}
