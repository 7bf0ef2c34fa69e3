/*
 * Stand-in for the community server's paths (org.jar.bloc.api.ApiConfig.Endpoint below setting
 * BlocApi = <server>/bloc/), which can't be reached here. Every request must carry a known game
 * (sdk_game), a timestamp within five minutes and the signature that app.util.CommonUtils.buildSignature
 * makes with that game's key; answers come from the tables below and what earlier requests left.
 */
package stubserver;

import app.screenshot.HexDigest;
import org.jar.bloc.api.ApiConfig.Endpoint;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class BlocRoutes {

    /** Game id to signing key. */
    static final Map<String, String> GAME_KEYS = Map.of("1001", "bloc-demo-key", "1002", "bloc-other-key");

    /** Accepted events, "game type=value". */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** Reported roles: "game/uid" to the last report's params. */
    public static final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    /** Issued tokens to "game/uid". */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Reported locations, "game lat,lon". */
    public static final List<String> locations = new CopyOnWriteArrayList<>();
    private static final AtomicInteger counter = new AtomicInteger();

    interface Handler {
        JSONObject answer(StubServer.Request request, String game) throws Exception;
    }

    static void register(StubServer server) {
        add(server, Endpoint.ALL_CONFIG, BlocRoutes::config);
        add(server, Endpoint.COLOR_CONFIG, BlocRoutes::colors);
        add(server, Endpoint.DEFAULT_INFO, BlocRoutes::roleInfo);
        add(server, Endpoint.LOGIN, BlocRoutes::login);
        add(server, Endpoint.TOKEN, BlocRoutes::token);
        add(server, Endpoint.REPORT_EVENT, (request, game) -> {
            events.add(game + " " + request.param("type") + "=" + request.param("value"));
            return ok();
        });
        add(server, Endpoint.TYPE_CONFIG, BlocRoutes::popup);
        add(server, Endpoint.LOCATION, (request, game) -> {
            locations.add(game + " " + request.param("lat") + "," + request.param("lon"));
            return ok();
        });
        add(server, Endpoint.CONF_LIST, BlocRoutes::shareConf);
    }

    static void add(StubServer server, Endpoint endpoint, Handler handler) {
        server.route("bloc/" + endpoint.path(), request -> {
            String game = request.param("sdk_game");
            String key = game == null ? null : GAME_KEYS.get(game);
            if (key == null) {
                return reply(fail(2, "unknown game " + game));
            }
            long now = System.currentTimeMillis() / 1000;
            String timestamp = request.param("timestamp");
            if (timestamp == null || Math.abs(now - Long.parseLong(timestamp)) > 300) {
                return reply(fail(-5, "timestamp out of range").put("r_ts", now));
            }
            if (!sign(request.params, key).equals(request.param("sign"))) {
                return reply(fail(1, "bad sign"));
            }
            return reply(handler.answer(request, game));
        });
    }

    /** SHA-256 hex of the sorted "k=v" pairs (sign left out, values URL-encoded) joined by '&', then the key. */
    static String sign(Map<String, String> params, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return HexDigest.digest("SHA-256", text.toString().getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Reply reply(JSONObject json) throws Exception {
        return StubServer.Reply.json(json.put("r_ts", json.optLong("r_ts", System.currentTimeMillis() / 1000)));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("r_code", 0).put("r_msg", "ok");
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("r_code", code).put("r_msg", message);
    }

    /** Polled every minute; the tactic red dot is on; game 1002 hides its debug view ("webload"). */
    private static JSONObject config(StubServer.Request request, String game) throws Exception {
        return ok().put("r_state", 1).put("r_interval", 60)
                .put("r_hide", new JSONArray(game.equals("1002") ? List.of("webload") : List.of()))
                .put("r_spot", new JSONObject().put("gonglvspot", 1).put("matchspot", 0));
    }

    private static JSONObject colors(StubServer.Request request, String game) throws Exception {
        return ok().put("r_color", new JSONObject().put("primary", game.equals("1001") ? "#3366ff" : "#cc3333")
                .put("background", "#ffffff").put("text", "#222222"));
    }

    /** The roles reported for the game so far. */
    private static JSONObject roleInfo(StubServer.Request request, String game) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<String, String>> role : roles.entrySet()) {
            if (role.getKey().startsWith(game + "/")) {
                Map<String, String> params = role.getValue();
                list.put(new JSONObject().put("uid", params.get("uid")).put("role_id", params.get("role_id"))
                        .put("server_id", params.get("server_id")).put("role", new JSONObject(params.get("role"))));
            }
        }
        return ok().put("r_roles", list);
    }

    /** Records the role; a role without uid or role id is refused. */
    private static JSONObject login(StubServer.Request request, String game) throws Exception {
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty() || request.param("role_id") == null || request.param("role_id").isEmpty()) {
            return fail(3, "uid and role_id required");
        }
        roles.put(game + "/" + uid, new TreeMap<>(request.params));
        return ok();
    }

    /** A token for a reported role. */
    private static JSONObject token(StubServer.Request request, String game) throws Exception {
        Map<String, String> role = roles.get(game + "/" + request.param("uid"));
        if (role == null || !role.get("role_id").equals(request.param("role_id"))) {
            return fail(4, "role not logged in");
        }
        String token = "tk" + counter.incrementAndGet() + "-" + Integer.toHexString((game + request.param("uid")).hashCode());
        tokens.put(token, game + "/" + request.param("uid"));
        return ok().put("r_token", token).put("r_expires", System.currentTimeMillis() / 1000 + 3600);
    }

    /** The "phone" float: shown 5 s, opening the tactic page phone.html; other types have none. */
    private static JSONObject popup(StubServer.Request request, String game) throws Exception {
        if (!"phone".equals(request.param("type"))) {
            return ok().put("status", 0);
        }
        return ok().put("status", 1).put("conf", new JSONObject().put("reShow", 0).put("second", 5).put("show", 0)
                .put("url", "phone.html"));
    }

    /** Share app ids per channel type. */
    private static JSONObject shareConf(StubServer.Request request, String game) throws Exception {
        String type = request.param("type");
        List<JSONObject> confs = new ArrayList<>();
        if (List.of("wx", "qq", "sina").contains(type)) {
            confs.add(new JSONObject().put("pkgName", request.param("pkg")).put("channelName", type).put("type", type)
                    .put("appId", type + "-app-" + game).put("appSecret", type + "-secret-" + game));
        }
        return ok().put("r_conf", new JSONArray(confs));
    }
}
