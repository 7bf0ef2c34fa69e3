/*
 * Drives the SDK's network check, its manual SDK check and the log upload from session commands,
 * each after forcing a connected Wi-Fi network. JSON arguments become a NetMonitorInfo through
 * parseInfo, with {server} replaced by the session server's base URL. watch then runs the main
 * looper task by task. It compares the check dialog, the toast count, the device's report files,
 * and the lines and messages NetRoutes records against counts taken at its start, printing each
 * new item. It returns after 2 s with no change or 60 s in all.
 */
package example;

import static example.ExampleSession.print;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.NetMonitorInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import storage.FileHelper;
import stubserver.NetRoutes;
import upload.LogUploader;

/**
 * The network diagnosis commands: netcheck auto|manual, netcheck-sdk, upload-log. Each one then
 * watches until things go quiet and prints what happened: the check dialog's stage and progress,
 * toasts, report lines written on the device and report lines and FAQ messages the server got.
 */
class NetCommands {
    /** Written as {server} in a command's JSON, this stands for the stand-in server's base URL. */
    private static final String SERVER = "{server}";
    /**
     * Watching ends once this many ms pass without a counted change.
     */
    private static final long QUIET_MS = 2000;
    /**
     * Upper bound on one watch, counted from its start, even while changes keep coming.
     */
    private static final long MAX_MS = 60000;

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("netcheck", (s, args) -> {
            useWifi();
            // The limit of 2 keeps JSON containing spaces in one piece: "auto {...}" gives the
            // mode and the JSON. Any mode word other than auto starts a manual check.
            String[] parts = args.trim().split("\\s+", 2);
            // Without JSON, an empty object gives a NetMonitorInfo with only the defaults
            // parseInfo sets.
            NetMonitorInfo info = parseInfo(s, parts.length > 1 ? parts[1] : "{}");
            info.setAuto("auto".equals(parts[0]));
            CALVERO.getInstance().startNetTool(s.game, info);
            print("netcheck", parts[0], "started");
            watch(s);
        });
        commands.put("netcheck-sdk", (s, args) -> {
            useWifi();
            // Two words and optional JSON; the limit of three keeps spaces inside the JSON intact.
            String[] parts = args.trim().split("\\s+", 3);
            // The monitor info is replaced only when JSON is given.
            if (parts.length > 2) {
                CALVERO.getInstance().setNetMonitorInfo(parseInfo(s, parts[2]));
            }
            // Missing or empty words are passed as null through part.
            CALVERO.getInstance().checkNetSdkManual(s.game, part(parts, 0), part(parts, 1));
            print("netcheck-sdk started");
            watch(s);
        });
        commands.put("upload-log", (s, args) -> {
            useWifi();
            // Words beyond the second are ignored.
            String[] parts = args.trim().split("\\s+");
            LogUploader.uploadLog(s.game, part(parts, 0), part(parts, 1));
            print("upload-log sent");
            watch(s);
        });
    }

    /**
     * A connected Wi-Fi network as a device has: Robolectric's default network has no type name,
     * which the report's networkType reads.
     */
    static void useWifi() {
        // CONNECTED state, TYPE_WIFI, subtype 0 and available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The name is written straight into NetworkInfo's field, because this shadow factory takes
        // no type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /**
     * Returns null for a missing or empty word, so a bare upload-log (split into one empty word)
     * passes two nulls.
     */
    private static String part(String[] parts, int i) {
        return parts.length > i && !parts[i].isEmpty() ? parts[i] : null;
    }

    /** NetMonitorInfo from JSON: domains (host -> tag), cdnUrl, areaId, role and server fields. */
    static NetMonitorInfo parseInfo(ExampleSession s, String text) throws Exception {
        // The placeholder is replaced in the raw text before parsing, so it may appear inside any
        // string value.
        JSONObject json = new JSONObject(text.replace(SERVER, s.server.baseUrl()));
        NetMonitorInfo info = new NetMonitorInfo();
        JSONObject domains = json.optJSONObject("domains");
        if (domains != null) {
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = domains.keys(); keys.hasNext(); ) {
                String host = keys.next();
                map.put(host, domains.getString(host));
            }
            info.setDomains(map);
        }
        // Absent keys give null, except areaId, which defaults to ALL.
        info.setCdnUrl(json.optString("cdnUrl", null));
        info.setAreaId(json.optString("areaId", "ALL"));
        info.setRoleId(json.optString("roleId", null));
        info.setRoleName(json.optString("roleName", null));
        info.setServerId(json.optString("serverId", null));
        info.setServerName(json.optString("serverName", null));
        info.setUniqueId(json.optString("uniqueId", null));
        info.setCustomInfo(json.optString("customInfo", null));
        return info;
    }

    /**
     * Runs the main looper one task at a time and prints each change until nothing has changed
     * for a while.
     */
    private static void watch(ExampleSession s) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Context context = RuntimeEnvironment.getApplication();
        // These baselines mean only toasts, report lines and messages that appear after the
        // command started are printed.
        int toasts = ShadowToast.shownToastCount();
        int localLines = localReportLines(context).size();
        int serverLines = NetRoutes.get().reportLines().size();
        int messages = NetRoutes.get().messages().size();
        String stage = null;
        int progress = -1;
        long start = System.currentTimeMillis();
        // changed holds the time of the last counted change; the loop ends QUIET_MS after it or
        // MAX_MS after start.
        long changed = start;
        while (System.currentTimeMillis() - changed < QUIET_MS && System.currentTimeMillis() - start < MAX_MS) {
            if (!main.isIdle()) {
                // Running one task per pass lets a dialog stage that lasts a single task still be
                // seen.
                main.runOneTask();
            } else {
                Thread.sleep(10);
            }
            TextView label = dialogView("net_ping_tv");
            ProgressBar bar = dialogView("net_ping_pb");
            String now = label == null ? null : label.getText().toString();
            // A label is printed whenever its text differs from the previous pass, together with
            // the bar's current progress.
            if (now != null && !now.equals(stage)) {
                print("dialog", "\"" + now + "\"", "progress=" + bar.getProgress());
            }
            // Progress changes reset the quiet timer; label changes alone do not.
            if (bar != null && bar.getProgress() != progress) {
                progress = bar.getProgress();
                changed = System.currentTimeMillis();
            }
            // The dialog counts as closed when a label was seen last pass and none is found now.
            if (stage != null && now == null) {
                print("dialog closed at progress=" + progress);
            }
            stage = now;
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                print("toast", ShadowToast.getTextOfLatestToast());
                changed = System.currentTimeMillis();
            }
            // Files and server records are read only while the looper is idle, so they are checked
            // between bursts of tasks, not after every task.
            if (!main.isIdle()) {
                continue;
            }
            List<String> local = localReportLines(context);
            // The counters index into the current lists, so each line or message past the baseline
            // prints once, assuming earlier entries keep their positions.
            for (; localLines < local.size(); localLines++) {
                print("device report", summary(local.get(localLines)));
                changed = System.currentTimeMillis();
            }
            List<String> server = NetRoutes.get().reportLines();
            for (; serverLines < server.size(); serverLines++) {
                print("server report", summary(server.get(serverLines)));
                changed = System.currentTimeMillis();
            }
            List<String> asked = NetRoutes.get().messages();
            for (; messages < asked.size(); messages++) {
                print("server faq message", asked.get(messages));
                changed = System.currentTimeMillis();
            }
        }
    }

    /** The check dialog's view of that id name, or null when no such dialog is shown. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T dialogView(String idName) throws Exception {
        for (View root : ExampleSession.rootViews()) {
            // The id is resolved in each root's own package, and roots are tried in list order;
            // the first shown root holding the view wins.
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View view = root.findViewById(id);
            // A view found in a root that is not shown is skipped.
            if (view != null && root.isShown()) {
                return (T) view;
            }
        }
        return null;
    }

    private static List<String> localReportLines(Context context) {
        List<String> lines = new ArrayList<>();
        // Lines come from every file FileHelper lists under report; a null list or a null text
        // adds nothing.
        List<File> files = FileHelper.listFiles(context, "report");
        if (files != null) {
            for (File file : files) {
                String text = FileHelper.readText(file);
                // \R splits on any line break, and blank lines are dropped.
                for (String line : text == null ? new String[0] : text.split("\\R")) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line);
                    }
                }
            }
        }
        return lines;
    }

    /** One report line, shortened: type, IP, device, network, and the phases per domain. */
    private static String summary(String line) {
        // A line that does not parse as JSON reaches the catch and is returned unchanged.
        try {
            JSONObject report = new JSONObject(line);
            StringBuilder out = new StringBuilder();
            // Only these top-level keys are printed, in this order, when present.
            for (String key : new String[]{"reportFromType", "IP", "deviceId", "phoneModel", "clientPlat",
                    "networkType", "isNetworkAvailable", "roleId", "serverId"}) {
                if (report.has(key)) {
                    out.append(key).append('=').append(report.optString(key)).append(' ');
                }
            }
            JSONObject info = report.optJSONObject("info");
            if (info != null) {
                out.append("domains=[");
                for (Iterator<String> hosts = info.keys(); hosts.hasNext(); ) {
                    String host = hosts.next();
                    JSONObject record = info.optJSONObject(host);
                    // Each domain prints like host:ping(ok)+traceroute(failed).
                    out.append(host).append(':').append(phase(record, "ping")).append('+').append(phase(record, "traceroute"));
                    out.append(hosts.hasNext() ? ", " : "");
                }
                out.append("] ");
            }
            JSONObject cdn = report.optJSONObject("cdn");
            if (cdn != null) {
                // Only averageSpeed and downLoadDuration are shown; a missing one prints as empty
                // text.
                out.append("cdn=").append(cdn.optString("averageSpeed")).append(" in ").append(cdn.optString("downLoadDuration"));
            }
            return out.toString().trim();
        } catch (Exception e) {
            return line;
        }
    }

    /** "ping(ok)", "ping(failed)", or "-" when the record has no such phase. */
    private static String phase(JSONObject record, String name) {
        JSONObject result = record == null ? null : record.optJSONObject(name);
        if (result == null) {
            return "-";
        }
        String text = result.optString("result");
        // An empty or missing result counts as failed, as does one starting with "traceroute
        // failed"; any other text counts as ok.
        boolean failed = text.isEmpty() || text.startsWith("traceroute failed");
        return name + (failed ? "(failed)" : "(ok)");
    }
}
