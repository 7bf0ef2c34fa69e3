/*
 * Registers the community SDK's commands, each of which drives SdkManager or CommonUtils. Most run
 * their SDK calls through serverRequests, which snapshots StubServer's hit counts, runs the
 * action, settles the main looper and prints only the paths hit meanwhile. Several commands also
 * read lists that BlocRoutes keeps, remembering their size beforehand so that only entries added
 * by this command are printed. bloc-init must come first for the rest to have a configured SDK. It
 * installs the SDK listeners once, guarded by listenersSet. bloc-lbs and bloc-contact run the
 * service the SDK started by hand, because Robolectric only records service starts.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import org.jar.bloc.BaseService;
import org.jar.bloc.BlocConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.callback.EntranceListener;
import app.callback.ResultCallback;
import app.sdk.SdkEventListener;
import app.sdk.SdkManager;
import app.util.CommonUtils;
import stubserver.BlocRoutes;

/**
 * The community SDK's commands: bloc-init, bloc-role, bloc-event, bloc-config, bloc-release, bloc-lbs,
 * bloc-lbs-denied, bloc-contact. After each one the requests that reached the stand-in server are
 * printed ("server <path> <count>").
 */
final class BlocCommands {

    /**
     * Static, so it stays true for the whole process; a repeated bloc-init then leaves the
     * listeners registered once.
     */
    private static boolean listenersSet;

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("bloc-init", BlocCommands::init);
        commands.put("bloc-role", BlocCommands::role);
        commands.put("bloc-event", (s, args) -> {
            String[] parts = args.trim().split("\\s+", 2);
            // Only events added after this index are printed: with 3 events before and 5 after,
            // indexes 3 and 4 are shown.
            int before = BlocRoutes.events.size();
            serverRequests(s, () -> CommonUtils.reportEvent(parts[0], parts.length > 1 ? parts[1] : ""));
            for (String event : BlocRoutes.events.subList(before, BlocRoutes.events.size())) {
                ExampleSession.print("server event accepted:", event);
            }
        });
        commands.put("bloc-config", (s, args) -> serverRequests(s, () -> {
            // The config entity is printed before the color config request is sent; the callback's
            // result prints once serverRequests settles.
            ExampleSession.print("configEntity", CommonUtils.getEntity());
            CommonUtils.fetchColorConfig(s.game, result -> ExampleSession.print("colorConfig", result));
        }));
        commands.put("bloc-release", (s, args) -> {
            SdkManager.release(s.game);
            // Shows what release left behind: the number of receivers still registered for
            // org.jar.bloc, the config entity, and the state of the "gonglvspot" feature.
            ExampleSession.print("bloc-release receivers(org.jar.bloc)=" + receivers(), "configEntity=" + CommonUtils.getEntity(),
                    "gonglvspot=" + SdkManager.isFeatureEnabled(s.game, "gonglvspot"));
        });
        commands.put("bloc-lbs", (s, args) -> lbs(s, args, true));
        commands.put("bloc-lbs-denied", (s, args) -> lbs(s, args, false));
        commands.put("bloc-contact", (s, args) -> serverRequests(s, () -> {
            SdkManager.startContactService(s.game);
            runStartedService();
        }));
    }

    /**
     * bloc-lbs <lat> <lon>: the device's part (the location permission granted, or for bloc-lbs-denied
     * withheld, the network provider on with the fix as its last known location), then the game's
     * startLbsService; prints the locations the stand-in server kept.
     */
    private static void lbs(ExampleSession s, String args, boolean granted) throws Exception {
        // Exactly two numbers are read, as latitude then longitude. A missing one throws and is
        // printed as an error; extra ones are ignored.
        String[] parts = args.trim().split("\\s+");
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(Double.parseDouble(parts[0]));
        fix.setLongitude(Double.parseDouble(parts[1]));
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled and given the fix before startLbsService runs, so the service
        // finds this fix when it asks for the network provider's last known location.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        ExampleSession.print("device ACCESS_COARSE_LOCATION", granted ? "granted" : "denied", "last known location",
                fix.getProvider(), fix.getLatitude() + "," + fix.getLongitude());
        // As with bloc-event, only the locations stored during this command are printed.
        int before = BlocRoutes.locations.size();
        serverRequests(s, () -> {
            SdkManager.startLbsService(s.game);
            runStartedService();
        });
        ExampleSession.print("server locations kept:", BlocRoutes.locations.subList(before, BlocRoutes.locations.size()));
    }

    /** Runs the service the SDK started as the system does: create, start command, destroy once it stopped itself. */
    private static void runStartedService() {
        // Pops the next service start recorded by the shadow application. It is null when the SDK
        // started none, and then nothing is run.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started == null) {
            ExampleSession.print("no service started");
            return;
        }
        ExampleSession.print("started service", started.getComponent().getShortClassName(), started.getAction());
        // The log count before the run lets only the new "[BaseService]" lines under the bloc tag
        // be printed.
        int logs = ShadowLog.getLogsForTag("bloc").size();
        // Builds the service from the started intent and calls onCreate, then onStartCommand with
        // flags 0 and start id 1, in the order the system would.
        ServiceController<BaseService> service = Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("bloc");
        for (ShadowLog.LogItem item : lines.subList(logs, lines.size())) {
            if (item.msg.contains("[BaseService]")) {
                ExampleSession.print("log", item.msg);
            }
        }
        boolean stopped = shadowOf(service.get()).isStoppedBySelf();
        ExampleSession.print("service stopped itself", stopped);
        // onDestroy runs only when the service called stopSelf; a service that keeps running is
        // left alive, as the system would leave it.
        if (stopped) {
            service.destroy();
            ExampleSession.print("service destroyed");
        }
    }

    /** bloc-init {"serverId":1001,"appKey":"...","channelId":"...","testMode":false,...} */
    private static void init(ExampleSession s, String args) throws Exception {
        // The argument must be one JSON object; anything else throws before the SDK is touched.
        JSONObject json = new JSONObject(args.trim());
        BlocConfig config = new BlocConfig();
        // serverId is set only when present, so BlocConfig keeps its own default otherwise.
        if (json.has("serverId")) {
            config.setServerId(json.getInt("serverId"));
        }
        // A null fallback passes null for a missing appKey or channelId, not an empty string.
        config.setAppKey(json.optString("appKey", null));
        config.setChannelId(json.optString("channelId", null));
        // testMode and logEnabled default to false when absent, while floatingEnabled defaults to
        // true.
        config.setTestMode(json.optBoolean("testMode"));
        config.setLogEnabled(json.optBoolean("logEnabled"));
        config.setFloatingEnabled(json.optBoolean("floatingEnabled", true));
        JSONArray serviceArgs = json.optJSONArray("serviceArgs");
        if (serviceArgs != null) {
            String[] values = new String[serviceArgs.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = serviceArgs.getString(i);
            }
            config.setServiceArgs(values);
        }
        JSONObject bbsParam = json.optJSONObject("bbsParam");
        if (bbsParam != null) {
            Map<String, Object> params = new HashMap<>();
            // Values are copied as org.json returns them, so nested objects or arrays stay
            // JSONObject or JSONArray in the map.
            for (Iterator<String> keys = bbsParam.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, bbsParam.get(key));
            }
            config.setBbsParam(params);
        }
        JSONArray bbsExtra = json.optJSONArray("bbsExtra");
        if (bbsExtra != null) {
            ArrayList<Integer> types = new ArrayList<>();
            for (int i = 0; i < bbsExtra.length(); i++) {
                // getInt throws on an entry that is not a number, so bbsExtra must hold numbers
                // only.
                types.add(bbsExtra.getInt(i));
            }
            config.setBbsExtra(types);
        }
        // The listeners are installed before init, so callbacks fired during init are printed too.
        setListeners();
        // Errors logged before this call are not counted; only a new E/bloc entry can mark this
        // init as refused.
        int logs = blocErrors().size();
        serverRequests(s, () -> SdkManager.init(s.game, config));
        List<ShadowLog.LogItem> errors = blocErrors();
        // When init logged a new error and the newest one passes this check, the command prints it
        // and returns before initReceiver. Receivers and the config are therefore printed only
        // after an init that was not refused.
        if (errors.size() > logs && errors.get(errors.size() - 1).msg.isEmpty()) {
            ExampleSession.print("bloc-init refused, log E/bloc: \"" + errors.get(errors.size() - 1).msg + "\"");
            return;
        }
        SdkManager.initReceiver(s.game);
        ExampleSession.print("bloc-init", SdkManager.getConfig(), "receivers(org.jar.bloc)=" + receivers());
        ExampleSession.print("configEntity", CommonUtils.getEntity());
    }

    /** bloc-role {"uid":"u1","serverId":3,"serverName":"S3","roleId":"r1","roleName":"Ann","level":12,"vip":2,"rank":5,"balance":100} */
    private static void role(ExampleSession s, String args) throws Exception {
        JSONObject json = new JSONObject(args.trim());
        // Role fields go to two builders. serverId and serverName go to the slot, roleName to the
        // name, roleId to the label, and uid is added as an extra. Missing numbers become 0 and
        // missing strings become "".
        SdkManager.getEventBuilder(s.game).setSlot(json.optInt("serverId"), json.optString("serverName"))
                .setName(json.optString("roleName")).setLabel(json.optString("roleId")).addExtra("uid", json.optString("uid"));
        // The timestamp is in seconds, not milliseconds.
        SdkManager.getAmountBuilder(s.game).setLevel(json.optInt("level")).setVip(json.optInt("vip")).setRank(json.optInt("rank"))
                .setBalance(json.optLong("balance")).setTimestamp(System.currentTimeMillis() / 1000);
        // The upload's result is printed as its success flag followed by the result itself, or as
        // null and null when no result is given.
        serverRequests(s, () -> SdkManager.runOnUiThreadWithCallback(s.game,
                result -> ExampleSession.print("roleUpload", result == null ? null : result.isSuccess(), result)));
        // collectRoleInfo hands its map out at once; the token is put in when the server answers.
        List<Map<String, String>> roleInfo = new ArrayList<>();
        // A one-element list lets the lambda hand the map out, since a lambda cannot assign a
        // local variable. The map is printed only after the settle, so it holds what the server's
        // answer added.
        serverRequests(s, () -> roleInfo.add(SdkManager.collectRoleInfo(s.game)));
        // The TreeMap sorts keys so the printed map has a stable order.
        ExampleSession.print("collectRoleInfo", new TreeMap<>(roleInfo.get(0)));
        // The key is "<configured serverId>/<uid>", for example 1001 and "u1" give "1001/u1". The
        // serverId comes from the SDK's config, not from the role's own serverId.
        Map<String, String> stored = BlocRoutes.roles.get(SdkManager.getConfig().getServerId() + "/" + json.optString("uid"));
        ExampleSession.print("server role accepted:", stored == null ? null : stored.get("role"));
    }

    private static void setListeners() {
        if (listenersSet) {
            return;
        }
        listenersSet = true;
        SdkManager.setListener(new EntranceListener() {
            @Override
            public void onEntranceStatus(int status) {
                ExampleSession.print("onEntranceStatus", status);
            }
        });
        SdkManager.addVoiceListener(closed -> ExampleSession.print("closeVoice", closed));
        SdkManager.setCallback(new SdkEventListener() {
            @Override
            public void onMessageRecharge(JSONObject itemInfo) {
                ExampleSession.print("onMessageRecharge", itemInfo);
            }

            @Override
            public void onEntranceChange() {
                ExampleSession.print("onEntranceChange");
            }

            @Override
            public void onReceiveMessage(String message) {
                ExampleSession.print("onReceiveMessage", message);
            }

            @Override
            public void onSdkRedirectMessage(String url, String extra) {
                ExampleSession.print("onSdkRedirectMessage", url, extra);
            }
        });
    }

    /**
     * Lets an action throw checked exceptions, which Runnable does not allow.
     */
    interface Action {
        void run() throws Exception;
    }

    /** Runs the action, lets the SDK settle, then prints the stand-in server's requests per path. */
    static void serverRequests(ExampleSession s, Action action) throws Exception {
        // A copy of the counts before the action. A count is reported as the difference, so paths
        // hit earlier don't repeat.
        Map<String, Integer> before = new HashMap<>(s.server.hits);
        action.run();
        // Settling first lets requests sent asynchronously by the action arrive before counting.
        s.settle();
        // Sorted by path for stable output. For example, "bloc/init" with 2 hits before and 3
        // after prints "server bloc/init 1", and a path new since the snapshot counts from 0.
        for (Map.Entry<String, Integer> hit : new TreeMap<>(s.server.hits).entrySet()) {
            int count = hit.getValue() - before.getOrDefault(hit.getKey(), 0);
            if (count > 0) {
                ExampleSession.print("server", hit.getKey(), count);
            }
        }
    }

    /**
     * Collects the error-level entries logged under the bloc tag, in log order.
     */
    private static List<ShadowLog.LogItem> blocErrors() {
        List<ShadowLog.LogItem> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bloc")) {
            if (item.type == Log.ERROR) {
                errors.add(item);
            }
        }
        return errors;
    }

    private static int receivers() {
        int count = 0;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            // Counts receivers whose filter includes the action "org.jar.bloc", whatever other
            // actions they list.
            if (wrapper.getIntentFilter().hasAction("org.jar.bloc")) {
                count++;
            }
        }
        return count;
    }
}
