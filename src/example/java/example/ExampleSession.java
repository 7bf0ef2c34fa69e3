/*
 * Drives the example as a single Robolectric test. run starts StubServer, points the SDK's SafeApi
 * and BlocApi at it, creates the application and the game, registers every command group, and then
 * reads standard input. Each line is dispatched to its command and followed by settle. print is
 * the only output path; it stamps lastOutput, which settle counts as activity, so output from
 * background threads keeps settle waiting. dump lists every window root that WindowManagerGlobal
 * holds.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

/**
 * The example host's loop, run under Robolectric by {@link ExampleHost} (its name keeps surefire
 * from picking it up as a test). It starts the stand-in server, points the SDK at it, creates
 * {@link ExampleGame}, then runs one command per input line until the input ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureSystem.FramePlanes.class)
public class ExampleSession {

    /** One command of the example host; args is the rest of the line. */
    public interface Command {
        void run(ExampleSession session, String args) throws Exception;
    }

    /**
     * Volatile because print may run on other threads while settle reads it.
     */
    private static volatile long lastOutput;

    public StubServer server;
    public ExampleGame game;
    private final Map<String, Command> commands = new TreeMap<>();

    /** Prints one line: the parts joined by spaces. */
    public static synchronized void print(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            // No separator precedes the first part, so print("server", "bloc/x", 2) prints "server
            // bloc/x 2".
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        System.out.println(line);
        System.out.flush();
        lastOutput = System.currentTimeMillis();
    }

    private void registerCommands() {
        commands.put("config", (s, args) -> {
            // Whitespace-separated pairs become one per line: "config A=1 B=2" sets "A=1\nB=2".
            CALVERO.getInstance().setConfigProperties(args.trim().replaceAll("\\s+", "\n"));
            print("config", args.trim());
        });
        commands.put("dump", (s, args) -> dump());
        PlatformCommands.register(commands);
        // commands is a TreeMap, so a group that puts a name already used replaces the earlier
        // command.
        BlocCommands.register(commands);
        LibraryCommands.register(commands);
        BdcCommands.register(commands);
        NetCommands.register(commands);
        VoiceCommands.register(commands);
        WebCommands.register(commands);
        PanelCommands.register(commands);
        ShareCommands.register(commands);
        ComposerCommands.register(commands);
        FloatCommands.register(commands);
        MediaCommands.register(commands);
    }

    @Test
    public void run() throws Exception {
        server = StubServer.start();
        // BlocApi is the server's base URL followed by "bloc/", so SDK requests reach the server
        // under that prefix.
        CALVERO.getInstance().setConfigProperties("SafeApi=" + server.baseUrl() + "\nBlocApi=" + server.baseUrl() + "bloc/");
        // The application-level setup runs before the game activity exists, so it precedes the
        // game's first onStart.
        CALVERO.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume.
        game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        registerCommands();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with "#" are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Only a space separates the name. "bloc-event login {}" gives the name "bloc-event"
            // and the args "login {}", while a tab stays part of the name.
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String args = space < 0 ? "" : line.substring(space + 1);
            Command command = commands.get(name);
            if (command == null) {
                print("error unknown command:", name);
                continue;
            }
            try {
                command.run(this, args);
            } catch (Exception e) {
                print("error", name + ":", e);
            }
            // Settling also runs after a failed or unknown-free command, so leftover work finishes
            // before the next line.
            settle();
        }
    }

    /** Runs the main looper until nothing has happened for a while (posts from other threads included). */
    public void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        long busy = start;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Stops once 400 ms pass after both the last main-looper work and the last print, or after
        // 15 s in total. With nothing pending and no output, it returns after about 400 ms.
        while (System.currentTimeMillis() - Math.max(busy, lastOutput) < 400 && System.currentTimeMillis() - start < 15000) {
            if (!main.isIdle()) {
                main.idle();
                busy = System.currentTimeMillis();
            }
            // Sleeping lets other threads post work or print before the next check.
            Thread.sleep(10);
        }
    }

    /** Prints the activity's views and every window the SDK added: class, id name, text, visibility. */
    public void dump() throws Exception {
        View decor = game.getWindow().getDecorView();
        for (View root : rootViews()) {
            // The game's decor is printed from its content view. Every other root is a window
            // added through WindowManager and is labeled with its layout title, or an empty title
            // when it has no params.
            if (root == decor) {
                print("activity", game.getClass().getSimpleName());
                dump(decor.findViewById(android.R.id.content), 1);
            } else {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                print("window", params == null ? "" : params.getTitle());
                View content = root.findViewById(android.R.id.content);
                dump(content != null ? content : root, 1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static List<View> rootViews() throws Exception {
        // Reads the hidden mViews list of WindowManagerGlobal by reflection. It holds the root
        // view of every window added, and the live list is returned.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return (List<View>) views.get(instance);
    }

    private static void dump(View view, int depth) {
        // Each depth level indents by two spaces; window contents start at depth 1.
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id with no resource entry, such as one
                // generated at runtime, so the numeric id is printed instead.
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" id=").append(view.getId());
            }
        }
        // A TextView's text is printed only when it is non-empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        int visibility = view.getVisibility();
        line.append(visibility == View.VISIBLE ? " visible" : visibility == View.INVISIBLE ? " invisible" : " gone");
        print(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }
}
