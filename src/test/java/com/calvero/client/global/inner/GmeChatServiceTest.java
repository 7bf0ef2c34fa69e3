/*
 * Drives the voice chat features through the CALVERO facade under Robolectric: entering and
 * leaving a room, microphone and speaker volumes, voice recording with its speech-to-text result,
 * and the RECORD_AUDIO permission flow. setUp resets the process-wide poller, engine and event
 * dispatcher, then takes the SDK through onApplicationCreate, onCreate and reportRoleInfo, so
 * every test starts with a role already reported. SDK callbacks append strings to the shared calls
 * list. Each test compares that list after poll lets the main looper run, because the engine's
 * events are delivered on that looper.
 */
package com.calvero.client.global.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.entity.ChatActionType;
import com.calvero.client.global.inner.gme.AudioService;
import com.gme.TMG.ITMGContext;
import com.gme.TMG.ITMGPTT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.voice.AuthBufferProvider;
import app.voice.EventDispatcher;
import app.voice.GmePoller;
import app.voice.RealTimeVoiceManager;

@RunWith(RobolectricTestRunner.class)
public class GmeChatServiceTest {
    /**
     * Role JSON reported in setUp; the enter and exit room actions pass it back, so the expected
     * strings are built from it.
     */
    private static final String ROLE = "{\"roleId\":\"r1\"}";

    private Application app;
    private Activity activity;
    private CALVERO sdk;
    /**
     * Every callback the tests register writes one line here, in arrival order; JUnit makes a new
     * instance per test method, so the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * The engine, the poller and the dispatcher are process-wide: start from a stopped poller, a fresh engine and
     * a dispatcher without the earlier tests' listeners, with a silent microphone and streaming recognition online.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GmePoller.destroy();
        ITMGContext.GetInstance(app).Uninit();
        ReflectionHelpers.setField(EventDispatcher.getInstance(), "listeners", new HashSet<>());
        // An empty speech with online recognition makes a recording finish with no convert text,
        // which is why the plain recording test expects a line ending in a space.
        ITMGPTT.speech = "";
        ITMGPTT.recognitionOnline = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = CALVERO.getInstance();
        sdk.onApplicationCreate(app);
        // A game sets its callbacks before onCreate; the channel reports its init through them.
        sdk.setUserCallBack(null);
        sdk.onCreate(activity, null);
        sdk.setChatActionCallback(new ChatActionCallback() {
            public void onChatActionChange(ChatActionType type, String roleJson) {
                calls.add(type + " " + roleJson);
            }

            public void onRoleVolumeChanged(String roleId, String roomId, int speaking, int volume) {
            }
        });
        // Permission outcomes arrive as the result followed by the name of the SDK call that
        // asked, e.g. "4020 startRecordVoice" in the denied-permission test.
        sdk.setRequestPermissionCallback((result, functionName) -> calls.add(result + " " + functionName));
        // Reported before any room call so the chat action callbacks have role JSON to pass back.
        sdk.reportRoleInfo(activity, ROLE);
    }

    /**
     * Advances the main looper by the given virtual time, running the engine's timed events
     * without real waiting; poll(0) runs only what is already due.
     */
    private static void poll(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Formats each recording result as code, path, duration and convert text joined by spaces; an
     * empty text leaves a trailing space.
     */
    private final ChatAudioRecordCallback recordCallback = (code, msg, info) ->
            calls.add(code + " " + info.getRecordedPath() + " " + info.getDuration() + " " + info.getConvertText());

    @Test
    public void enterIsReportedSecondEnterRefusedMicStartsAudioServiceExitIsReported() {
        // The first enter returns 200, but the room event is handled only once the looper runs;
        // after that a second enter for the same room returns 0 and the room counts as entered.
        assertEquals(200, sdk.enterVoiceRoom("room1"));
        poll(100);
        assertEquals(0, sdk.enterVoiceRoom("room1"));
        assertTrue(sdk.isRoomEntered());

        // The microphone needs RECORD_AUDIO; with it granted, enabling it starts AudioService,
        // which is built and started here to check that it runs in the foreground with a
        // notification.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(200, sdk.enableMicrophone(true));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        AudioService service = Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        assertEquals(200, sdk.exitVoiceRoom());
        poll(100);
        // Only the enter and exit actions reach the chat action callback; the refused second enter
        // and the microphone add nothing.
        assertEquals(Arrays.asList("ACTION_ENTER_ROOM " + ROLE, "ACTION_EXIT_ROOM " + ROLE), calls);
    }

    @Test
    public void volumesReadBackAsSetAndZeroWhenMuted() {
        // Zero reads back as zero, and values above 100 such as 120 and 150 are returned
        // unchanged.
        assertEquals(200, sdk.setVoiceMicrophoneVolume(0));
        assertEquals(200, sdk.setVoiceSpeakerVolume(0));
        assertEquals(0, sdk.getVoiceMicrophoneVolume());
        assertEquals(0, sdk.getVoiceSpeakerVolume());
        assertEquals(200, sdk.setVoiceMicrophoneVolume(120));
        assertEquals(200, sdk.setVoiceSpeakerVolume(150));
        assertEquals(120, sdk.getVoiceMicrophoneVolume());
        assertEquals(150, sdk.getVoiceSpeakerVolume());
    }

    /** Records for millis with RECORD_AUDIO granted, then lets the engine's events run; the recording's path. */
    private String record(String name, long millis) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String path = new File(app.getCacheDir(), name).getPath();
        assertEquals(200, sdk.startRecordVoice(activity, path, "", recordCallback));
        // The virtual time polled between start and stop is the duration the finish callback
        // reports, e.g. 1000 here gives duration 1000.
        poll(millis);
        assertEquals(200, sdk.stopRecordVoice(null));
        // A further 200 ms lets the stop event and any upload or conversion run before the caller
        // inspects calls.
        poll(200);
        return path;
    }

