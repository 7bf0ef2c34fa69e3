/*
 * Stand-in for com.gme.TMG.ITMGContext, the engine of the GME voice SDK (real-time voice rooms and
 * push-to-talk voice messages), which can't be had here. It keeps the engine's state on the device:
 * init, the room, the audio control (ITMGAudioCtrl) and the voice messages (ITMGPTT). Each call
 * answers at once with a code (0 success); where the engine reports later, the call queues the
 * matching event with its extras, and Poll() hands the queued events to the delegate. No audio
 * device or network is used.
 */
package com.gme.TMG;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

public class ITMGContext {
    /** A bad argument, or a call in the wrong state. */
    static final int ERR_INVALID = 1001;
    /** Init while already initialised. */
    static final int ERR_ALREADY = 1003;
    /** A call that needs Init first. */
    static final int ERR_NOT_INIT = 1101;
    /** An auth buffer that was not made for this app, user or room. */
    static final int ERR_AUTH = 7015;

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVENT_TYPE_RECONNECT_SUCCESS,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVNET_TYPE_USER_VOLUMES,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING,
        ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE
    }

    /** Receives the engine's events, on the thread that calls Poll(). */
    public static abstract class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    /** A queued event; effect (may be null) changes the engine's state as the event is handed on. */
    private static final class Event {
        final ITMG_MAIN_EVENT_TYPE type;
        final Intent data;
        final Runnable effect;

        Event(ITMG_MAIN_EVENT_TYPE type, Intent data, Runnable effect) {
            this.type = type;
            this.data = data;
            this.effect = effect;
        }
    }

    private static ITMGContext instance;

    private final ArrayDeque<Event> events = new ArrayDeque<>();
    private ITMGDelegate delegate;
    private ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl(this);
    private ITMGPTT ptt = new ITMGPTT(this);
    private boolean paused;
    private String appId;
    private String openId;
    private String roomId;
    private String enteringRoomId;

    /** The engine; a null context only returns the engine made before (null if none). */
    public static ITMGContext GetInstance(Context context) {
        if (instance == null && context != null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    public int Init(String sdkAppId, String openId) {
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(openId)) {
            return ERR_INVALID;
        }
        if (this.openId != null) {
            return ERR_ALREADY;
        }
        this.appId = sdkAppId;
        this.openId = openId;
        return 0;
    }

    /** Leaves the room, drops queued events and resets the audio control and voice messages. */
    public int Uninit() {
        appId = null;
        openId = null;
        roomId = null;
        enteringRoomId = null;
        events.clear();
        audioCtrl = new ITMGAudioCtrl(this);
        ptt = new ITMGPTT(this);
        return 0;
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    /** While paused, Poll() hands on nothing; events stay queued. */
    public int Pause() {
        paused = true;
        return 0;
    }

    public int Resume() {
        paused = false;
        return 0;
    }

    /** Ends what has run its time, then hands the events queued so far to the delegate (dropped without one). */
    public void Poll() {
        if (paused) {
            return;
        }
        ptt.poll();
        audioCtrl.poll();
        for (int n = events.size(); n > 0; n--) {
            Event event = events.poll();
            if (event.effect != null) {
                event.effect.run();
            }
            if (delegate != null) {
                delegate.OnEvent(event.type, event.data);
            }
        }
    }

    /** The room is entered when the ENTER_ROOM event is handed on, if the auth buffer is this user's ticket for it. */
    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        if (openId == null) {
            return ERR_NOT_INIT;
        }
        if (TextUtils.isEmpty(roomId) || this.roomId != null || enteringRoomId != null) {
            return ERR_INVALID;
        }
        enteringRoomId = roomId;
        boolean allowed = isTicketFor(authBuffer, roomId);
        Intent data = result(allowed ? 0 : ERR_AUTH, allowed ? "" : "auth buffer not for this app, user and room");
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, data, () -> {
            this.roomId = allowed ? roomId : null;
            enteringRoomId = null;
        });
        return 0;
    }

    public int ExitRoom() {
        if (roomId == null) {
            return ERR_INVALID;
        }
        roomId = null;
        audioCtrl.leaveRoom();
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, result(0, ""), null);
        return 0;
    }

    public boolean IsRoomEntered() {
        return roomId != null;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }

    public ITMGPTT GetPTT() {
        return ptt;
    }

    String openId() {
        return openId;
    }

    void queue(ITMG_MAIN_EVENT_TYPE type, Intent data, Runnable effect) {
        events.add(new Event(type, data, effect));
    }

    /** An event's data with its result code and error text. */
    static Intent result(int code, String errorInfo) {
        Intent data = new Intent();
        data.putExtra("result", code);
        data.putExtra("error_info", errorInfo);
        return data;
    }

    /** Whether buffer is AuthBuffer's ticket for this app and user (and roomId, unless null). */
    boolean isTicketFor(byte[] buffer, String roomId) {
        if (buffer == null || openId == null) {
            return false;
        }
        // The buffer is read here as plain UTF-8 lines: app id, room, user, then the rest. The
        // engine's auth buffer is an encrypted ticket made with the app's key.
        String[] fields = new String(buffer, StandardCharsets.UTF_8).split("\n", 4);
        return fields.length == 4 && fields[0].equals(appId) && fields[2].equals(openId)
                && (roomId == null || fields[1].equals(roomId));
    }
}
