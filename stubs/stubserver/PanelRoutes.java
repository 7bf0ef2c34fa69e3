/*
 * Stand-in for the community server's pages (org.jar.bloc.api.ApiConfig.Endpoint TACTIC, SHARE,
 * SETTINGS, MESSAGES, COMMUNITY, ORDERS, FEEDBACK and the pages below page/tactic/), which can't be
 * reached here. A page opened with the role parameters (gameid, data, timestamp, sign) is checked
 * like the API: a known game, a timestamp within five minutes, the signature of data and timestamp
 * with the game's key; it then greets the role that data names. Every page has a file input.
 */
package stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public final class PanelRoutes {

    static void register(StubServer server) {
        server.route("bloc/page/", PanelRoutes::page);
    }

    private static StubServer.Reply page(StubServer.Request request) throws Exception {
        String section = request.path.substring("bloc/page/".length());
        String role;
        if (request.param("sign") == null) {
            role = "no role parameters";
        } else {
            String key = BlocRoutes.GAME_KEYS.get(request.param("gameid"));
            String data = request.param("data");
            String timestamp = request.param("timestamp");
            if (key == null) {
                return html(403, section, "unknown game " + request.param("gameid"));
            }
            if (timestamp == null || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) > 300) {
                return html(403, section, "timestamp out of range");
            }
            if (data == null || !BlocRoutes.sign(Map.of("data", data, "timestamp", timestamp), key).equals(request.param("sign"))) {
                return html(403, section, "bad sign");
            }
            JSONObject json = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            role = "signed role " + json.optString("roleName") + " (" + json.optString("roleId") + ") on "
                    + json.optString("serverName") + ", level " + json.optString("level") + ", lang " + request.param("lang");
        }
        return html(200, section, role);
    }

    private static StubServer.Reply html(int status, String section, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>bloc " + section + "</title></head>"
                + "<body><p id=\"role\">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                + "<input type=\"file\" accept=\"image/*\"></body></html>";
        return new StubServer.Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
