/*
 * Drives the game's floating buttons from text commands in a Robolectric session. register puts
 * each handler into the session's command map. Each handler acts through SdkManager,
 * FloatWindowManager or made-up touch events, lets the session settle, then prints every float's
 * state through states. Floats are found by type name in FloatWindowManager, and their private
 * views, params and listeners are read by reflection through field, so the field names written
 * here must match the float classes. The shot command walks the capture path in order: menu click,
 * consent activity, capture service, mirror display, saved file, then the preview window.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.jar.bloc.BlocActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import app.floating.FloatWindowManager;
import app.floatview.FloatView;
import app.floatview.WindowFloatView;
import app.screenshot.CaptureService;
import app.screenshot.ScreenUtil;
import app.sdk.SdkManager;
import app.util.ServiceHolder;

/**
 * The floating buttons' commands: float show|hide, drag, wait, menu, shot, dictate; taps on a float
 * go through tap. After each one the state of every float made so far is printed ("float <type>
 * shown|hidden ..."). Robolectric has no screen capture: for shot the host plays the system's part,
 * the consent screen, the media projection service and the compositor ({@link CaptureSystem}).
 */
final class FloatCommands {

    /**
     * The type names FloatWindowManager.getFloat is asked for; states prints its lines in this
     * order, and drag only looks among these floats' content views.
     */
    static final String[] TYPES = {"window", "kefu", "hero", "phone", "voiceDictate"};

    /**
     * The text of the toast shot last printed, so a toast that ShadowToast still reports as the
     * latest is not printed again after a later shot.
     */
    private static String lastToast;

    /**
     * The dictation receiver goes into ServiceHolder.instance before the commands, so text handed
     * on by dictate has somewhere to be printed.
     */
    static void register(Map<String, ExampleSession.Command> commands) {
        // The game's receiver of dictated text.
        ServiceHolder.instance = text -> ExampleSession.print("dictation onResult", text);
        commands.put("float", FloatCommands::showOrHide);
        commands.put("drag", FloatCommands::drag);
        commands.put("wait", (s, args) -> {
            // The argument must be a whole number of milliseconds; anything else throws
            // NumberFormatException before any time passes.
            long ms = Long.parseLong(args.trim());
            runFor(ms);
            ExampleSession.print("waited", ms, "ms");
            states(s);
        });
        commands.put("menu", FloatCommands::menu);
        commands.put("shot", FloatCommands::shot);
        commands.put("dictate", FloatCommands::dictate);
    }

