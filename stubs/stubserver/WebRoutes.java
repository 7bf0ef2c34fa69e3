/*
 * Stand-in for the static CDN that serves the language hot-fix files, and for a platform web page
 * (part of StubServer, which see). Its table: the language files by history key ("default" or an
 * SDK version), each with its version and its texts per language code; version_history.json is
 * computed from it (each file's md5 and size).
 */
package stubserver;

import app.screenshot.HexDigest;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class WebRoutes {
    private static final String LANGUAGE_ROOT = "release/language_version/android/";
    private static final String VERSION_FILE_DIR = "version_file/";

    /** One language file: its version and its texts by language code, then by string name. */
    private static final class LanguageFile {
        final String version;
        final JSONObject texts = new JSONObject();

        LanguageFile(String version) {
            this.version = version;
        }

        LanguageFile text(String language, String name, String value) throws Exception {
            JSONObject strings = texts.optJSONObject(language);
            if (strings == null) {
                strings = new JSONObject();
                texts.put(language, strings);
            }
            strings.put(name, value);
            return this;
        }

        byte[] bytes() {
            return texts.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** History key -> file; the same files for every app id. */
    private final Map<String, LanguageFile> files = new LinkedHashMap<>();

    private WebRoutes() throws Exception {
        files.put("default", new LanguageFile("2")
                .text("en-US", "string_ucenter_tocope_success_toast", "copied (hot-fix text)")
                .text("zh-CN", "string_ucenter_tocope_success_toast", "已复制（热更新文本）"));
    }

    static void register(StubServer server) {
        WebRoutes routes;
        try {
            routes = new WebRoutes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route(LANGUAGE_ROOT, routes::language);
        server.route("web/", WebRoutes::page);
    }

    /** <appId>/version_history.json, or version_file/<appId>/<key>-<version>.json. */
    private Reply language(Request request) throws Exception {
        String rest = request.path.substring(LANGUAGE_ROOT.length());
        if (rest.endsWith("/version_history.json")) {
            JSONObject history = new JSONObject();
            for (Map.Entry<String, LanguageFile> entry : files.entrySet()) {
                byte[] bytes = entry.getValue().bytes();
                JSONObject info = new JSONObject();
                info.put("md5", md5(bytes));
                info.put(entry.getValue().version, bytes.length);
                history.put(entry.getKey(), info);
            }
            return Reply.json(history);
        }
        if (rest.startsWith(VERSION_FILE_DIR)) {
            String name = rest.substring(rest.lastIndexOf('/') + 1);
            for (Map.Entry<String, LanguageFile> entry : files.entrySet()) {
                if (name.equals(entry.getKey() + "-" + entry.getValue().version + ".json")) {
                    return new Reply(200, "application/json; charset=utf-8", entry.getValue().bytes());
                }
            }
        }
        return Reply.text(404, "no such file: " + request.path);
    }

    /** A page whose script shows what the bridge answers. */
    private static Reply page(Request request) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + request.path + "</title></head><body>"
                + "<pre id=\"out\"></pre><script>"
                + "var b = window.PlatWebPlugin, out = document.getElementById('out');"
                + "if (b) { out.textContent = [b.getPlatAppInfo(), b.getDeviceInfo(), b.getCpCustomParams()].join('\\n'); }"
                + "</script></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        return HexDigest.digest("MD5", bytes);
    }
}
