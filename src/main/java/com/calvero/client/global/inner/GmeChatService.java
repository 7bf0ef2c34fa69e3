/*
 * Implements IChat on top of a GME ITMGContext: onCreate obtains the context and initializes its
 * two managers, onResume and onPause drive the shared GmePoller and the engine, and onDestroy
 * tears both down. Room and microphone calls go to RealTimeVoiceManager, voice-message record and
 * playback calls go to VoiceMessageManager, and volume and mute-list calls go straight to the
 * context's audio control. reportRoleInfo has to follow onCreate, since it initializes the stored
 * context with the role id and passes the app id, key and role id to the auth and real-time
 * layers. When RECORD_AUDIO is missing, microphone and recording calls show a tips dialog and
 * return 4010, and a later grant replays the blocked call from saved fields through the wrapper
 * built in setRequestPermissionCallback. Every int-returning method returns 300 when it catches an
 * exception.
 */
package com.calvero.client.global.inner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gme.TMG.ITMGContext;
import com.calvero.client.api.IChat;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.config.ParamKey;
import com.calvero.client.api.entity.RecordInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.api.ResourceHelper;
import com.calvero.client.global.inner.gme.AudioService;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;

import org.json.JSONObject;

import app.ui.PermissionDialogs;
import app.voice.AuthBufferProvider;
import app.voice.EventDispatcher;
import app.voice.GmePoller;
import app.voice.RealTimeVoiceManager;
import app.voice.VoiceMessageManager;
import permission.PermissionRequester;

/**
 * 腾讯语音实现类
 *
 */
public class GmeChatService implements IChat {

    private static final String TAG = "[GmeChatService][gme]";
    /**
     * The one permission checked before microphone or recording use, and the one the tips dialog's
     * positive button requests.
     */
    private static String[] mRequestPermission = {Manifest.permission.RECORD_AUDIO};
    /**
     * Request code passed to PermissionRequester; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static int RECORD_AUDIO_REQUEST_CODE = 1000;
    /**
     * Obtained in onCreate; before that, onResume and onPause skip it and the other methods that
     * use it end in their exception handlers.
     */
    private ITMGContext mTmgContext;
    /**
     * Activity from onCreate, used for permission checks, dialogs, AudioService and the replayed
     * recording call.
     */
    private Activity mActivity;

    /**
     * Handles room entry and exit and microphone and speaker state; initialized in onCreate and
     * given the user info in reportRoleInfo.
     */
    private RealTimeVoiceManager mRealTimeVoiceMgr = new RealTimeVoiceManager();
    /**
     * Handles voice-message recording and playback; reportRoleInfo calls applyAuthBuffer on it
     * after engine init.
     */
    private VoiceMessageManager mVoiceMessageMgr = new VoiceMessageManager();
    /**
     * Name of the last permission-gated call, "enableMicrophone" or "startRecordVoice", sent with
     * the permission result so the wrapper knows which call to replay; being static, it is shared
     * by all instances.
     */
    private static String functionType = "";

    /**
     * Saved together with mFilePath and mSpeechLanguage by the activity-taking startRecordVoice so
     * that exact call can be replayed after a grant.
     */
    private ChatAudioRecordCallback mRecordCallback;
    /**
     * Wrapper built by setRequestPermissionCallback; while it is null a grant is only logged.
     */
    private RequestPermissionCallback mStartRecordPermissionCallback;

