/*
 * Stand-in for the community server's paths of the post composer, which can't be reached here:
 * USER_INFO, GAME_INFO, PIC_LIST and POST_TALK (signed like every community request, see
 * BlocRoutes.add) and the picture upload bloc/upload (the multipart POST of the Qiniu stand-in m2.k_2).
 * A role's token (BlocRoutes.tokens) opens them. The server keeps the upload tokens it gave, the
 * files uploaded under their keys and the posts; categories come from its own table.
 */
package stubserver;

import app.screenshot.HexDigest;
import org.jar.bloc.api.ApiConfig.Endpoint;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ComposerRoutes {

    /** The board every game has; clients show it first by themselves, so it is not listed. */
    static final String GENERAL_BOARD = "1";
    /** Categories per game: talk id, name, whether it is a picture board. */
    static final Map<String, List<String[]>> CATEGORIES = Map.of(
            "1001", List.of(new String[]{"2", "Guides", "0"}, new String[]{"3", "Screenshots", "1"}, new String[]{"4", "Team up", "0"}),
            "1002", List.of(new String[]{"2", "News", "0"}, new String[]{"5", "Fan art", "1"}));
    /** Games whose users may post videos. */
    static final Set<String> VIDEO_GAMES = Set.of("1001");

    /** Upload tokens given by GAME_INFO to "game/uid". */
    static final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    /** Uploaded files by key. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Accepted posts: id, game, uid, subject, content, talk_ids, pictures. */
    public static final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    private static final AtomicInteger counter = new AtomicInteger();

    static void register(StubServer server) {
        BlocRoutes.add(server, Endpoint.USER_INFO, ComposerRoutes::userInfo);
        BlocRoutes.add(server, Endpoint.GAME_INFO, ComposerRoutes::gameInfo);
        BlocRoutes.add(server, Endpoint.PIC_LIST, ComposerRoutes::picList);
        BlocRoutes.add(server, Endpoint.POST_TALK, ComposerRoutes::postTalk);
        server.route("bloc/upload", ComposerRoutes::upload);
    }

    /** The answer with the envelope and the body's code and message alike. */
    private static JSONObject answer(int code, String message) throws Exception {
        return new JSONObject().put("r_code", code).put("r_msg", message).put("code", code).put("msg", message)
                .put("status", code == 0 ? "ok" : "fail").put("time", System.currentTimeMillis() / 1000);
    }

    /** "game/uid" of the token when it is the game's; null when not. */
    private static String user(StubServer.Request request, String game) {
        String user = BlocRoutes.tokens.get(String.valueOf(request.param("sdk_token")));
        return user != null && user.startsWith(game + "/") ? user : null;
    }

    /** What the user may post: videos in the games that allow them. */
    private static JSONObject userInfo(StubServer.Request request, String game) throws Exception {
        if (user(request, game) == null) {
            return answer(401, "not logged in");
        }
        return answer(0, "ok").put("data", new JSONObject().put("auth_list",
                new JSONObject().put("bbs_up_video", VIDEO_GAMES.contains(game) ? "1" : "")));
    }

    /** The user's id and a token for uploading pictures under bbs_user/<uid>/. */
    private static JSONObject gameInfo(StubServer.Request request, String game) throws Exception {
        String user = user(request, game);
        if (user == null) {
            return answer(401, "not logged in");
        }
        String token = "up" + counter.incrementAndGet() + "-" + Integer.toHexString(user.hashCode());
        uploadTokens.put(token, user);
        return answer(0, "ok").put("data", new JSONObject().put("token", token).put("user_id", uid(user)));
    }

    /** The game's categories; is_pic 1 lists only the picture boards. */
    private static JSONObject picList(StubServer.Request request, String game) throws Exception {
        if (user(request, game) == null) {
            return answer(401, "not logged in");
        }
        boolean pictures = "1".equals(request.param("is_pic"));
        JSONArray all = new JSONArray();
        for (String[] category : CATEGORIES.getOrDefault(game, List.of())) {
            if (!pictures || category[2].equals("1")) {
                all.put(new JSONObject().put("talk_id", category[0]).put("name", category[1]));
            }
        }
        return answer(0, "ok").put("data", new JSONObject().put("all", all));
    }

    /** Keeps the post: content required, categories the game's, pictures uploaded by this user. */
    private static JSONObject postTalk(StubServer.Request request, String game) throws Exception {
        String user = user(request, game);
        if (user == null) {
            return answer(401, "not logged in");
        }
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return answer(3, "content required");
        }
        List<String> talkIds = indexed(request, "talk_id");
        for (String talkId : talkIds) {
            if (!talkId.equals(GENERAL_BOARD) && CATEGORIES.getOrDefault(game, List.of()).stream().noneMatch(c -> c[0].equals(talkId))) {
                return answer(4, "unknown category " + talkId);
            }
        }
        List<String> pictures = indexed(request, "picture");
        for (String key : pictures) {
            if (!files.containsKey(key) || !key.startsWith("bbs_user/" + uid(user) + "/")) {
                return answer(5, "picture not uploaded: " + key);
            }
        }
        int id = counter.incrementAndGet();
        posts.add(new JSONObject().put("id", id).put("game", game).put("uid", uid(user))
                .put("subject", request.params.getOrDefault("subject", "")).put("content", content)
                .put("talk_ids", new JSONArray(talkIds)).put("pictures", new JSONArray(pictures)));
        return answer(0, "ok").put("data", new JSONObject().put("post_id", id));
    }

    /** The values of name[0], name[1], ... in order. */
    private static List<String> indexed(StubServer.Request request, String name) {
        List<String> values = new ArrayList<>();
        for (int i = 0; request.param(name + "[" + i + "]") != null; i++) {
            values.add(request.param(name + "[" + i + "]"));
        }
        return values;
    }

    private static String uid(String user) {
        return user.substring(user.indexOf('/') + 1);
    }

    /** The upload: a known upload token, a key below the token's user, a file; the file is kept under the key. */
    private static StubServer.Reply upload(StubServer.Request request) throws Exception {
        String user = uploadTokens.get(String.valueOf(request.param("token")));
        if (user == null) {
            return uploadError(401, "bad token");
        }
        String key = request.param("key");
        if (key == null || !key.startsWith("bbs_user/" + uid(user) + "/")) {
            return uploadError(403, "key not allowed");
        }
        Map<String, byte[]> parts = request.files.get("file");
        if (parts == null || parts.isEmpty()) {
            return uploadError(400, "no file");
        }
        byte[] bytes = parts.values().iterator().next();
        files.put(key, bytes);
        return StubServer.Reply.json(new JSONObject().put("key", key).put("hash", HexDigest.digest("SHA-1", bytes)));
    }

    private static StubServer.Reply uploadError(int status, String error) throws Exception {
        return new StubServer.Reply(status, "application/json", new JSONObject().put("error", error).toString().getBytes("UTF-8"));
    }
}
