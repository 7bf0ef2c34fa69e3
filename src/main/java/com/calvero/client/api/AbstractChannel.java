/*
 * Declares every call the game can route to a login and pay channel. The calls are grouped as
 * lifecycle forwarding, account, pay, role events, sharing and services, calls by name, voice
 * chat, and ads. Most methods are abstract, so each concrete channel must implement them all. The
 * few with empty bodies do nothing by default, which lets a channel leave out features it lacks.
 * Results come back through the callback objects passed in, or through the int and boolean returns
 * of the voice and ads methods.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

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

import java.util.List;

import org.json.JSONObject;

/**
 * A login/pay channel: everything the game asks of the channel, from the application and activity
 * lifecycle to account, pay, role events, share, voice chat and ads. SdkChannel is the default
 * channel; a concrete channel extends it. The few methods with bodies here are the ones a channel
 * may leave alone.
 */
public abstract class AbstractChannel {

    // Application and activity lifecycle.

    public abstract void onApplicationAttachBaseContext(Context context);

    /**
     * The three application hooks take a plain Context; the activity hooks below take the Activity
     * they are forwarded from.
     */
    public abstract void onApplicationCreate(Context context);

    public abstract void onApplicationTerminate(Context context);

    public abstract void onCreate(Activity context, Bundle savedInstanceState);

    public abstract void onStart(Activity context);

    public abstract void onRestart(Activity context);

    public abstract void onResume(Activity context);

    public abstract void onPause(Activity context);

    public abstract void onStop(Activity context);

    public abstract void onDestroy(Activity context);

    public abstract void onNewIntent(Activity context, Intent intent);

    /**
     * Has the same arguments as Activity.onActivityResult, so a channel can match its own request
     * codes here.
     */
    public abstract void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onSaveInstanceState(Activity context, Bundle outState);

    public abstract void onRestoreInstanceState(Activity context, Bundle savedInstanceState);

    public abstract void onConfigurationChanged(Activity context, Configuration configuration);

    public abstract void onBackPressed(Activity context);

    // Account.

    public abstract void setUserCallBack(UserCallBack userCallBack);

    public abstract String getChannelName();

    public abstract void login(Activity context, String extra);

    public abstract void logout(Activity context, String extra);

    /**
     * switchAccount, bindAccount and the two-argument deleteAccount do nothing by default, so on a
     * channel without these features such calls have no effect.
     */
    public void switchAccount(Activity activity, String extra) {
    }

    public void bindAccount(Activity activity, String extra) {
    }

    public void deleteAccount(Activity activity, String extra) {
    }

    /** The callback is not used here: this hands on to deleteAccount(activity, extra). */
    public void deleteAccount(Activity activity, String extra, GenericCallBack callBack) {
        // A channel that overrides only the two-argument form handles both overloads. A channel
        // that must report back overrides this form, because this default never calls callBack.
        deleteAccount(activity, extra);
    }

    public abstract void checkTokenValid(Context context, GenericCallBack callBack);

    public abstract void openUserCenter(Activity context, String extra);

    public abstract void getChannelRealNameInfo(RealNameCallback callback);

    public abstract void isCanShowLoginCode(Context context, GenericCallBack callback);

    public abstract void openLoginCode(Activity context, GenericCallBack callback, String extra);

    /**
     * Both exit forms, with and without an ExitCallBack, are abstract, so a channel must implement
     * each of them.
     */
    public abstract void exit(Activity activity, ExitCallBack callBack, String extra);

    public abstract void exit(Activity activity, String extra);

    // Pay and gifts.

    public abstract void pay(Activity context, PayInfo info, PayCallBack payCallBack);

    /**
     * Queries a list of product ids of one product type in a single call; the results come back
     * through SkuDetailCallback.
     */
    public abstract void querySkuDetails(Activity activity, List<String> productIds, String productType, String extra,
                                         SkuDetailCallback callback);

    public abstract void openGiftChange(Activity context, GenericCallBack callBack, String extra);

    public abstract boolean isCanShowGiftExchange(Context context, String extra);

    // Role and game events.

    public abstract void reportRoleInfo(Context context, String json);

