/*
 * Declares the voice chat that the facade hands every voice call to. reportRoleInfo initialises
 * the engine for a role. Rooms, microphone and speaker, volumes, an audio blacklist keyed by
 * openId, and recorded voice messages are all driven through this interface. Being an
 * ActivityLifecycle, it also receives the activity lifecycle from eachModule after the data
 * monitors.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.entity.RecordInfo;

/**
 * Voice chat: real-time rooms and recorded voice messages. The int results are the module's codes
 * (200 success).
 */
public interface IChat extends ActivityLifecycle {
    /** Reporting the role (JSON) initialises the voice engine for it. */
    void reportRoleInfo(Context context, String json);

    void unInit();

    void setRequestPermissionCallback(RequestPermissionCallback callback);

    void setChatActionCallback(ChatActionCallback callback);

    int enterVoiceRoom(String roomId);

    int exitVoiceRoom(String... args);

    boolean isRoomEntered();

    int enableMicrophone(boolean enable);

    int enableSpeaker(boolean enable);

    int getVoiceMicrophoneVolume();

    int getVoiceSpeakerVolume();

    int setVoiceMicrophoneVolume(int volume);

    int setVoiceSpeakerVolume(int volume);

    int addAudioBlackList(String openId);

    int removeAudioBlackList(String openId);

    /**
     * A recording starts either with an auto-stop flag or with an activity and a speech language.
     * Both forms take the callback whose onRecordFinish reports the outcome.
     */
    int startRecordVoice(boolean isAutoStop, String fileName, ChatAudioRecordCallback callback);

    int startRecordVoice(Activity activity, String fileName, String speechLanguage, ChatAudioRecordCallback callback);

    int stopRecordVoice(RecordInfo recordInfo);

    int cancelRecording();

    int playRecordFile(String filePath);

    int stopPlayFile();
}
