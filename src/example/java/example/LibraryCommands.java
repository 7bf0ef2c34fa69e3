/*
 * Registers text commands that each drive one library piece and print what it returns. Every
 * handler parses its own argument string and prints through ExampleSession.print. Two pieces of
 * state last for the whole session: STORE keeps values between store put and store get, and
 * LOGGERS keeps each configured JUL logger. The watchdog command ties together three threads of
 * work: a busy loop on the calling thread that moves Robolectric's clock, a poller thread that
 * captures the stack, and the main looper, which is idled once the loop ends.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;

import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.common.utils.Base642;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import app.diagnostics.Compressor;
import app.diagnostics.CompressorFactory;
import app.diagnostics.PersistentStore;
import app.diagnostics.StallWatchdog;
import app.executor.IoExecutor;
import app.executor.MessageExecutor;
import app.executor.SingleExecutor;
import app.log.LogSink;
import app.log.LoggerFactory;
import app.media.ImageUtils;
import app.trace.StackSnapshot;
import notch.NotchAdapter;
import notch.NotchManager;

/**
 * The example host's commands for the library pieces: compression, the persistent store, the
 * main-thread stall watchdog, the notch check, base64, logging, image sizes, the thread pools and
 * the channel info JSON.
 */
final class LibraryCommands {

    /** The store that "store put" fills and "store get" reads, kept for the session. */
    private static final ExampleStore STORE = new ExampleStore();

    /** JUL loggers that "log" has given a printing handler, held so they stay configured. */
    private static final Map<String, Logger> LOGGERS = new HashMap<>();

    private LibraryCommands() {
    }