    /**
     * onCreateRole and onEnterGame do nothing by default, unlike onRoleLevelUp and
     * onNewUserMission, which every channel must implement.
     */
    public void onCreateRole(RoleInfo roleInfo, String extra) {
    }

    public void onEnterGame(RoleInfo roleInfo, String extra) {
    }

    public abstract void onRoleLevelUp(RoleInfo roleInfo, String extra);

    public abstract void onNewUserMission(RoleInfo roleInfo, String extra);

    public abstract void onEvent(RoleInfo roleInfo, String eventId, JSONObject event);

    public abstract void onEventByNeedChannel(List<String> needDataChannels, String appId, String eventId);

    public abstract void onVirtualCurrencyConsume(RoleInfo roleInfo, String consumeType, int consumeNum, String itemName,
                                                  String extra);

    // Share, web pages and other services.

    public abstract void shareViaChannel(Activity context, ShareInfo info, ShareCallBack callBack);

    public abstract void openPlatSdkShare(Activity context, ShareInfo info, ShareCallBack callBack);

    public abstract void openPlatWebActivity(Context context, String url, String extra);

    public abstract void openChannelWebActivity(Activity context, String url, String extra);

    public abstract void uploadLog(Context context, String extra, GenericCallBack callBack);

    public abstract void showDoubleService(Activity context, String extra);

    public abstract void goToAppSystemSetting(Context context);

    public abstract boolean userIsAllowPush(Context context);

    /** The default channel has no screenshot source; a channel with one overrides this. */
    public void startScreenShotListener(Activity activity, IScreenShotCallback callback) {
    }

    public abstract void releaseResource(Activity activity, String extra);

    // Settings and calls by name.

    public abstract void setConfigProperties(String properties);

    public abstract void setUploadParam(String module, int type, int taskFlag);

    /**
     * A call by name returns a plain Object, whose type is whatever the implementing channel
     * returns.
     */
    public abstract Object callMethod(String method, Object params, GenericCallBack callBack, String extra);

    public abstract boolean isMethodSupport(String method);

    // Voice chat.

    public abstract void setChatActionCallback(ChatActionCallback callback);

    /**
     * The voice methods report through int returns whose meaning each channel defines; only
     * isRoomEntered answers with a boolean.
     */
    public abstract int enterVoiceRoom(String roomId);

    /**
     * The parameter is varargs, so exitVoiceRoom may be called with no arguments at all.
     */
    public abstract int exitVoiceRoom(String... args);

    public abstract boolean isRoomEntered();

    public abstract int enableMicrophone(boolean enable);

    public abstract int enableSpeaker(boolean enable);

    public abstract int getVoiceMicrophoneVolume();

    public abstract int getVoiceSpeakerVolume();

    public abstract int setVoiceMicrophoneVolume(int volume);

    public abstract int setVoiceSpeakerVolume(int volume);

    public abstract int addAudioBlackList(String openId);

    public abstract int removeAudioBlackList(String openId);

    /**
     * Two overloads: one takes an auto-stop flag, the other an activity and a speech language.
     * Both report through ChatAudioRecordCallback.
     */
    public abstract int startRecordVoice(boolean isAutoStop, String fileName, ChatAudioRecordCallback callback);

    public abstract int startRecordVoice(Activity activity, String fileName, String speechLanguage,
                                         ChatAudioRecordCallback callback);

    public abstract int stopRecordVoice(RecordInfo recordInfo);

    public abstract int cancelRecording();

    public abstract int playRecordFile(String filePath);

    public abstract int stopPlayFile();

    // Ads, achievements and challenges.

    public abstract boolean isRewardAdsReady(Activity activity, String extra);

    public abstract void loadRewardAds(Activity activity, String extra, IAdsLoadCallback loadCallback);

    public abstract void showRewardAds(Activity activity, String extra, IAdsShowRewardCallback showRewardCallback);

    /**
     * The achievement and challenge calls return nothing; every outcome comes through the callback
     * passed in.
     */
    public abstract void showAchievement(ShowAchivementCallback callback, String extra);

    public abstract void updateAchievement(AchivementInfo achivementInfo, UpdateAchivementCallback callback);

    public abstract void requestChallenge(RequestChallengeInfo challengeInfo, RequestChallengeCallback callback);
}
