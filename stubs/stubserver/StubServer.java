/*
 * Stand-in for the platform and community servers, which can't be reached here: one small HTTP
 * server (JDK com.sun.net.httpserver) on 127.0.0.1 and a free port. Each area registers the paths
 * that its code calls (see routes()); every answer is computed from the request and the area's
 * own tables. The example host and the tests start it in-process.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Runs one loopback HTTP server on a free port. start() builds it once and registers every area's
 * routes; stop() drops it, and the next start() builds a new server on a new port. Each request
 * goes through serve: parse strips leading slashes from the path and turns query, url-encoded
 * form, top-level JSON and multipart fields into params, so a body field overwrites a query field
 * of the same name, while file parts go to files. hits then counts the request by path, and find
 * picks the route registered for that exact path, or else the longest registered prefix ending in
 * '/'. The route's Reply is sent as it is: no route gives 404, and any exception gives 500 with
 * the exception text. Routes and hits are concurrent maps because requests run on a cached thread
 * pool.
 */
public final class StubServer {

    /** Answers one path. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** A parsed request: query, form, multipart and top-level JSON fields all land in params. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts: field name -> (file name -> bytes). */
        public final Map<String, Map<String, byte[]>> files = new LinkedHashMap<>();
        public final byte[] body;
        public final String remoteAddress;

        Request(String method, String path, byte[] body, String remoteAddress) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.remoteAddress = remoteAddress;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        /** The platform envelope {code, result, reason}: code 0 with a result. */
        public static Reply plat(Object result) {
            return plat(0, result, "");
        }

        public static Reply plat(int code, Object result, String reason) {
            try {
                JSONObject o = new JSONObject();
                o.put("code", code);
                o.put("result", result == null ? JSONObject.NULL : result);
                o.put("reason", reason);
                return json(o);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Requests seen per path. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server once and registers every area's paths; later calls return it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            routes(instance);
        }
        return instance;
    }

    /** Each area's route table registers its paths here. */
    private static void routes(StubServer server) {
        PlatformRoutes.register(server);
        BlocRoutes.register(server);
        WebRoutes.register(server);
        PanelRoutes.register(server);
        ComposerRoutes.register(server);
        NetRoutes.register(server);
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds a path (no leading slash); a path ending in '/' answers everything below it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String best = null;
        if (route == null) {
            for (String key : routes.keySet()) {
                if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            route = best == null ? null : routes.get(best);
        }
        return route;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = parse(exchange);
            hits.merge(request.path, 1, Integer::sum);
            Route route = find(request.path);
            reply = route == null ? Reply.text(404, "no such path: " + request.path) : route.handle(request);
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static Request parse(HttpExchange exchange) throws Exception {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request(exchange.getRequestMethod(), path, body,
                exchange.getRemoteAddress().getAddress().getHostAddress());
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(request.bodyText(), request.params);
        } else if (type.startsWith("application/json")) {
            JSONObject json = new JSONObject(request.bodyText());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.params.put(key, json.optString(key));
            }
        } else if (type.startsWith("multipart/")) {
            decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        }
        return request;
    }

    private static void decodeForm(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void decodeMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                request.files.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(fileName, bytes);
            } else if (name != null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
