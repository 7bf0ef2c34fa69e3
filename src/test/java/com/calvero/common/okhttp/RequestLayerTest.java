/*
 * Drives BaseModel and OkHttpManager over real HTTP against a StubServer that is started for each
 * test. setUp puts the server's base URL into CALVERO's SafeApi setting before the application is
 * created. Each request reports to a Recorder, a BaseCallback that logs "ok" or "fail <code>
 * <reason>" and keeps the last result. Callbacks arrive from other threads and through the main
 * looper, so each test polls with await, which idles the main looper, until the expected number of
 * calls is in. The echo route answers with the method, content type and parameters it received,
 * which shows how each verb is encoded.
 */
package com.calvero.common.okhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvero.client.api.CALVERO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import testsupport.Looping;
import stubserver.StubServer;

/**
 * The request layer as the program uses it (BaseModel, OkHttpManager) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Started fresh in setUp; tests that need other paths add routes to it.
     */
    private StubServer server;

    /** What a BaseCallback received: "ok <result>" or "fail <code> <reason>". */
    private static class Recorder extends BaseCallback {
        /**
         * Appended only under the Recorder's lock; tests read entries only after count() shows
         * they are there.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * volatile so that the test thread sees the object set on the callback thread.
         */
        volatile JSONObject result;

        Recorder() {
            super(RuntimeEnvironment.getApplication(), false);
        }

        @Override
        protected synchronized void onSuccess(JSONObject responseData) {
            // Stores the result before logging "ok", so once count() reaches 1 the result is
            // readable.
            result = responseData;
            calls.add("ok");
        }

        @Override
        public synchronized void onFailure(int errorCode, String responseMsg) {
            // The base failure handling runs first; the entry is logged after it.
            super.onFailure(errorCode, responseMsg);
            calls.add("fail " + errorCode + " " + responseMsg);
        }

        /**
         * Synchronized like the writers, so polling from the test thread sees each append.
         */
        synchronized int count() {
            return calls.size();
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server is started first because its base URL is only known once it runs; the SafeApi
        // setting is then made before onApplicationCreate.
        server = StubServer.start();
        CALVERO.getInstance().setConfigProperties("SafeApi=" + server.baseUrl());
        CALVERO.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        // Echoes the request in the platform envelope; param fail=<code> answers that code.
        server.route("test/okhttp/echo", request -> {
            // fail=7 answers platform code 7 with reason "refused"; a non-numeric value makes
            // Integer.parseInt throw inside the handler.
            if (request.param("fail") != null) {
                return StubServer.Reply.plat(Integer.parseInt(request.param("fail")), null, "refused");
            }
            JSONObject result = new JSONObject();
            result.put("method", request.method);
            // Header names are looked up in lower case; a request with no content-type header
            // gives an empty string.
            result.put("type", request.headers.getOrDefault("content-type", ""));
            result.put("params", new JSONObject(request.params));
            return StubServer.Reply.plat(result);
        });
    }

    /**
     * Ten seconds per wait, with an empty detail, so a timeout reads just "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Looping.until(done, 10_000, "");
    }

    /**
     * Pairs up alternate arguments: params("a", "1 2") gives {a="1 2"}; an odd count reads past
     * the array end and throws.
     */
    private static Map<String, Object> params(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void platEnvelope_code0GivesResult_otherCodeGivesCodeAndReason() throws Exception {
        Recorder ok = new Recorder();
        // The space in "1 2" checks that the query value reaches the server decoded.
        new BaseModel().get("test/okhttp/echo", params("a", "1 2"), ok);
        Recorder refused = new Recorder();
        new BaseModel().get("test/okhttp/echo", params("fail", "7"), refused);
        // Both requests are in flight at once; the wait ends only when each Recorder has one
        // entry.
        await(() -> ok.count() == 1 && refused.count() == 1);

        assertEquals("ok", ok.calls.get(0));
        assertEquals("GET", ok.result.getString("method"));
        assertEquals("1 2", ok.result.getJSONObject("params").getString("a"));
        // Code 7 is not 0, so the callback gets the envelope's code and reason instead of a
        // result.
        assertEquals("fail 7 refused", refused.calls.get(0));
    }

    @Test
    public void post_isForm_delete_isJsonDelete() throws Exception {
        Recorder post = new Recorder();
        new BaseModel().post("test/okhttp/echo", params("k", "v"), post);
        Recorder delete = new Recorder();
        new BaseModel().delete("test/okhttp/echo", params("k", "w"), delete);
        await(() -> post.count() == 1 && delete.count() == 1);

        assertEquals("POST", post.result.getString("method"));
        // startsWith, since a charset may follow the media type.
        assertTrue(post.result.getString("type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("v", post.result.getJSONObject("params").getString("k"));
        assertEquals("DELETE", delete.result.getString("method"));
        // DELETE sends its parameters as a JSON body, yet the echo still reports "w" under params.
        assertTrue(delete.result.getString("type").startsWith("application/json"));
        assertEquals("w", delete.result.getJSONObject("params").getString("k"));
    }

    @Test
    public void outsideReply_keepsItsNestedObjects() throws Exception {
        // A text reply that wraps JSON in cb(...), not the platform envelope.
        server.route("test/okhttp/jsonp", request -> StubServer.Reply.text(200, "cb({\"ip\":\"1.2.3.4\",\"geo\":{\"country\":\"DE\"}})"));
        Recorder recorder = new Recorder();
        // getIp takes a full URL rather than a path under SafeApi.
        new BaseModel().getIp(server.baseUrl() + "test/okhttp/jsonp", null, recorder);
        await(() -> recorder.count() == 1);

        assertEquals("ok", recorder.calls.get(0));
        // The nested geo object must come through as a JSONObject, neither flattened nor dropped.
        assertEquals("DE", recorder.result.getJSONObject("geo").getString("country"));
    }

    @Test
    public void nonSuccessStatus_isRetriedThreeTimesOnEveryCall_thenFails301() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        server.route("test/okhttp/broken", request -> {
            hits.incrementAndGet();
            return StubServer.Reply.text(503, "busy");
        });
        // Each call hits the route four times (once plus three retries), and the count does not
        // carry over between calls: hits is 4 after call 1 and 8 after call 2.
        for (int call = 1; call <= 2; call++) {
            Recorder recorder = new Recorder();
            new BaseModel().get("test/okhttp/broken", null, recorder);
            await(() -> recorder.count() == 1);
            // A 503 that persists through the retries is reported as -301 with this message, not
            // as the HTTP status.
            assertEquals("fail -301 Server Connection Response Failure!", recorder.calls.get(0));
            assertEquals(4 * call, hits.get());
        }
    }

    @Test
    public void downloadFile_reportsProgressTo30_andFinishesWithTheFile() throws Exception {
        // (byte) i wraps every 256, which gives a repeating 0..255 pattern that the file
        // comparison checks byte for byte.
        byte[] content = new byte[10_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server.route("test/okhttp/file", request -> new StubServer.Reply(200, "application/octet-stream", content));
        File dir = Files.createTempDirectory("dl").toFile();
        List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
        List<Object> finished = Collections.synchronizedList(new ArrayList<>());
        OkHttpManager.getInstance().downloadFile(server.baseUrl() + "test/okhttp/file", dir.getPath(), "f.bin", null,
                System.currentTimeMillis(), new DownloadListener() {
                    @Override
                    public void onFailed(long progress) {
                        finished.add("failed at " + progress);
                    }

                    @Override
                    public void onFinished(File desFile, String text, long totalSize) {
                        finished.add(desFile);
                        finished.add(text);
                        finished.add(totalSize);
                    }

                    @Override
                    public void onProgressChanged(int status) {
                        statuses.add(status);
                    }
                });
        // Stops on success (three entries from onFinished) or on failure (a String first, from
        // onFailed), so a failed download ends the wait quickly and is caught by the first assert.
        await(() -> finished.size() == 3 || !finished.isEmpty() && finished.get(0) instanceof String);

        assertEquals(new File(dir, "f.bin"), finished.get(0));
        // The text argument is null for this download.
        assertNull(finished.get(1));
        assertEquals(10_000L, finished.get(2));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "f.bin").toPath()));
        // More than one progress status must arrive, starting below 30 and ending at exactly 30.
        assertTrue(statuses.size() > 1 && statuses.get(0) < 30);
        assertEquals(30, (int) statuses.get(statuses.size() - 1));
    }

    @Test
    public void cancelByTag_failsTheRunningCall() throws Exception {
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Holds the request until release counts down, so the call is still running when it is
        // cancelled; arrived tells the test that the request has reached the server.
        server.route("test/okhttp/slow", request -> {
            arrived.countDown();
            release.await(10, TimeUnit.SECONDS);
            return StubServer.Reply.plat("late");
        });
        try {
            Recorder recorder = new Recorder();
            new BaseModel().getWithTag("test/okhttp/slow", null, "tag-1", ModuleNames.safeApiModule, recorder);
            assertTrue(arrived.await(10, TimeUnit.SECONDS));
            // Cancelling only after the server has the request tests a running call, not a queued
            // one.
            OkHttpManager.getInstance().cancelByTag("tag-1");
            await(() -> recorder.count() == 1);
            // A cancelled call is reported as -300 with the connection-error message.
            assertEquals("fail -300 Server Connection Error!", recorder.calls.get(0));
        } finally {
            // Frees the blocked server thread even if an assert fails, so it doesn't hang for its
            // 10 seconds.
            release.countDown();
        }
    }
}