    /**
     * Last value given to enableMicrophone, reused when that call is replayed after a grant.
     */
    private boolean isMicEnable = false;
    private String mFilePath;
    private String mSpeechLanguage;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        // GetInstance and both init calls share one try block, so if GetInstance throws,
        // mTmgContext stays null and neither manager is initialized.
        try {
            mTmgContext = ITMGContext.GetInstance(mActivity);
            mRealTimeVoiceMgr.init(mTmgContext, mActivity);
            mVoiceMessageMgr.init(mTmgContext);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error(TAG, "onCreate:", e.getMessage());
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * 恢复GME轮询及语音引擎
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        // Resumes the shared poller first, then the engine if onCreate produced a context;
        // exceptions are only printed.
        try {
            GmePoller.resume();
            if (mTmgContext != null) {
                mTmgContext.Resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停GME轮询及语音引擎
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        // Mirror of onResume: the poller pauses even when no context exists.
        try {
            GmePoller.pause();
            if (mTmgContext != null) {
                mTmgContext.Pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Destroys the poller, then calls Uninit on the context from GetInstance(activity); no
            // fields are cleared, so this object keeps its references afterwards.
            GmePoller.destroy();
            ITMGContext.GetInstance(activity).Uninit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        try {
            // Only the record-audio request code is handled; other codes fall through silently.
            if (requestCode == RECORD_AUDIO_REQUEST_CODE) {
                // On a full grant the wrapper is told 4000 with the pending function name; for
                // example, after enableMicrophone(true) returned 4010, the grant reruns
                // enableMicrophone(true).
                if (PermissionDialogs.allGranted(grantResults)) {
                    LogUtil2.info(TAG, "onRequestPermissionsResult granted result.");
                    if(mStartRecordPermissionCallback != null) {
                        mStartRecordPermissionCallback.onRequestPermissionResult(4000, functionType);
                    }
                } else {
                    LogUtil2.warn(TAG, "onRequestPermissionsResult NOT granted result.show message dialog.");
                    // On denial the settings dialog receives the permissions, the wrapper and
                    // functionType; what gets reported back is decided inside that dialog.
                    PermissionDialogs.showPermissionSettingDialog(activity,
                            permissions,
                            null,
                            "",
                            mStartRecordPermissionCallback,
                            functionType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  显示提示用户提升权限的提示框
     *
     * @param context
     * @param content
     * @param permissions
     */
    private static void showTipsDialog(Activity context, String content, String[] permissions) {

        try {
            // Empty content falls back to the default tips string from resources; both callers
            // here pass an empty string.
            if (TextUtils.isEmpty(content)) {
                content = RUtil.getString(context, "nt_string_user_permission_tips_content");
            }
            // Built with the SDKAlertTheme style looked up by name; only the positive button goes
            // on to request the permission.
            AlertDialog alertDialog = new AlertDialog.Builder(context, RUtil.getStyleId(context, "SDKAlertTheme"))
                    .setTitle(RUtil.getString(context, "nt_string_user_permission_tips"))
                    .setMessage(content)
                    .setPositiveButton(RUtil.getString(context, "nt_string_user_permission_btn_yes"), (dialog, which) -> {
                        dialog.dismiss();
                        // The answer to this request arrives in onRequestPermissionsResult under
                        // RECORD_AUDIO_REQUEST_CODE.
                        PermissionRequester.requestPermissions(context, mRequestPermission, RECORD_AUDIO_REQUEST_CODE);
                    })
                    .setNegativeButton(RUtil.getString(context, "nt_string_user_permission_btn_cancel"), (dialog, which) -> dialog.dismiss())
                    .setOnKeyListener((dialog, keyCode, event) -> {
                        // Back closes the dialog on its first press only; returning false leaves
                        // the key to default handling as well.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            dialog.dismiss();
                        }
                        return false;
                    })
                    .create();
            // Touches outside do not close it, so the user must choose a button or press back.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public Resources getResources(Resources superResources) {
        // Resource lookup is delegated to ResourceHelper with this service and the host's
        // resources.
        return ResourceHelper.getResources(this, superResources);
    }

    /**
     * 开启按键讲话
     *
     * @param enable true为开启，false为关闭
     * @return 无权限返回4010，异常返回300
     */
    @Override
    public int enableMicrophone(boolean enable) {
        try {
            // The pending function name and requested state are recorded before the permission
            // check so a later grant can replay this call.
            functionType = "enableMicrophone";
            this.isMicEnable = enable;
            if (enable) {
                // Without permission, the tips dialog is shown and 4010 returned at once; the real
                // enable only happens when the permission wrapper reruns this method.
                if (!PermissionDialogs.hasAllPermissions(mActivity, mRequestPermission)) {
                    showTipsDialog(mActivity, "", mRequestPermission);
                    return 4010;
                } else {
                    int result = mRealTimeVoiceMgr.enableMicrophone(true);
                    // AudioService is started only on 200; any other manager code is returned
                    // unchanged.
                    if (result == 200) {
                        AudioService.start(mActivity);
                    }
                    return result;
                }
            } else {
                // Disabling skips the permission check and leaves AudioService alone;
                // exitVoiceRoom is where it is stopped.
                return mRealTimeVoiceMgr.enableMicrophone(false);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "enableMicrophone.", e.getMessage());
            e.printStackTrace();
            return 300;
        }
    }

    /**
     * 开启或关闭扬声器
     *
     * @param enable ture为开启，false为关闭
     * @return 异常返回300
     */
    @Override
    public int enableSpeaker(boolean enable) {
        try {
            // The manager's code is passed through as is, without the 0-to-200 mapping the volume
            // setters use.
            return mRealTimeVoiceMgr.enableSpeaker(enable);
        } catch (Exception e) {
            LogUtil2.error(TAG, "enableSpeaker.", e.getMessage());
            e.printStackTrace();
            return 300;
        }
    }

    /**
     * 进入语音房间
     *
     * @param roomId 房间id
     * @return 房间id为空或异常返回300
     */
    @Override
    public int enterVoiceRoom(String roomId) {
        // Null or empty ids are rejected before the manager is touched, both returning 300;
        // otherwise the manager's code comes back unchanged.
        if (TextUtils.isEmpty(roomId)) {
            LogUtil2.error(TAG, "The room id can NOT be null!");
            return 300;
        }
        try {
            if (mRealTimeVoiceMgr == null) {
                return 300;
            }
            return mRealTimeVoiceMgr.enterRoom(roomId);
        } catch (Exception e) {
            LogUtil2.error(TAG, "enterVoiceRoom.", e.getMessage());
            e.printStackTrace();
            return 300;
        }
    }

    /**
     * 退出语音房间
     *
     * @return 异常返回300
     */
    @Override
    public int exitVoiceRoom(String... args) {
        if (mRealTimeVoiceMgr == null) {
            return 300;
        }
        try {
            int result = mRealTimeVoiceMgr.exitRoom();
            // AudioService stops after exitRoom whatever code that returned; if exitRoom throws,
            // the service keeps running and 300 comes back.
            AudioService.stop(mActivity);
            return result;
        } catch (Exception e) {
            LogUtil2.error(TAG, "exitVoiceRoom.", e.getMessage());
            e.printStackTrace();
            return 300;
        }
    }

    /**
     * 获取是否在房间里
     *
     * @return ture为在房间，false为不在房间
     */
    @Override
    public boolean isRoomEntered() {
        // Any failure reads as not being in a room.
        try {
            if (mRealTimeVoiceMgr == null) {
                return false;
            }
            return mRealTimeVoiceMgr.isInRoom();
        } catch (Exception e) {
            LogUtil2.error(TAG, "isRoomEntered.", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置语音事件监听器
     *
     * @param actionCallback 语音回调监听器
     */
    @Override
    public void setChatActionCallback(ChatActionCallback actionCallback) {
        try {
            // Engine events are routed to the shared EventDispatcher first; if the context is
            // null, the exception skips the next line, so the caller's callback is not stored
            // either.
            mTmgContext.SetTMGDelegate(EventDispatcher.getInstance());
            mRealTimeVoiceMgr.setCallback(actionCallback);
        } catch (Exception e) {
            LogUtil2.error(TAG, "setChatActionCallback:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置麦克风音量
     *
     * @param volume 音量
     * @return 成功返回200，失败返回错误码，异常返回300
     */
    @Override
    public int setVoiceMicrophoneVolume(int volume) {
        try {
            int errorCode = mTmgContext.GetAudioCtrl().SetMicVolume(volume);
            // The SDK's 0 becomes 200 and any other code is returned unchanged, e.g. 1001 stays
            // 1001.
            return errorCode == 0 ? 200 : errorCode;

        } catch (Exception e) {
            LogUtil2.error(TAG, "setVoiceMicrophoneVolume.", e.getMessage());
            e.printStackTrace();
        }
        // Reached only when the try block threw.
        return 300;
    }

    /**
     * 设置扬声器音量
     *
     * @param volume 音量
     * @return 成功返回200，失败返回错误码，异常返回300
     */
    @Override
    public int setVoiceSpeakerVolume(int volume) {
        try {
            int errorCode = mTmgContext.GetAudioCtrl().SetSpeakerVolume(volume);
            return errorCode == 0 ? 200 : errorCode;
        } catch (Exception e) {
            LogUtil2.error(TAG, "setVoiceSpeakerVolume.", e.getMessage());
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * 获取麦克风音量
     *
     * @return 音量，异常返回300
     */
    @Override
    public int getVoiceMicrophoneVolume() {
        try {
            // The reading is returned as is; 0 is a muted microphone.
            return mTmgContext.GetAudioCtrl().GetMicVolume();
        } catch (Exception e) {
            LogUtil2.error(TAG, "getVoiceMicrophoneVolume.", e.getMessage());
            e.printStackTrace();
        }
        // Reached only after an exception; this is the shared failure code, not a reading.
        return 300;
    }

    /**
     * 获取扬声器音量
     *
     * @return 音量，异常返回300
     */
    @Override
    public int getVoiceSpeakerVolume() {
        try {
            // Returned raw, without 0-to-200 mapping, since the value is a level rather than a
            // status.
            return mTmgContext.GetAudioCtrl().GetSpeakerVolume();
        } catch (Exception e) {
            LogUtil2.error(TAG, "getVoiceSpeakerVolume.", e.getMessage());
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * 插入麦克风禁言列表
     *
     * @param openId 用户身份
     * @return 成功返回200，失败返回错误码，异常返回300
     */
    @Override
    public int addAudioBlackList(String openId) {
        try {
            // openId goes to the SDK unchecked; an SDK 0 becomes 200, other codes pass through.
            int errorCode = mTmgContext.GetAudioCtrl().AddAudioBlackList(openId);
            return errorCode == 0 ? 200 : errorCode;
        } catch (Exception e) {
            LogUtil2.error(TAG, "addAudioBlackList.", e.getMessage());
            e.printStackTrace();
            return 300;
        }
    }

    /**
     * 删除麦克风禁言列表
     *
     * @param openId 用户身份
     * @return 成功返回200，失败返回错误码，异常返回300
     */
    @Override
    public int removeAudioBlackList(String openId) {
        try {
            // Reverses AddAudioBlackList for the same openId, with the same status mapping as the
            // add call.
            int errorCode = mTmgContext.GetAudioCtrl().RemoveAudioBlackList(openId);
            return errorCode == 0 ? 200 : errorCode;
        } catch (Exception e) {
            LogUtil2.error(TAG, "removeAudioBlackList.", e.getMessage());
            e.printStackTrace();
            return 300;
        }
    }

    /**
     * 启动语音消息录制
     *
     * @param isAutoStop 是否自动停止（未使用）
     * @param fileName   文件名
     * @param listener   语音消息录制监听器
     * @return 成功返回200，失败返回错误码，异常返回300
     */
    @Override
    public int startRecordVoice(boolean isAutoStop, String fileName, ChatAudioRecordCallback listener) {
        try {
            // Sets the pending function name but checks no permission and saves no replay fields;
            // the speech language is passed as an empty string.
            functionType = "startRecordVoice";
            int errorCode = mVoiceMessageMgr.startRecording(mActivity, fileName, "", listener);
            // The manager's 0 becomes 200; any other code passes through.
            return errorCode == 0 ? 200 : errorCode;
        } catch (Exception e) {
            LogUtil2.error(TAG, "startRecordVoice.", e.getMessage());
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * 启动语音消息录制（支持语音识别）
     *
     * @param fileName       文件名
     * @param speechLanguage 语音识别语音类型
     * @param listener       语音消息录制监听器
     * @return 无权限返回4010，异常返回300
     * 备注:
     * <p>
     * 启动此接口，首先判断录音权限，如果没有直接弹框提示申请
     */
    @Override
    public int startRecordVoice(Activity activity, String fileName, String speechLanguage, ChatAudioRecordCallback listener) {
        try {
            functionType = "startRecordVoice";
            // Arguments are saved before the permission check so the wrapper can replay this exact
            // call.
            this.mFilePath = fileName;
            this.mSpeechLanguage = speechLanguage;
            this.mRecordCallback = listener;
            // Permission is checked against mActivity, while recording itself then uses the
            // activity argument.
            if (!PermissionDialogs.hasAllPermissions(mActivity, mRequestPermission)) {
                showTipsDialog(mActivity, "", mRequestPermission);
                return 4010;
            } else {
                // The manager's code is returned as is, so success is whatever startRecording
                // reports rather than a mapped 200.
                return mVoiceMessageMgr.startRecording(activity, fileName, speechLanguage, listener);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "startRecordVoice.", e.getMessage());
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * 播放语音消息
     *
     * @param fileUrl 文件URL
     * @return 异常返回300
     */
    @Override
    public int playRecordFile(String fileUrl) {
        try {
            // The URL reaches the manager unchecked and its code is returned unchanged.
            return mVoiceMessageMgr.playRecording(fileUrl);
        } catch (Exception e) {
            LogUtil2.error(TAG, "playRecordFile.", e.getMessage());
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * 停止录入语音
     *
     * @param recordInfo 录音信息（未使用）
     * @return 成功返回200，失败返回错误码，异常返回300
     */
    @Override
    public int stopRecordVoice(RecordInfo recordInfo) {
        try {
            // The manager's 0 becomes 200; other codes pass through.
            int errorCode = mVoiceMessageMgr.stopRecording();
            return errorCode == 0 ? 200 : errorCode;
        } catch (Exception e) {
            LogUtil2.error(TAG, "stopRecordVoice.", e.getMessage());
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * 取消录入
     *
     * @return 异常返回300
     */
    @Override
    public int cancelRecording() {
        try {
            // The manager's code is returned unchanged.
            return mVoiceMessageMgr.cancelRecording();
        } catch (Exception e) {
            LogUtil2.error(TAG, "cancelRecording.", e.getMessage());
            e.printStackTrace();
            return 300;
        }
    }

    /**
     * 停止播放语音消息
     *
     * @return 异常返回300
     */
    @Override
    public int stopPlayFile() {
        try {
            // The manager's code is returned unchanged.
            return mVoiceMessageMgr.stopPlayback();
        } catch (Exception e) {
            LogUtil2.error(TAG, "stopPlayFile.", e.getMessage());
            e.printStackTrace();
            return 300;
        }
    }

    /**
     * 初始化语音SDK
     *
     * @param context 上下文
     * @param json    Role info
     */
    @Override
    public void reportRoleInfo(Context context, String json) {

        LogUtil2.info(TAG, "Login GME.");
        // App id and key come from platform config; if either is empty the method returns before
        // any UI-thread work.
        final String appId = PlatInfo.getValue(ParamKey.CONFIG_KEY_GME_APP_ID);
        final String appKey = PlatInfo.getValue(ParamKey.CONFIG_KEY_GME_APP_KEY);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            LogUtil2.error(TAG, "GME App ID OR App Key is Empty!");
            return;
        }
        // json carries the role info; an empty value aborts before parsing.
        if (TextUtils.isEmpty(json)) {
            LogUtil2.error(TAG, "The User ID is Empty!Plz check is logon.");
            return;
        }
        ((Activity) context).runOnUiThread(() -> {

            try {
                // Parsing and init run on the UI thread; a JSON error lands in the catch and
                // nothing is initialized.
                JSONObject jsonObject = new JSONObject(json);
                final String roleId = JsonUtils.getString(jsonObject, "roleId");
                // A role id of "0" counts as missing.
                if (TextUtils.isEmpty(roleId) || "0".equals(roleId)) {
                    LogUtil2.error(TAG, "The Role ID is Empty!Plz check is upload role info.");
                    return;
                }

                // The Init result is only logged; auth params, user info, the poller and the auth
                // buffer are set up whatever it returns, so 1003 (already initialized) still
                // refreshes them.
                int result = mTmgContext.Init(appId, roleId);
                AuthBufferProvider.getInstance().setParams(appId, appKey, roleId);
                mRealTimeVoiceMgr.setUserInfo(appId, appKey, roleId);
                // Creates the poller that onResume, onPause and onDestroy later resume, pause and
                // destroy.
                GmePoller.create();

                // Runs after AuthBufferProvider has received its params two lines above.
                mVoiceMessageMgr.applyAuthBuffer();
                // 0 means success and 1003 means already initialized; any other code is logged as
                // a failure.
                if (result == 0) {
                    LogUtil2.info(TAG, "Init success.");
                    LogUtil2.debug(TAG, "Init info :", appId);
                } else if (result == 1003) {
                    LogUtil2.warn(TAG, "Already init.");
                } else {
                    LogUtil2.error(TAG, "Init GME Failed. Error Code is " + result);
                }
            } catch (Exception e) {
                LogUtil2.error(TAG, "Init GME Failed.", e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * 注销语音SDK
     */
    @Override
    public void unInit() {
        try {
            // Uses the stored context; unlike onDestroy, the poller is not destroyed here.
            mTmgContext.Uninit();
        } catch (Exception e) {
            LogUtil2.error(TAG, "unInit:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置语聊权限申请回调接口
     *
     * @param callback request permission callback
     */
    @Override
    public void setRequestPermissionCallback(RequestPermissionCallback callback) {

        // Replaces any earlier wrapper; the caller's callback is captured as is and may be null.
        mStartRecordPermissionCallback = new RequestPermissionCallback() {

            @Override
            public void onRequestPermissionResult(int result, String functionName) {

                try {
                    // 4000 marks a grant: the named call is rerun with its saved arguments, and
                    // its new result replaces 4000 in the report to the caller.
                    if (result == 4000) {
                        LogUtil2.info(TAG, "onRequestPermissionResult get the perssmission result");
                        // On a grant with any other function name, the caller hears nothing.
                        if ("enableMicrophone".equals(functionName)) {
                            // Reruns with the saved flag; if permission is still missing this
                            // shows the dialog again and reports 4010.
                            result = enableMicrophone(isMicEnable);
                            if (callback != null) {
                                callback.onRequestPermissionResult(result, functionName);
                            }
                        } else if ("startRecordVoice".equals(functionName)) {
                            // Replays with the fields saved by the activity-taking overload, using
                            // mActivity as the activity.
                            result = startRecordVoice(mActivity, mFilePath, mSpeechLanguage, mRecordCallback);
                            if (callback != null) {
                                callback.onRequestPermissionResult(result, functionName);
                            }
                        }
                    } else {
                        // Non-grant results are forwarded unchanged.
                        if (callback != null) {
                            callback.onRequestPermissionResult(result, functionName);
                        }
                    }
                } catch (Exception e) {
                    LogUtil2.error(TAG, "onRequestPermissionResult:", e.getMessage());
                    e.printStackTrace();
                }
            }
        };
    }
}
