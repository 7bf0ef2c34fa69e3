/*
 * Base channel implementation of AbstractChannel in which nearly every operation does nothing or
 * returns a neutral value such as false, 0 or null, leaving real behaviour to subclasses. It holds
 * three callback wrappers set through setters. logout reports a result to the user wrapper, exit
 * with a callback reports onNoChannelExiter, and getChannelRealNameInfo reports a fixed
 * not-verified result. handleOpenCall lets callers invoke a method by name: it finds the method by
 * reflection among those declared on the runtime class and chooses arguments by its parameter
 * count. Methods that take callbacks, such as pay, shareViaChannel, loadRewardAds or
 * checkTokenValid, never call them here, so a caller waiting on a result gets none unless a
 * subclass overrides them.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calvero.client.api.AbstractChannel;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.callback.IScreenShotCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.RealNameCallback;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.ShowAchivementCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UpdateAchivementCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.inner.callback.ExitCallBackWrapper;
import com.calvero.client.inner.callback.KickCallbackWrapper;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.common.utils.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SdkChannel extends AbstractChannel {
    /**
     * Set only through setUserCallBack(UserCallBackWrapper); logout reports to it when it is
     * non-null.
     */
    protected UserCallBackWrapper mUserCallBack;
    protected ExitCallBackWrapper mExitCallback;
    protected KickCallbackWrapper mKickCallback;

    /**
     * Returns the stored wrapper typed as UserCallBack; this is null until the wrapper setter has
     * been called.
     */
    public UserCallBack getUserCallBack() {
        return mUserCallBack;
    }

    public void setExitCallback(ExitCallBackWrapper exitCallback) {
        this.mExitCallback = exitCallback;
    }

    public void setKickCallBack(KickCallbackWrapper callback) {
        this.mKickCallback = callback;
    }

    /**
     * This overload stores the wrapper, while the UserCallBack override below stores nothing. Java
     * picks the overload from the argument's compile-time type, so a wrapper held in a
     * UserCallBack variable lands in the empty override and is not kept.
     */
    public void setUserCallBack(UserCallBackWrapper userCallBack) {
        this.mUserCallBack = userCallBack;
    }

    /**
     * Always false here, and handleOpenCall does not consult it before dispatching.
     */
    public boolean isMethodSupported(String method) {
        return false;
    }

    /**
     * Finds a method by name among those declared directly on the runtime class and invokes it on
     * this object, with arguments chosen by its parameter count. Returns that method's result, or
     * null when no match succeeds.
     */
    public Object handleOpenCall(String method, Object param, GenericCallBack answer, String extra) {
        // Compares the requested name with the method name at index 1 of the current thread's
        // stack trace and refuses the call when they match; which frame sits at that index depends
        // on the runtime.
        if (Thread.currentThread().getStackTrace()[1].getMethodName().equals(method)) {
            LogUtil2.warn("handleOpenCall:Are U OK?");
            return null;
        }

        Object res = null;

        // getDeclaredMethods skips inherited methods, so on a subclass a method declared only in
        // SdkChannel is not found. The order of the array is unspecified, so with overloaded names
        // the first match with 0 or 1 parameters wins.
        for (Method m : this.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                try {
                    // A method with no parameters or one parameter is invoked and its result
                    // returned at once. One with three parameters gets (param, answer, extra), but
                    // the loop goes on, so a later three-parameter match with the same name
                    // overwrites res. Any other count is skipped.
                    switch (m.getParameterTypes().length) {
                        case 0:
                            res = m.invoke(this);
                            return res;
                        case 1:
                            res = m.invoke(this, param);
                            return res;
                        case 3:
                            res = m.invoke(this, param, answer, extra);
                            break;
                        default:
                            break;
                    }
                } catch (IllegalAccessException e) {
                    LogUtil2.error("open call error:" + method, e);
                } catch (IllegalArgumentException e) {
                    LogUtil2.error("open call error:" + method, e);
                } catch (InvocationTargetException e) {
                    LogUtil2.error("open call error:" + method, e);
                }
            }
        }
        return res;
    }

    @Override
    public void exit(Activity activity, ExitCallBack callBack, String extra) {
        // A null callback is ignored; otherwise the caller is told through onNoChannelExiter, and
        // no other exit work is done here.
        if (callBack != null) {
            callBack.onNoChannelExiter();
        }
    }

    @Override
    public void exit(Activity activity, String extra) {

    }

    @Override
    public String getChannelName() {
        // Returns no channel name here; callers must handle null.
        return null;
    }

    @Override
    public void login(Activity context, String extra) {

    }

    @Override
    public void logout(Activity context, String extra) {
        // Reports code 200 with an empty message without doing any logout work; nothing happens
        // when no wrapper has been set.
        if (mUserCallBack != null) {
            mUserCallBack.onLogoutFinish(200, "");
        }
    }

    /**
     * The payCallBack is never invoked here, so a caller waiting on a pay result receives nothing.
     */
    @Override
    public void pay(Activity context, PayInfo info, PayCallBack payCallBack) {

    }

    @Override
    public void checkTokenValid(Context context, GenericCallBack callBack) {
    }

    @Override
    public void isCanShowLoginCode(Context context, GenericCallBack callback) {

    }

    @Override
    public void openLoginCode(Activity context, GenericCallBack callback, String extra) {

    }

    /**
     * Override of the abstract setter that keeps nothing; see the wrapper overload above.
     */
    @Override
    public void setUserCallBack(UserCallBack userCallBack) {

    }

    @Override
    public void shareViaChannel(Activity context, ShareInfo info, ShareCallBack callBack) {

    }

    @Override
    public void openGiftChange(Activity context, GenericCallBack callBack, String extra) {

    }

    /**
     * Always false here, so gift exchange is reported as unavailable.
     */
    @Override
    public boolean isCanShowGiftExchange(Context context, String extra) {
        return false;
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, String productType, String extra,
                                SkuDetailCallback callback) {

    }

    @Override
    public void openUserCenter(Activity context, String extra) {

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void onBackPressed(Activity context) {

    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration configuration) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onRestoreInstanceState(Activity context, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onSaveInstanceState(Activity context, Bundle outState) {

    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, JSONObject event) {

    }

    @Override
    public void onEventByNeedChannel(List<String> needDataChannels, String appId, String eventId) {

    }

    @Override
    public void onNewUserMission(RoleInfo roleInfo, String extra) {

    }

    @Override
    public void onRoleLevelUp(RoleInfo roleInfo, String extra) {

    }

    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, String consumeType, int consumeNum, String
            itemName,
                                         String extra) {

    }

    @Override
    public void openPlatWebActivity(Context context, String url, String extra) {

    }

    @Override
    public void openChannelWebActivity(Activity context, String url, String extra) {

    }

    @Override
    public void uploadLog(Context context, String extra, GenericCallBack callBack) {

    }

    @Override
    public void showDoubleService(Activity context, String extra) {

    }

    /**
     * Not an override: a one-argument onCreate separate from onCreate(Activity, Bundle) above, and
     * neither does any work.
     */
    public void onCreate(Activity activity) {

    }

    @Override
    public void openPlatSdkShare(Activity context, ShareInfo info, ShareCallBack callBack) {

    }

    @Override
    public void goToAppSystemSetting(Context context) {

    }

    @Override
    public boolean userIsAllowPush(Context context) {
        return false;
    }

    /**
     * Returns null without dispatching; unlike handleOpenCall, it looks nothing up.
     */
    @Override
    public Object callMethod(String method, Object params, GenericCallBack callBack, String extra) {
        return null;
    }

    /**
     * Always false, like isMethodSupported above.
     */
    @Override
    public boolean isMethodSupport(String method) {
        return false;
    }

    @Override
    public void getChannelRealNameInfo(RealNameCallback callback) {
        // Builds the fixed result {"code":-1,"isRealName":false,"age":0} and passes it as a
        // string. A null callback throws inside the try, and the exception is only logged.
        JSONObject object = new JSONObject();
        try {
            object.put("code", -1);
            object.put("isRealName", false);
            object.put("age", 0);
            callback.onResult(object.toString());
        } catch (Exception e) {
            LogUtil2.error("getChannelRealNameInfo--->", e);
        }
    }

    /**
     * Not an override; it always returns false and never calls the callback.
     */
    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack callBack) {
        return false;
    }

    /**
     * This and the voice methods below perform no action and return 0, and isRoomEntered always
     * reports false.
     */
    @Override
    public int startRecordVoice(boolean isAutoStop, String fileName, ChatAudioRecordCallback callback) {
        return 0;
    }

    @Override
    public int startRecordVoice(Activity activity, String fileName, String speechLanguage, ChatAudioRecordCallback callback) {
        return 0;
    }

    @Override
    public int stopRecordVoice(RecordInfo recordInfo) {
        return 0;
    }

    @Override
    public int cancelRecording() {
        return 0;
    }

    @Override
    public void setChatActionCallback(ChatActionCallback callback) {

    }

    @Override
    public int enterVoiceRoom(String roomId) {
        return 0;
    }

    @Override
    public int stopPlayFile() {
        return 0;
    }

    @Override
    public int playRecordFile(String filePath) {
        return 0;
    }

    @Override
    public int enableMicrophone(boolean enable) {
        return 0;
    }

    @Override
    public int enableSpeaker(boolean enable) {
        return 0;
    }

    @Override
    public int getVoiceMicrophoneVolume() {
        return 0;
    }

    @Override
    public int getVoiceSpeakerVolume() {
        return 0;
    }

    @Override
    public int setVoiceMicrophoneVolume(int volume) {
        return 0;
    }

    @Override
    public int setVoiceSpeakerVolume(int volume) {
        return 0;
    }

    @Override
    public int addAudioBlackList(String openId) {
        return 0;
    }

    @Override
    public int removeAudioBlackList(String openId) {
        return 0;
    }

    @Override
    public boolean isRoomEntered() {
        return false;
    }

    @Override
    public int exitVoiceRoom(String... args) {
        return 0;
    }

    /**
     * Keeps AbstractChannel's behaviour for screenshot listening.
     */
    @Override
    public void startScreenShotListener(Activity context, IScreenShotCallback callback) {
        super.startScreenShotListener(context, callback);
    }

    /**
     * Always false, so rewarded ads are never reported ready; loadRewardAds and showRewardAds
     * below never call their callbacks.
     */
    @Override
    public boolean isRewardAdsReady(Activity activity, String extra) {
        return false;
    }

    @Override
    public void loadRewardAds(Activity activity, String extra, IAdsLoadCallback loadCallback) {

    }

    @Override
    public void showRewardAds(Activity activity, String extra, IAdsShowRewardCallback showRewardCallback) {

    }

    /**
     * This and the next two achievement and challenge methods do nothing and never call their
     * callbacks.
     */
    @Override
    public void showAchievement(ShowAchivementCallback achivementCallback, String extra) {

    }

    @Override
    public void updateAchievement(AchivementInfo achivementInfo, UpdateAchivementCallback updateAchivementCallback) {

    }

    @Override
    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback challengeCallback) {

    }

    /**
     * 释放资源
     *
     * @param activity activity
     * @param extra extra
     */
    @Override
    public void releaseResource(Activity activity, String extra) {

    }

    @Override
    public void setConfigProperties(String properties) {

    }

    @Override
    public void setUploadParam(String module, int type, int taskFlag) {

    }

    @Override
    public void reportRoleInfo(Context context, String json) {

    }
}