    /**
     * Only notch and image-size use the session, for the game activity; the other handlers ignore
     * it.
     */
    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("compress", (s, args) -> compress(args));
        commands.put("store", (s, args) -> store(args));
        commands.put("watchdog", (s, args) -> watchdog(Long.parseLong(args.trim())));
        commands.put("notch", (s, args) -> {
            NotchAdapter adapter = NotchManager.getInstance().getAdapter();
            // The adapter's class name is printed with the info, which shows the adapter
            // NotchManager picked for this device.
            adapter.checkNotch(s.game, info -> ExampleSession.print("onNotchReady",
                    adapter.getClass().getSimpleName(), info));
        });
        commands.put("base64", (s, args) -> base64(args));
        commands.put("log", (s, args) -> log(args));
        commands.put("image-size", (s, args) -> {
            // The path becomes a file URI, read once for the raw bounds and once for the size
            // ImageUtils scales it to for the game.
            Uri uri = Uri.fromFile(new File(args.trim()));
            Point bounds = ImageUtils.getImageBounds(s.game.getContentResolver(), uri);
            Point scaled = ImageUtils.getScaledSize(s.game, uri);
            ExampleSession.print("image-size", args.trim(), "bounds", bounds.x + "x" + bounds.y,
                    "scaled", scaled.x + "x" + scaled.y);
        });
        commands.put("pool", (s, args) -> pool(args));
        commands.put("channel-info", (s, args) -> channelInfo(args.trim()));
    }

    /**
     * pool io|single|message N: runs N tasks on that pool, each standing for 20 ms of blocking work,
     * and prints the thread each ran on (with its priority on the message pool), in the order they ran.
     */
    private static void pool(String args) throws InterruptedException {
        String[] parts = args.trim().split("\\s+");
        // An unknown pool name leaves pool null, and the usage line is printed for that as well as
        // for a missing count.
        Executor pool = parts[0].equals("io") ? IoExecutor.getInstance() : parts[0].equals("single") ? SingleExecutor.getInstance()
                : parts[0].equals("message") ? MessageExecutor.getInstance() : null;
        if (pool == null || parts.length < 2) {
            ExampleSession.print("pool", "usage: pool io|single|message N");
            return;
        }
        int n = Integer.parseInt(parts[1]);
        // Tasks add from pool threads at the same time, so the list is synchronized; its order is
        // the order the tasks started running.
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(n);
        for (int i = 1; i <= n; i++) {
            // A fresh final copy of i is needed because the lambda cannot capture the loop
            // variable.
            int task = i;
            pool.execute(() -> {
                Thread thread = Thread.currentThread();
                ran.add("task " + task + " on " + thread.getName() + (parts[0].equals("message") ? " priority " + thread.getPriority() : ""));
                try {
                    // The 20 ms of blocking keeps a task on its thread long enough for a pool with
                    // several threads to spread the tasks out.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // On interrupt the flag is set again and the latch is still counted down.
                    Thread.currentThread().interrupt();
                }
                done.countDown();
            });
        }
        // Waits at most 10 s; false means some tasks had not finished, and what did run is still
        // printed.
        boolean all = done.await(10, TimeUnit.SECONDS);
        // Copying takes a single snapshot, so tasks that finish after a timeout cannot change the
        // list during the loop.
        for (String line : new ArrayList<>(ran)) {
            ExampleSession.print("pool", parts[0], line);
        }
        ExampleSession.print("pool", parts[0], all ? "all " + n + " ran" : "not all ran in 10 s");
    }

    /** channel-info JSON: SdkChannelInfo.parseJson, the fields it read, and buildJson of the result. */
    private static void channelInfo(String json) {
        SdkChannelInfo info = SdkChannelInfo.parseJson(json);
        ExampleSession.print("channel-info", "thirdSecret", info.getThirdSecret(), "thirdToken", info.getThirdToken(),
                "thirdName", info.getThirdName(), "thirdUserId", info.getThirdUserId(), "avatarUrl", info.getAvatarUrl(),
                "avatarWidth", info.getAvatarWidth(), "avatarHeight", info.getAvatarHeight(), "gender", info.getGender());
        ExampleSession.print("channel-info", "buildJson", SdkChannelInfo.buildJson(info));
    }

    /** compress zip|gzip TEXT: sizes before and after, and the text decompressed again. */
    private static void compress(String args) throws Exception {
        String[] parts = args.trim().split(" ", 2);
        // The names map to the numbers CompressorFactory.create takes, with 0 for any other name;
        // a null compressor is reported as unknown.
        Compressor compressor = CompressorFactory.create("zip".equals(parts[0]) ? 1 : "gzip".equals(parts[0]) ? 2 : 0);
        if (compressor == null) {
            ExampleSession.print("compress", "unknown type", parts[0]);
            return;
        }
        // With no text an empty array is compressed, so the round trip prints an empty string.
        byte[] input = (parts.length > 1 ? parts[1] : "").getBytes(StandardCharsets.UTF_8);
        byte[] packed = compressor.compress(input);
        byte[] back = compressor.decompress(packed);
        ExampleSession.print("compress", parts[0], "in", input.length, "bytes", "out", packed.length, "bytes",
                "round trip:", new String(back, StandardCharsets.UTF_8));
    }

    /** store put KEY VALUE (prints the encoded bytes) / store get KEY (prints the decoded value). */
    private static void store(String args) throws Exception {
        // The limit of 3 keeps spaces in the value: "put a b c" stores "b c" under a. A get with
        // extra words has three parts and gets the usage line.
        String[] parts = args.trim().split(" ", 3);
        if ("put".equals(parts[0]) && parts.length == 3) {
            STORE.put(parts[1], parts[2]);
            ExampleSession.print("store", "put", parts[1], "bytes", hex(STORE.bytes(parts[1])));
        } else if ("get".equals(parts[0]) && parts.length == 2) {
            // A missing key prints the default, the empty string.
            ExampleSession.print("store", "get", parts[1], "->", STORE.get(parts[1], ""));
        } else {
            ExampleSession.print("store", "usage: store put KEY VALUE | store get KEY");
        }
    }

    /**
     * watchdog MS: starts a StallWatchdog on the main thread's handler, then keeps the main thread
     * busy for MS while another thread polls it and takes the main thread's stack once it counts as
     * stalled. Robolectric's uptime clock only moves when told, so the busy loop keeps it in step
     * with real time.
     */
    private static void watchdog(long stallMs) throws Exception {
        // The constructor is not public, so it is reached by reflection and made accessible first.
        Constructor<StallWatchdog> constructor =
                StallWatchdog.class.getDeclaredConstructor(android.os.Handler.class, String.class, long.class);
        constructor.setAccessible(true);
        StallWatchdog watchdog = constructor.newInstance(new android.os.Handler(Looper.getMainLooper()), "example", stallMs);
        watchdog.start();
        AtomicBoolean done = new AtomicBoolean();
        AtomicBoolean stalled = new AtomicBoolean();
        // The poller checks every 50 ms, and the stalled flag makes sure captureStack runs at most
        // once.
        Thread poller = new Thread(() -> {
            while (!done.get()) {
                if (!stalled.get() && watchdog.isStalled()) {
                    stalled.set(true);
                    watchdog.captureStack();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        poller.start();
        long start = System.currentTimeMillis();
        long advanced = 0;
        // Every 20 ms the clock catches up with real time, capped at stallMs, so it moves by
        // exactly stallMs in total: with 100 ms it steps to about 20, 40, 60, 80, then 100.
        while (advanced < stallMs) {
            Thread.sleep(20);
            long elapsed = Math.min(System.currentTimeMillis() - start, stallMs);
            ShadowSystemClock.advanceBy(Duration.ofMillis(elapsed - advanced));
            advanced = elapsed;
        }
        ExampleSession.print("watchdog", "main thread busy", stallMs, "ms", "elapsedSinceStart",
                watchdog.elapsedSinceStart(), "stalled", watchdog.isStalled());
        // Idling the main looper runs what the watchdog posted, after which it is expected to
        // report no stall.
        shadowOf(Looper.getMainLooper()).idle();
        done.set(true);
        // The poller is stopped and joined before the snapshots are taken, so a capture cannot
        // still be running.
        poller.join();
        List<StackSnapshot> snapshots = watchdog.takeUnreported(0);
        ExampleSession.print("watchdog", "after the post ran: stalled", watchdog.isStalled(), "snapshots", snapshots.size());
        for (StackSnapshot snapshot : snapshots) {
            ExampleSession.print("watchdog", "stack of thread", snapshot.getThreadName(), "at", snapshot.getTimestamp());
            // The stack is one string with a frame per line, printed one line per frame.
            for (String frame : snapshot.getStack().split("\n")) {
                ExampleSession.print("  at", frame);
            }
        }
    }

    /** base64 encode TEXT / base64 decode TEXT (null when TEXT is not base64). */
    private static void base64(String args) {
        String[] parts = args.trim().split(" ", 2);
        String text = parts.length > 1 ? parts[1] : "";
        // Every mode other than "encode" decodes, and a missing text counts as empty.
        if ("encode".equals(parts[0])) {
            ExampleSession.print("base64", "encode", text, "->", Base642.encode(text.getBytes(StandardCharsets.UTF_8)));
        } else {
            byte[] decoded = Base642.decode(text);
            ExampleSession.print("base64", "decode", text, "->", decoded == null ? null : new String(decoded, StandardCharsets.UTF_8));
        }
    }

    /**
     * log NAME MESSAGE: logs MESSAGE at debug level through the sink LoggerFactory gives for NAME;
     * the JUL logger of that name prints every record it receives.
     */
    private static void log(String args) {
        String[] parts = args.trim().split(" ", 2);
        // A name seen before reuses its logger, so it never gets a second printing handler.
        Logger logger = LOGGERS.computeIfAbsent(parts[0], name -> {
            Logger jul = Logger.getLogger(name);
            // Level ALL lets the debug records through the JUL logger's own level check.
            jul.setLevel(Level.ALL);
            // Without parent handlers each record prints only through the handler below and not
            // also through the root logger's handlers.
            jul.setUseParentHandlers(false);
            jul.addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    ExampleSession.print("publish", record.getLevel(), record.getLoggerName(), record.getMessage());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            return jul;
        });
        LogSink sink = LoggerFactory.getLogger(logger.getName(), null);
        sink.setTag(parts[0]);
        // The message is empty when none was given after the name.
        sink.debug(LibraryCommands.class.getName(), "log", parts.length > 1 ? parts[1] : "");
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints each byte as two hex digits, with negative bytes taken as unsigned: -1
            // becomes ff.
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /** A PersistentStore in byte mode whose encoded values can be shown. */
    private static final class ExampleStore extends PersistentStore {
        ExampleStore() {
            // initByteStore switches the store to byte mode, so values land in byteStore, which
            // bytes reads back without decoding.
            initByteStore();
        }

        byte[] bytes(String key) {
            return byteStore.get(key);
        }
    }
}
