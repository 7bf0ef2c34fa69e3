/*
 * Stand-in for the platform's network diagnosis paths (part of StubServer, which see): the
 * caller's public IP, the log upload that stores and counts the report files, the FAQ message
 * that ties an upload to a question, and a CDN file whose download the manual check times. Its
 * tables live here: every uploaded file and every question message.
 */
package stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

public final class NetRoutes {
    /** Code of a FAQ message without its question or message id. */
    static final int MISSING_QUESTION = 40001;
    private static final int DEFAULT_CDN_BYTES = 256 * 1024;

    private static volatile NetRoutes current;

    /** Every uploaded file's text, in arrival order. */
    private final List<String> files = new ArrayList<>();
    /** "questionId/questionMessagesId" of every FAQ message. */
    private final List<String> messages = new ArrayList<>();

    static void register(StubServer server) {
        NetRoutes routes = new NetRoutes();
        current = routes;
        server.route("ip", routes::ip);
        server.route("api/log/upload", routes::upload);
        server.route("uout/other/upload/faq/clientMessagesLogger", routes::message);
        server.route("cdn/", routes::cdn);
    }

    /** The tables of the server started last. */
    public static NetRoutes get() {
        return current;
    }

    /** The caller's address, told in the envelope's reason (the field IpUtil reads). */
    private Reply ip(Request request) throws Exception {
        return Reply.json(new JSONObject().put("code", 0).put("reason", request.remoteAddress));
    }

    /** Stores every file part; answers how many came and how many are stored in all. */
    private synchronized Reply upload(Request request) throws Exception {
        int received = 0;
        for (Map<String, byte[]> part : request.files.values()) {
            for (byte[] bytes : part.values()) {
                files.add(new String(bytes, StandardCharsets.UTF_8));
                received++;
            }
        }
        if (received == 0) {
            return Reply.plat(400, null, "no file");
        }
        return Reply.plat(new JSONObject().put("received", received).put("stored", files.size()));
    }

    private synchronized Reply message(Request request) throws Exception {
        String questionId = request.param("questionId");
        String messageId = request.param("questionMessagesId");
        if (questionId == null || questionId.isEmpty() || messageId == null || messageId.isEmpty()) {
            return Reply.plat(MISSING_QUESTION, null, "no question");
        }
        messages.add(questionId + "/" + messageId);
        return Reply.plat(new JSONObject().put("messages", messages.size()));
    }

    /**
     * Any file under cdn/: the bytes 0..255 repeated, param size long (256 KiB when absent), sent
     * after param wait milliseconds (a slow CDN).
     */
    private Reply cdn(Request request) throws InterruptedException {
        String size = request.param("size");
        String wait = request.param("wait");
        if (wait != null) {
            Thread.sleep(Long.parseLong(wait));
        }
        byte[] bytes = new byte[size == null ? DEFAULT_CDN_BYTES : Integer.parseInt(size)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        return new Reply(200, "application/octet-stream", bytes);
    }

    public synchronized int fileCount() {
        return files.size();
    }

    /** The non-empty lines of every stored file. */
    public synchronized List<String> reportLines() {
        List<String> lines = new ArrayList<>();
        for (String file : files) {
            for (String line : file.split("\\R")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }
}