    @Test
    public void recordingEndsInOneFinish200WithItsPathAndDuration() {
        String path = record("message.ptt", 1000);
        // Exactly one entry: code 200, the path, 1000 ms and an empty text.
        assertEquals(Arrays.asList("200 " + path + " 1000 "), calls);
    }

    @Test
    public void deniedRecordAudioShowsTheSettingsDialogWhoseCancelGives4020() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With RECORD_AUDIO denied the call returns 4010 and shows a dialog whose positive button
        // triggers the system permission request.
        assertEquals(4010, sdk.startRecordVoice(activity, "", "", recordCallback));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        poll(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Feeds the denial back with the request code the SDK used, which makes it show the
        // settings dialog.
        sdk.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        // Cancelling the settings dialog is what sends 4020 for startRecordVoice to the permission
        // callback.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        poll(0);
        assertEquals(Arrays.asList("4020 startRecordVoice"), calls);
    }

    /** Refused by the engine: the next enter reaches it again; accepted: a second enter waits for the event. */
    @Test
    public void enterGuardIsClearedOnRefusalAndHeldWhileEntering() {
        int[] engineCalls = {0};
        ITMGContext engine = new ITMGContext() {
            @Override
            public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
                // The first EnterRoom call returns -1 and later ones return 0, while engineCalls
                // counts every call that reaches the engine.
                return engineCalls[0]++ == 0 ? -1 : 0;
            }
        };
        // The manager is built directly around the overriding engine, bypassing CALVERO, so its
        // enter guard is tested on its own.
        RealTimeVoiceManager manager = new RealTimeVoiceManager();
        manager.init(engine, activity);
        // The -1 is passed through and clears the guard, so the next call reaches the engine and
        // returns 200; a third call, made while that enter's event is still pending, is refused
        // with codeInvalidArgument without reaching the engine, hence two engine calls.
        assertEquals(-1, manager.enterRoom("room1"));
        assertEquals(200, manager.enterRoom("room1"));
        assertEquals(GmeErrorCodes.codeInvalidArgument, manager.enterRoom("room1"));
        assertEquals(2, engineCalls[0]);
    }

    /** Recognition failed (32775): upload, speech to text, then that recording is reported once with its text. */
    @Test
    public void speechToTextAfterFailedRecognitionReportsThatRecordingOnce() {
        // With recognition offline the streaming result fails, so the SDK falls back to upload and
        // speech to text, and the speech set here becomes the single report's text.
        ITMGPTT.recognitionOnline = false;
        ITMGPTT.speech = "retreat to camp";
        String path = record("failed.ptt", 1500);
        assertEquals(Arrays.asList("200 " + path + " 1500 retreat to camp"), calls);
    }
}
