/*
 * Stand-in for com.gme.TMG.ITMGAudioCtrl, the GME voice SDK's audio control (see ITMGContext),
 * which can't be had here: keeps the microphone and speaker state (room only), their volumes
 * (0-200) and the audio black list. While volume tracking is on, the local user's level (the
 * microphone volume while the microphone is on, else 0) goes out in a USER_VOLUMES event on the
 * next Poll() after it changes.
 */
package com.gme.TMG;

import android.content.Intent;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ITMGAudioCtrl {
    private static final int MAX_VOLUME = 200;

    private final ITMGContext context;
    private final Set<String> blackList = new HashSet<>();
    private boolean micOn;
    private boolean speakerOn;
    private int micVolume = 100;
    private int speakerVolume = 100;
    private boolean tracking;
    private int reportedLevel;

    ITMGAudioCtrl(ITMGContext context) {
        this.context = context;
    }

    public int EnableMic(boolean enable) {
        if (!context.IsRoomEntered()) {
            return ITMGContext.ERR_INVALID;
        }
        micOn = enable;
        return 0;
    }

    public int EnableSpeaker(boolean enable) {
        if (!context.IsRoomEntered()) {
            return ITMGContext.ERR_INVALID;
        }
        speakerOn = enable;
        return 0;
    }

    public int SetMicVolume(int volume) {
        if (volume < 0 || volume > MAX_VOLUME) {
            return ITMGContext.ERR_INVALID;
        }
        micVolume = volume;
        return 0;
    }

    public int GetMicVolume() {
        return micVolume;
    }

    public int SetSpeakerVolume(int volume) {
        if (volume < 0 || volume > MAX_VOLUME) {
            return ITMGContext.ERR_INVALID;
        }
        speakerVolume = volume;
        return 0;
    }

    public int GetSpeakerVolume() {
        return speakerVolume;
    }

    public int AddAudioBlackList(String openId) {
        return !TextUtils.isEmpty(openId) && blackList.add(openId) ? 0 : ITMGContext.ERR_INVALID;
    }

    public int RemoveAudioBlackList(String openId) {
        return blackList.remove(openId) ? 0 : ITMGContext.ERR_INVALID;
    }

    /** Starts volume tracking; a change is reported on the next Poll() rather than each interval. */
    public int TrackingVolume(float interval) {
        tracking = true;
        return 0;
    }

    public int StopTrackingVolume() {
        tracking = false;
        return 0;
    }

    void leaveRoom() {
        micOn = false;
        speakerOn = false;
        tracking = false;
        reportedLevel = 0;
    }

    void poll() {
        // The level is the microphone volume setting itself, not a measured audio level as the
        // engine reports.
        int level = micOn ? micVolume : 0;
        if (tracking && level != reportedLevel) {
            reportedLevel = level;
            Intent data = new Intent();
            data.putExtra(context.openId(), level);
            context.queue(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, data, null);
        }
    }
}
