/*
 * End-to-end tests of the SDK's floating windows under Robolectric, with CaptureSystem.FramePlanes
 * shadowing screen capture. setUp points the SDK at a StubServer, builds an activity, clears the
 * FloatWindow and ScreenShotManager singletons, initialises SdkManager and records the values
 * passed to its listener. Each test creates a float through SdkManager.logEvent, drives it with
 * synthetic touches or clicks, advances the paused main looper, then inspects the views attached
 * through the shadow window manager, the activities and services started, and the files written
 * under StoragePaths.rootDir. Helpers find the menu's buttons, the browser panel's WebView and its
 * navigation bar.
 */
package app.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;

import org.jar.bloc.BlocActivity;
import org.jar.bloc.BlocConfig;
import org.jar.bloc.config.StoragePaths;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.floating.FloatWindowManager;
import app.photo.ui.NaviBarView;
import app.screenshot.CaptureService;
import app.screenshot.FloatWindow;
import app.screenshot.ScreenShotManager;
import app.sdk.SdkManager;
import app.util.DisplayUtil;
import app.util.ServiceHolder;
import example.CaptureSystem;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureSystem.FramePlanes.class)
public class FloatsTest {

    private Activity activity;
    private BlocConfig config;
    /**
     * Values the SdkManager listener receives, in order; tests compare it with the expected
     * entrance value.
     */
    private final List<Integer> entrance = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer server = StubServer.start();
        // Set before onApplicationCreate, so the application setup already sees the local server's
        // base URL.
        CALVERO.getInstance().setConfigProperties("BlocApi=" + server.baseUrl() + "bloc/");
        CALVERO.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These singletons carry state across tests; destroying them before SdkManager.init gives
        // each test a fresh float window and screenshot manager.
        FloatWindow.destroyInstance();
        ScreenShotManager.destroy();
        config = new BlocConfig();
        config.setServerId(1001);
        config.setAppKey("bloc-demo-key");
        SdkManager.init(activity, config);
        // The method reference appends each int the listener receives to entrance.
        SdkManager.setListener(entrance::add);
    }

    private WindowFloatView windowFloat() {
        // Logging the "window" event makes the manager create the window float, which is then
        // looked up by the same key.
        SdkManager.logEvent(activity, "window");
        return (WindowFloatView) FloatWindowManager.getInstance(activity).getFloat("window");
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // All events of one gesture share the down time; the event is recycled after dispatch
        // because MotionEvent.obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        // Down and up at the same point with no move between them, so the view sees a tap rather
        // than a drag.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, down, MotionEvent.ACTION_UP, 5, 5);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, running 10 ms of main looper time each round, and fails once 60 s of
        // real time have passed.
        for (long start = System.currentTimeMillis(); !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() - start < 60000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private List<View> views() {
        // Top-level views added through the activity's WindowManager, in the order they were
        // attached.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private int id(String name) {
        // Resolves view ids by name at run time, e.g. "bloc_left_column".
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The menu's left column button: 0 home, 1 publish, 2 screenshot (home sits in a frame with its dot). */
    private View leftButton(WindowFloatView window, int index) {
        View button = ((ViewGroup) window.rootView.findViewById(id("bloc_left_column"))).getChildAt(index);
        // Unwraps the frame, so callers get the clickable button itself.
        return button instanceof FrameLayout ? ((FrameLayout) button).getChildAt(0) : button;
    }

    /** The web view of the browser panel, or null when none is shown. */
    private WebView panelWebView() {
        for (View view : views()) {
            WebView found = find(view, WebView.class);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean panelShown() {
        for (View view : views()) {
            if (view instanceof NaviBarView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search that returns the first view of the type, the view itself included; a view
     * that is not a group ends the loop at once.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void windowFloatTucksSnapsToNearerSideAndOpensMenu() throws Exception {
        WindowFloatView window = windowFloat();
        // contentView having a parent means the float is attached and showing.
        assertNotNull(window.contentView.getParent());
        // Left alone, the float tucks partly off the left edge, seen as a negative left margin,
        // and fades to 0.2 alpha.
        waitFor(() -> ((ViewGroup.MarginLayoutParams) window.container.getLayoutParams()).leftMargin < 0);
        assertEquals(0.2f, window.container.getAlpha(), 0f);

        long down = SystemClock.uptimeMillis();
        touch(window.container, down, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag from (10,10) to (300,200) ends on the right side, so the float switches to right
        // gravity.
        touch(window.container, down, MotionEvent.ACTION_MOVE, 300, 200);
        touch(window.container, down, MotionEvent.ACTION_UP, 300, 200);
        assertTrue(window.isRightSide());
        assertEquals(Gravity.RIGHT | Gravity.TOP, window.layoutParams.gravity);
        // The float glides to the right edge; the drag brought it back to full opacity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After 400 ms of animation x is 0 from the right edge, and y is 190, the 200-10 of the
        // vertical drag.
        assertEquals(0, window.layoutParams.x);
        assertEquals(190, window.layoutParams.y);
        assertEquals(1f, window.container.getAlpha(), 0f);

        // Tapping opens the menu in place of the float: the float's container is hidden rather
        // than covered.
        tap(window.container);
        assertNotNull(window.rootView.getParent());
        assertEquals(View.VISIBLE, window.footerLayout.getVisibility());
        assertEquals(View.GONE, window.headerLayout.getVisibility());
        assertEquals(View.GONE, window.container.getVisibility());
    }

    @Test
    public void waitingMessageShowsRedDot() throws Exception {
        WindowFloatView window = windowFloat();
        assertEquals(View.INVISIBLE, window.shadowView.getVisibility());
        // The config poll's message refresh names "gonglvspot" (the stand-in server counts 1).
        SdkManager.init(activity, config);
        // The second init runs the poll again; waitFor keeps the looper moving until the dot turns
        // visible, after which isPending is also set.
        waitFor(() -> window.shadowView.getVisibility() == View.VISIBLE);
        assertTrue(window.isPending);
    }

    @Test
    public void publishOpensComposerPanel() throws Exception {
        WindowFloatView window = windowFloat();
        tap(window.container);
        // Index 1 is the publish button; while its panel shows, both the menu and the float are
        // detached, and the listener has received exactly one value, 0.
        leftButton(window, 1).performClick();
        assertNull(window.rootView.getParent());
        assertTrue(panelShown());
        assertNull(window.contentView.getParent());
        assertEquals(List.of(0), entrance);
    }

    @Test
    public void homeOpensNoticePanel() throws Exception {
        WindowFloatView window = windowFloat();
        tap(window.container);
        // The home frame, not the column, takes the 10 dp left margin that the other buttons have.
        View home = ((ViewGroup) window.rootView.findViewById(id("bloc_left_column"))).getChildAt(0);
        assertEquals(DisplayUtil.dipToPx(activity, 10), ((ViewGroup.MarginLayoutParams) home.getLayoutParams()).leftMargin);
        leftButton(window, 0).performClick();
        // 300 ms of looper time lets the panel attach and its WebView load before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(window.rootView.getParent());
        String url = shadowOf(panelWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("/bloc/page/community?"));
    }

    @Test
    public void closeToggleClosesMenuAndShowsFloat() throws Exception {
        WindowFloatView window = windowFloat();
        tap(window.container);
        window.rootView.findViewById(id("bloc_left_toggle")).performClick();
        assertNull(window.rootView.getParent());
        assertFalse(window.isOpen);
        assertNotNull(window.contentView.getParent());
        assertEquals(View.VISIBLE, window.container.getVisibility());
        // Closing through the toggle gives the listener 1, where publish gave 0.
        assertEquals(List.of(1), entrance);
    }

    /** Opens the menu, presses its screenshot button and answers the capture consent. */
    private WindowFloatView screenshot(boolean granted, boolean frame) throws Exception {
        WindowFloatView window = windowFloat();
        tap(window.container);
        leftButton(window, 2).performClick();
        // The button doesn't capture directly: it starts BlocActivity, which asks for consent with
        // request code 11111.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlocActivity.class.getName(), started.getComponent().getClassName());
        // setup() carries the activity through create, start and resume, during which it makes the
        // consent request read below.
        ActivityController<BlocActivity> controller = Robolectric.buildActivity(BlocActivity.class, started).setup();
        ShadowActivity.IntentForResult consent = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(11111, consent.requestCode);
        // Delivers the consent answer: a grant carries CaptureSystem's answer intent, a denial no
        // data.
        shadowOf(controller.get()).receiveResult(consent.intent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                granted ? CaptureSystem.grantedAnswer() : null);
        if (granted) {
            // On a grant the activity starts CaptureService; building and starting it here runs
            // the capture on the test's main looper.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(CaptureService.class, service).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            if (frame) {
                // postFrame feeds one image to the capture; skipping it gives a grant with no
                // frame.
                assertNotNull(CaptureSystem.postFrame());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The service is stopped once the capture ends, with or without a frame.
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        }
        return window;
    }

    private static List<File> shots() {
        // Screenshots are matched by their "Screenshot_" prefix; listFiles returns null when the
        // directory is absent, which gives an empty list.
        File[] files = new File(StoragePaths.rootDir).listFiles((dir, name) -> name.startsWith("Screenshot_"));
        return files == null ? new ArrayList<>() : new ArrayList<>(List.of(files));
    }

    @Test
    public void grantedScreenshotIsSavedPreviewedAndAttached() throws Exception {
        List<File> before = shots();
        // A grant with a frame drives the whole path: save, preview and panel.
        WindowFloatView window = screenshot(true, true);
        waitFor(this::panelShown);
        List<File> after = shots();
        // Diffing against the earlier listing picks out this test's file even if others already
        // exist.
        after.removeAll(before);
        assertEquals(1, after.size());
        byte[] jpeg = Files.readAllBytes(after.get(0).toPath());
        // The first two bytes 0xFF 0xD8 are the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The preview overlay is gone and the float is hidden behind the panel.
        for (View view : views()) {
            // A lone ImageView inside a FrameLayout is the preview overlay's shape; no such view
            // may still be attached.
            assertFalse(view instanceof FrameLayout && ((FrameLayout) view).getChildCount() == 1
                    && ((FrameLayout) view).getChildAt(0) instanceof ImageView);
        }
        assertNull(window.contentView.getParent());

        // From Android 14 on the grant serves one capture: the next one asks again.
        ScreenShotManager.getInstance(activity).requestCapture(activity, StoragePaths.rootDir + "/next.jpg", code -> { });
        // Requesting again with a no-op callback is enough to see the consent activity started
        // once more.
        assertEquals(BlocActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedOrFramelessScreenshotBringsFloatBack() throws Exception {
        int before = shots().size();
        // A denial starts no service; waitFor keeps the looper moving until the float's container
        // reappears.
        WindowFloatView window = screenshot(false, false);
        waitFor(() -> window.container.getVisibility() == View.VISIBLE);
        assertNotNull(window.contentView.getParent());

        // Granted, but no frame reaches the reader: reported as failed, not a crash of the saver.
        screenshot(true, false);
        // Same wait after the frameless grant, since the float only returns once the failed
        // capture has been handled.
        waitFor(() -> window.container.getVisibility() == View.VISIBLE);
        // The file count is unchanged after both attempts, and no panel is shown.
        assertEquals(before, shots().size());
        assertFalse(panelShown());
    }

    @Test
    public void kefuTapOpensCustomerServicePage() throws Exception {
        SdkManager.logEvent(activity, "kefu");
        FloatView kefu = FloatWindowManager.getInstance(activity).getFloat("kefu");
        // Unlike the window float, the kefu float opens its page on a plain tap of its content
        // view, with no menu in between.
        tap(kefu.contentView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String url = shadowOf(panelWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("/bloc/page/tactic/kf/index.html?"));
    }

    @Test
    public void phoneFloatHidesAfterItsSeconds() throws Exception {
        // The game comes to the front: the SDK asks for the popup (5 s) and shows the float.
        SdkManager.onLifecycleEvent(activity, 1);
        // The float appears asynchronously after the lifecycle event, hence the wait before it is
        // looked up.
        waitFor(() -> FloatWindowManager.getInstance(activity).getFloat("phone") != null);
        FloatView phone = FloatWindowManager.getInstance(activity).getFloat("phone");
        assertNotNull(phone.contentView.getParent());
        // 4900 ms stays under 5 s and the float stays; 200 ms more makes 5100 ms, past the limit,
        // and the float is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNotNull(phone.contentView.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(phone.contentView.getParent());
    }

    @Test
    public void heroTapShowsInfoDialog() throws Exception {
        SdkManager.logEvent(activity, "hero");
        tap(FloatWindowManager.getInstance(activity).getFloat("hero").contentView);
        // The tap builds an AlertDialog; its title ends with " 46" and its message includes the
        // serverId set in setUp, 1001.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith(" 46"));
        assertTrue(shadowOf(dialog).getMessage().toString().contains("serverId=1001"));
    }

    @Test
    public void dictationSendsTextToGame() throws Exception {
        List<String> sent = new ArrayList<>();
        // ServiceHolder.instance is replaced by a collector, so text meant for the game lands in
        // sent.
        ServiceHolder.instance = sent::add;
        SdkManager.logEvent(activity, "voiceDictate");
        VoiceFloatView voice = (VoiceFloatView) FloatWindowManager.getInstance(activity).getFloat("voiceDictate");
        TextView action = voice.contentView.findViewById(id("bloc_action_button"));
        tap(action);
        // After the first tap the button stays disabled until resultListener delivers text.
        assertFalse(action.isEnabled());
        voice.resultListener.onResult("hello there ");
        assertTrue(action.isEnabled());
        tap(action);
        // The result's trailing space is trimmed before sending, and the float closes after the
        // send.
        assertEquals(List.of("hello there"), sent);
        assertNull(voice.contentView.getParent());
    }
}
