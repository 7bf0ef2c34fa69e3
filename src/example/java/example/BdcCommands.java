/*
 * Registers two commands: event sends a name and an optional JSON body to the CALVERO instance's
 * onEvent, and bdc-log prints a count line, then one line per action that RecordSDK recorded.
 */
package example;

import static example.ExampleSession.print;

import com.calvero.client.api.CALVERO;
import com.yingxiong.recordsdk.RecordSDK;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The data monitor's (bdc) commands: event (a game event handed to the monitors) and bdc-log (the
 * actions the data SDK stand-in received, one line each).
 */
final class BdcCommands {

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("event", (s, args) -> {
            // The limit of 2 keeps a body with spaces whole, so "login {"a": 1}" gives "login" and
            // "{"a": 1}". With no body, "{}" is sent, and malformed JSON throws, which the session
            // loop prints as an error.
            String[] parts = args.trim().split("\\s+", 2);
            CALVERO.getInstance().onEvent(null, parts[0], new JSONObject(parts.length > 1 ? parts[1] : "{}"));
            print("event", parts[0], "sent");
        });
        commands.put("bdc-log", (s, args) -> {
            List<String> actions = RecordSDK.getInstance().getRecordedActions();
            print("bdc-log", actions.size(), "actions");
            for (String action : actions) {
                print("bdc-action", action);
            }
        });
    }
}
