/*
 * Registers voice-chat commands on the CALVERO facade. voice-init installs printing chat and
 * permission callbacks and reports the role JSON. voice sends its first word either to a facade
 * call or to a local action that plays the user or the system. Every command ends with pump, which
 * advances the main looper 200 ms and prints a newly shown alert dialog once, remembered in
 * printedDialog. answerPermission pops the waiting permission request and sends a result for it;
 * pressButton clicks a button on the latest dialog. say and recognition write static fields on
 * ITMGPTT.
 */
package example;

import static example.ExampleSession.print;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.entity.ChatActionType;
import com.gme.TMG.ITMGPTT;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * The voice chat's commands: voice-init, and voice with enter, exit, mic, speaker, volume, block,
 * unblock, in-room, record, play, stop-play; permission and dialog answer the system's permission
 * prompt and press a dialog's button as the user would; say and recognition set the engine
 * stand-in's microphone (what the user says) and whether its streaming recognition is reachable.
 * After each command the main looper runs 200 ms on, so the engine's poller hands its events on;
 * a dialog that came up is printed.
 */
class VoiceCommands {
    /**
     * Prints the recording's path, its duration and its converted text, or info=null when the
     * result carries none.
     */
    private static final ChatAudioRecordCallback PRINT_RECORD = (code, msg, info) -> print("onRecordFinish", code, msg,
            info == null ? "info=null" : "path=" + info.getRecordedPath() + " duration=" + info.getDuration()
                    + " text=\"" + info.getConvertText() + "\"");

    /**
     * The dialog pump last printed; because pump compares by identity, a dialog that stays open
     * over several commands is printed only once.
     */
    private static AlertDialog printedDialog;

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("voice-init", (s, args) -> {
            CALVERO sdk = CALVERO.getInstance();
            sdk.setChatActionCallback(new ChatActionCallback() {
                public void onChatActionChange(ChatActionType type, String roleJson) {
                    print("onChatActionChange", type, roleJson);
                }

                public void onRoleVolumeChanged(String roleId, String roomId, int speaking, int volume) {
                    print("onRoleVolumeChanged", roleId, roomId, speaking, volume);
                }
            });
            sdk.setRequestPermissionCallback((result, functionName) -> print("onRequestPermissionResult", result, functionName));
            // The trimmed arguments are reported as the role info before any voice call is made.
            sdk.reportRoleInfo(s.game, args.trim());
            print("voice-init", args.trim());
            pump();
        });
        commands.put("voice", (s, args) -> {
            // "volume mic 80" splits into [volume, mic, 80]: a[1] is the argument, and a[2] is the
            // value for volume or the path for record; empty input leaves a[0] empty, which falls
            // to default.
            String[] a = args.trim().split("\\s+");
            print("voice " + args.trim(), "->", run(s, a, a.length > 1 ? a[1] : ""));
            pump();
        });
    }

    private static Object run(ExampleSession s, String[] a, String arg) {
        CALVERO sdk = CALVERO.getInstance();
        switch (a[0]) {
            case "enter":
                return sdk.enterVoiceRoom(arg);
            case "exit":
                return sdk.exitVoiceRoom();
            case "mic":
                // Anything but the exact word "on", including nothing, turns it off.
                return sdk.enableMicrophone("on".equals(arg));
            case "speaker":
                return sdk.enableSpeaker("on".equals(arg));
            case "volume":
                boolean mic = "mic".equals(arg);
                // Any argument other than "mic" targets the speaker; the level is set and then
                // read back, and a missing a[2] throws ArrayIndexOutOfBoundsException.
                int set = mic ? sdk.setVoiceMicrophoneVolume(Integer.parseInt(a[2])) : sdk.setVoiceSpeakerVolume(Integer.parseInt(a[2]));
                return set + ", get " + (mic ? sdk.getVoiceMicrophoneVolume() : sdk.getVoiceSpeakerVolume());
            case "block":
                return sdk.addAudioBlackList(arg);
            case "unblock":
                return sdk.removeAudioBlackList(arg);
            case "in-room":
                return sdk.isRoomEntered();
            case "record":
                if ("start".equals(arg) && a.length > 2 && new File(a[2]).getParentFile() != null) {
                    new File(a[2]).getParentFile().mkdirs(); // the game's own folder for its recordings
                }
                // "record start path" records into that path, "record stop" stops, and any other
                // argument cancels the recording.
                return "start".equals(arg) ? sdk.startRecordVoice(s.game, a.length > 2 ? a[2] : "", "", PRINT_RECORD)
                        : "stop".equals(arg) ? sdk.stopRecordVoice(null) : sdk.cancelRecording();
            case "play":
                return sdk.playRecordFile(arg);
            case "stop-play":
                return sdk.stopPlayFile();
            case "permission":
                return answerPermission(s, "grant".equals(arg));
            case "dialog":
                // "yes" presses the positive button; anything else presses the negative one.
                return pressButton("yes".equals(arg) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            case "say":
                // The words after "say" are joined with single spaces, so extra spacing in the
                // input is collapsed.
                ITMGPTT.speech = String.join(" ", Arrays.copyOfRange(a, 1, a.length));
                return "the microphone hears \"" + ITMGPTT.speech + "\"";
            case "recognition":
                // Only the exact word "offline" takes recognition offline; anything else,
                // including nothing, sets it online.
                ITMGPTT.recognitionOnline = !"offline".equals(arg);
                return "streaming recognition " + (ITMGPTT.recognitionOnline ? "online" : "offline");
            default:
                return "unknown voice command";
        }
    }

    /**
     * Sets RECORD_AUDIO granted or denied and answers the activity's waiting permission request as
     * the system does: a result to the request's activity-for-result, which reaches
     * onRequestPermissionsResult.
     */
    private static String answerPermission(ExampleSession s, boolean grant) {
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(audio);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(audio);
        }
        ShadowActivity.IntentForResult request;
        // Pops started-for-result intents until a permission request turns up; any other intents
        // popped on the way are dropped.
        do {
            request = shadowOf(s.game).getNextStartedActivityForResult();
        } while (request != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction()));
        if (request == null) {
            return "no request waiting";
        }
        // Every requested name gets the same grant or deny result, even when the request asked for
        // more than RECORD_AUDIO.
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(s.game).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return "answered request " + request.requestCode + " " + Arrays.toString(names);
    }

    private static String pressButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the newest alert dialog is considered; an older one still showing beneath it is
        // ignored.
        if (dialog == null || !dialog.isShowing()) {
            return "no dialog showing";
        }
        // getButton returns null for a button the dialog doesn't have, and the click then throws.
        Button button = dialog.getButton(which);
        button.performClick();
        return "pressed \"" + button.getText() + "\"";
    }

    /** Runs the main looper 200 ms on (the engine polls every 33 ms), then prints a dialog that came up. */
    private static void pump() {
        // idleFor moves the looper clock forward and runs every task that falls due within those
        // 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && dialog != printedDialog) {
            printedDialog = dialog;
            print("dialog", shadowOf(dialog).getTitle(), "|", shadowOf(dialog).getMessage(), "|",
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText(), "/",
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        }
    }
}