    /**
     * float show|hide|tap window|kefu|hero|phone|voiceDictate: SdkManager.logEvent shows a float,
     * setEntranceLabel hides it, tap is a finger's tap on it. The phone float shows when the server
     * offers it: the game comes to the front (onLifecycleEvent 1) and the SDK asks for its popup.
     */
    private static void showOrHide(ExampleSession s, String args) throws Exception {
        // parts[0] is the action and parts[1] the float type; a single word leaves parts[1]
        // missing, and the lookup throws ArrayIndexOutOfBoundsException.
        String[] parts = args.trim().split("\\s+");
        if (parts[0].equals("tap")) {
            FloatView floatView = FloatWindowManager.getInstance(s.game).getFloat(parts[1]);
            View content = floatView == null ? null : (View) field(floatView, "contentView");
            // A float counts as shown only while its content view has a parent, which is the same
            // test states uses.
            if (content == null || content.getParent() == null) {
                ExampleSession.print("float", parts[1], "not shown");
                return;
            }
            // The printed boolean is true only when the window's root took both the down and the
            // up event.
            ExampleSession.print("float", parts[1], "touched", touchTap(content));
            PanelCommands.afterPanel(s);
            // A tap may open an alert dialog; it is printed and dismissed, so the next command
            // starts with no dialog up.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                ExampleSession.print("dialog", shadowOf(dialog).getTitle(), "|", shadowOf(dialog).getMessage());
                dialog.dismiss();
            }
        } else if (parts[0].equals("show") && parts[1].equals("phone")) {
            SdkManager.onLifecycleEvent(s.game, 1);
        } else if (parts[0].equals("show")) {
            SdkManager.logEvent(s.game, parts[1]);
        } else {
            // Every action other than tap or show, including a misspelt one, falls through to
            // setEntranceLabel and hides the float.
            SdkManager.setEntranceLabel(s.game, parts[1]);
        }
        // Settling before states lets the show or hide reach the window manager, so the printed
        // shown or hidden is current.
        s.settle();
        states(s);
    }

    /** Runs the main looper for ms while the other threads (timers, savers) run as long. */
    static void runFor(long ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Time passes in slices of at most 50 ms. For ms = 120 the slices are 50, 50 and 20; for 0
        // or a negative value nothing runs.
        for (long done = 0; done < ms; done += 50) {
            long step = Math.min(50, ms - done);
            // The real sleep comes first, so background threads make progress before the main
            // looper runs the tasks due in that slice.
            Thread.sleep(step);
            main.idleFor(Duration.ofMillis(step));
        }
    }

    /** drag <x> <y>: a finger takes the front-most float at its middle and lets go at (x, y) on the screen. */
    private static void drag(ExampleSession s, String args) throws Exception {
        String[] parts = args.trim().split("\\s+");
        int x = Integer.parseInt(parts[0]);
        int y = Integer.parseInt(parts[1]);
        View root = null;
        // The outer loop follows the roots in window order and keeps overwriting root, so the last
        // matching root, the front-most float, is the one dragged.
        for (View view : ExampleSession.rootViews()) {
            for (String type : TYPES) {
                FloatView floatView = FloatWindowManager.getInstance(s.game).getFloat(type);
                if (floatView != null && field(floatView, "contentView") == view) {
                    root = view;
                }
            }
        }
        if (root == null) {
            ExampleSession.print("drag: no float shown");
            return;
        }
        // Events are built in screen coordinates, so the float's corner on the screen is needed
        // both for the start point and for shifting each event into the root's coordinates.
        int[] origin = windowOrigin(s.game, root);
        float fromX = origin[0] + root.getWidth() / 2f;
        float fromY = origin[1] + root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, origin, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Five moves at evenly spaced points, with the last exactly on the target. From (100, 200)
        // to (600, 200) x goes 200, 300, 400, 500, 600.
        for (int i = 1; i <= 5; i++) {
            touch(root, origin, down, MotionEvent.ACTION_MOVE, fromX + (x - fromX) * i / 5, fromY + (y - fromY) * i / 5);
        }
        // All events share the down time, so the window sees a single gesture ending at the
        // target.
        touch(root, origin, down, MotionEvent.ACTION_UP, x, y);
        ExampleSession.print("dragged from", (int) fromX, (int) fromY, "to", x, y);
        // The snap animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The settle after the fixed 400 ms idle lets any remaining posts run before the state
        // lines print.
        s.settle();
        states(s);
    }

    /** The window's top-left corner on the screen, from its gravity and offsets. */
    private static int[] windowOrigin(Activity activity, View root) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // With right gravity params.x counts from the right edge: screen width 1080, x = 20 and
        // width 100 give left = 960. Any other horizontal gravity takes params.x as the left edge,
        // and the vertical case works the same way with bottom gravity.
        int left = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                ? ScreenUtil.getScreenWidth(activity) - params.x - root.getWidth() : params.x;
        int top = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? ScreenUtil.getScreenHeight(activity) - params.y - root.getHeight() : params.y;
        return new int[]{left, top};
    }

    /** One touch event at a screen point, handed to the window's root in its own coordinates. */
    private static boolean touch(View root, int[] origin, long down, int action, float x, float y) {
        // Meta state 0 means no modifier keys; the event time is now, while the down time ties the
        // event to its gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Subtracting the origin turns a screen point into root coordinates: screen (1010, 300)
        // with origin (960, 250) becomes (50, 50).
        event.offsetLocation(-origin[0], -origin[1]);
        boolean taken = root.dispatchTouchEvent(event);
        // Recycling after dispatch returns the event to the pool, so it must not be used again
        // after this line.
        event.recycle();
        return taken;
    }

    /** A short touch in the middle of the view, through its window as a finger's (for views that take touches, not clicks). */
    static boolean touchTap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The origin is chosen so that the point (0, 0), once shifted by it, lands on the view's
        // middle in window coordinates: at (40, 60) with a view of 80x40 gives origin (-80, -80),
        // and (0, 0) becomes (80, 80).
        int[] origin = {-at[0] - view.getWidth() / 2, -at[1] - view.getHeight() / 2};
        long down = SystemClock.uptimeMillis();
        // The non-short-circuit & always sends the up, even when the down was refused, so the
        // window never keeps a half-finished touch.
        return touch(root, origin, down, MotionEvent.ACTION_DOWN, 0, 0) & touch(root, origin, down, MotionEvent.ACTION_UP, 0, 0);
    }

    /** menu home|publish|cut: clicks that button of the window float's open menu (they have no ids). */
    private static void menu(ExampleSession s, String args) throws Exception {
        // The panel and window lines print only when a button was really clicked; a closed menu or
        // a hidden button prints its own reason instead.
        if (clickMenuButton(s, args.trim())) {
            PanelCommands.afterPanel(s);
            windows(s);
            states(s);
        }
    }

    private static boolean clickMenuButton(ExampleSession s, String name) throws Exception {
        FloatView floatView = FloatWindowManager.getInstance(s.game).getFloat("window");
        // The menu counts as open while its rootView is attached to a window.
        View menu = floatView == null ? null : (View) field(floatView, "rootView");
        if (menu == null || menu.getParent() == null) {
            ExampleSession.print("menu: not open");
            return false;
        }
        // Each button exists twice, one per side, in fields named name plus side: "cut" with the
        // float on the right reads the field cutRight.
        String side = ((WindowFloatView) floatView).isRightSide() ? "Right" : "Left";
        // A name with no such field makes field throw NoSuchFieldException, which leaves the
        // command.
        View button = (View) field(floatView, name + side);
        if (button.getParent() == null) {
            ExampleSession.print("menu", name, "not shown");
            return false;
        }
        // performClick returns whether the button had a click listener to call, and that is what
        // gets printed.
        ExampleSession.print("menu", name + side, "clicked", button.performClick());
        return true;
    }

    /**
     * shot granted|denied: the menu's screenshot button (the menu is opened first when closed),
     * then the capture consent is answered.
     */
    private static void shot(ExampleSession s, String args) throws Exception {
        // Any argument other than "granted" answers the consent as denied.
        boolean granted = args.trim().equals("granted");
        Application app = RuntimeEnvironment.getApplication();
        FloatView floatView = FloatWindowManager.getInstance(s.game).getFloat("window");
        if (floatView == null) {
            ExampleSession.print("shot: no window float");
            return;
        }
        View menu = (View) field(floatView, "rootView");
        // A closed menu is opened with a finger's tap on the float's container, and the settle
        // lets the menu attach before clickMenuButton checks it.
        if (menu.getParent() == null) {
            ExampleSession.print("tap float", touchTap((View) field(floatView, "container")));
            s.settle();
        }
        if (!clickMenuButton(s, "cut")) {
            return;
        }
        s.settle();
        // The cut button is expected to start an activity on the game; when nothing was started,
        // the consent part is skipped.
        Intent started = shadowOf(s.game).getNextStartedActivity();
        if (started != null) {
            ExampleSession.print("started", started.getComponent().getShortClassName(), "mode", started.getIntExtra(".mode", -1));
            // setup runs the activity up to resumed, and by then it has asked for the consent
            // screen that the next line reads.
            ActivityController<BlocActivity> controller = Robolectric.buildActivity(BlocActivity.class, started).setup();
            BlocActivity bloc = controller.get();
            ShadowActivity.IntentForResult consent = shadowOf(bloc).getNextStartedActivityForResult();
            ExampleSession.print("BlocActivity asks", consent.intent.getComponent().flattenToShortString(), "request", consent.requestCode,
                    "answered", granted ? "granted" : "denied");
            // The answer arrives as the activity result: RESULT_OK with CaptureSystem's answer
            // intent when granted, RESULT_CANCELED with no data when denied.
            shadowOf(bloc).receiveResult(consent.intent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    granted ? CaptureSystem.grantedAnswer() : null);
            ExampleSession.print("BlocActivity finishing", bloc.isFinishing());
            // The activity is taken through the rest of its lifecycle here so it is not left
            // running for later commands.
            controller.pause().stop().destroy();
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            ExampleSession.print("started service", service.getComponent().getShortClassName());
            // The service is created and sent one start command with no flags and start id 1, as
            // the system would do for the intent it was started with.
            ServiceController<CaptureService> capture = Robolectric.buildService(CaptureService.class, service).create().startCommand(0, 1);
            ExampleSession.print("service in foreground", shadowOf(capture.get()).getLastForegroundNotification() != null);
            // The mirror display is made; the compositor puts the screen into it.
            shadowOf(Looper.getMainLooper()).idle();
            // postFrame gives back the mirror display, or null when none was made, and the print
            // handles both.
            android.hardware.display.VirtualDisplay display = CaptureSystem.postFrame();
            ExampleSession.print("mirror display", display == null ? null : display.getDisplay().getName() + " "
                    + display.getDisplay().getWidth() + "x" + display.getDisplay().getHeight());
            // 300 ms of real and looper time let the saver write the file and the service stop
            // itself.
            runFor(300);
            Intent stopped = shadowOf(app).getNextStoppedService();
            ExampleSession.print("service stopped", stopped != null);
            if (stopped != null) {
                // The service is destroyed only after it asked to stop, as the system would do.
                capture.destroy();
            }
        }
        // The saver's result reaches the main looper: the preview is laid over the screen.
        for (long start = System.currentTimeMillis(); shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() - start < 3000; ) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        printShot(s);
        // The preview's picture loads (Picasso); then the preview goes and the composer opens.
        for (long start = System.currentTimeMillis(); preview() != null && System.currentTimeMillis() - start < 20000; ) {
            s.settle();
        }
        PanelCommands.afterPanel(s);
        windows(s);
        // getTextOfLatestToast can return the same toast as an earlier shot, so the text is
        // compared with lastToast first.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            ExampleSession.print("toast", toast);
        }
        states(s);
    }

    /** The newest screenshot file, and the preview window when it is up. */
    private static void printShot(ExampleSession s) throws Exception {
        // listFiles returns null when the directory is missing or cannot be read, and the loop
        // below then treats it as empty.
        File[] files = new File(org.jar.bloc.config.StoragePaths.rootDir).listFiles((dir, name) -> name.startsWith("Screenshot_"));
        File newest = null;
        for (File file : files == null ? new File[0] : files) {
            // With >= a later file in the list wins a tie on modification time.
            if (newest == null || file.lastModified() >= newest.lastModified()) {
                newest = file;
            }
        }
        // Only a file changed in the last 10 s is taken as this shot's, so an older screenshot
        // left in the directory does not count.
        if (newest != null && System.currentTimeMillis() - newest.lastModified() < 10000) {
            byte[] bytes = Files.readAllBytes(newest.toPath());
            java.awt.image.BufferedImage image = ImageIO.read(newest);
            // The file's length and first two bytes are printed as hex; ImageIO gives the
            // picture's size, or null when it cannot read the file.
            ExampleSession.print("screenshot", newest.getPath(), bytes.length, "bytes", String.format("%02x%02x", bytes[0], bytes[1]),
                    image == null ? "unreadable" : "JPEG " + image.getWidth() + "x" + image.getHeight());
        } else {
            ExampleSession.print("screenshot: no file written");
        }
        View preview = preview();
        if (preview != null) {
            ExampleSession.print("preview window shown", preview.getClass().getSimpleName(), "with",
                    ((ViewGroup) preview).getChildAt(0).getClass().getSimpleName(), preview.getWidth() + "x" + preview.getHeight());
        }
    }

    /** The screenshot's preview window (a full-screen frame holding only the picture), or null. */
    private static View preview() throws Exception {
        for (View root : ExampleSession.rootViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // The preview is found by its shape: full width, a ViewGroup with exactly one child,
            // and that child an ImageView. The first root in window order that fits is returned.
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT && root instanceof ViewGroup
                    && ((ViewGroup) root).getChildCount() == 1 && ((ViewGroup) root).getChildAt(0) instanceof android.widget.ImageView) {
                return root;
            }
        }
        return null;
    }

    /** The SDK's windows, front-most last: each root's class and its first child's. */
    private static void windows(ExampleSession s) throws Exception {
        StringBuilder line = new StringBuilder("sdk windows");
        for (View root : ExampleSession.rootViews()) {
            // The game's own decor view is skipped, so only windows the SDK added are listed.
            if (root != s.game.getWindow().getDecorView()) {
                line.append(' ').append(root.getClass().getSimpleName());
                if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
                    line.append('(').append(((ViewGroup) root).getChildAt(0).getClass().getSimpleName()).append(')');
                }
            }
        }
        ExampleSession.print(line);
    }

    /** dictate <text>: the recognizer's result for the voice float, handed to its resultListener. */
    private static void dictate(ExampleSession s, String args) throws Exception {
        FloatView floatView = FloatWindowManager.getInstance(s.game).getFloat("voiceDictate");
        if (floatView == null) {
            ExampleSession.print("dictate: no voice float");
            return;
        }
        ((app.voice.ResultListener) field(floatView, "resultListener")).onResult(args.trim());
        s.settle();
        states(s);
    }

    /** One line per float made so far. */
    static void states(ExampleSession s) throws Exception {
        for (String type : TYPES) {
            FloatView floatView = FloatWindowManager.getInstance(s.game).getFloat(type);
            if (floatView == null) {
                continue;
            }
            // Shown or hidden uses the same parent test as tap and menu.
            View content = (View) field(floatView, "contentView");
            StringBuilder line = new StringBuilder("float ").append(type).append(content.getParent() != null ? " shown" : " hidden");
            // The position printed is the float's own layout params, so it changes as soon as the
            // float moves.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) field(floatView, "layoutParams");
            line.append(" x=").append(params.x).append(" y=").append(params.y);
            if (type.equals("window")) {
                // Only the window float has the button, shadow dot, side and menu, so these extra
                // fields are read only for it.
                View container = content.findViewById(PanelCommands.idOf("bloc_container"));
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                View menu = (View) field(floatView, "rootView");
                line.append(" side=").append(((WindowFloatView) floatView).isRightSide() ? "right" : "left")
                        .append(" button=").append(visibility(container)).append(" alpha=").append(container.getAlpha())
                        .append(" margins=").append(margins.leftMargin).append(',').append(margins.rightMargin)
                        .append(" dot=").append(visibility(content.findViewById(PanelCommands.idOf("bloc_shadow_view"))))
                        .append(" menu=").append(menu.getParent() != null ? "open" : "closed");
            } else if (type.equals("kefu")) {
                View arrow = content.findViewById(PanelCommands.idOf("bloc_float_image"));
                // Bottom vertical gravity prints bottom; every other gravity prints top.
                line.append(" edge=").append((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? "bottom" : "top")
                        .append(" alpha=").append(arrow.getAlpha())
                        .append(" margins=").append(((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).topMargin)
                        .append(',').append(((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).bottomMargin);
            } else if (type.equals("voiceDictate")) {
                // The panel is recording when the recording panel is visible, else result when the
                // result panel is visible, else converting.
                String panel = visibility(content.findViewById(PanelCommands.idOf("bloc_recording_panel"))).equals("visible") ? "recording"
                        : visibility(content.findViewById(PanelCommands.idOf("bloc_result_panel"))).equals("visible") ? "result" : "converting";
                TextView action = content.findViewById(PanelCommands.idOf("bloc_action_button"));
                line.append(" panel=").append(panel)
                        .append(" action=\"").append(action.getText()).append(action.isEnabled() ? "\"" : "\" (disabled)")
                        .append(" result=\"").append(((TextView) content.findViewById(PanelCommands.idOf("bloc_result_text"))).getText()).append('"')
                        .append(" progress=").append(((ProgressBar) content.findViewById(PanelCommands.idOf("bloc_progress_bar"))).getProgress())
                        .append(" mic=").append(content.findViewById(PanelCommands.idOf("bloc_mic_image")).getAnimation() != null ? "animated" : "still");
            }
            ExampleSession.print(line);
        }
    }

    private static String visibility(View view) {
        int visibility = view.getVisibility();
        // Any value other than VISIBLE or INVISIBLE prints as gone.
        return visibility == View.VISIBLE ? "visible" : visibility == View.INVISIBLE ? "invisible" : "gone";
    }

    /** The field's value, looked up through the class and its superclasses. */
    static Object field(Object target, String name) throws Exception {
        // The search starts at the runtime class, so a field in a subclass hides a field of the
        // same name further up; static fields are found too.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        // Reached only after Object has been searched without a match.
        throw new NoSuchFieldException(name);
    }
}
