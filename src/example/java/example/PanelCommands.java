/*
 * Opens the SDK's panels and pages, taps views across all windows, and plays the web engine for
 * Robolectric's WebView. Every command goes through afterPanel. afterPanel settles the session,
 * advances the main looper 300 ms and finds the front-most shown WebView. It then compares the
 * shadow's last loaded URL and the view's current URL with those stored in seen. A new loaded URL
 * is printed and pushed into history. A new current URL gets onPageStarted and onPageFinished on
 * the view's client, plus an HTTP fetch whose title and role paragraph are printed. find walks
 * root views from last to first, depth first, skipping views that are not VISIBLE.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import org.jar.bloc.BlocActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sdk.SdkManager;

/**
 * The browser panel's commands: panel, webview, alpha, close, choose-file; and tap and back, which
 * work on any view of the activity and the SDK's windows. Robolectric's WebView loads nothing, so
 * after each command this host plays the web engine's part: a newly loaded URL enters the history,
 * the client hears its start and finish, and the page is fetched from the stand-in server
 * ("load <url>", then "page <status> <title> <text>").
 */
final class PanelCommands {

    /** Per web view: the last URL loaded and the last one shown. */
    private static final Map<WebView, String[]> seen = new WeakHashMap<>();

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("panel", PanelCommands::panel);
        commands.put("webview", (s, args) -> {
            // The first word is the link; anything after it becomes the last argument, or null
            // when absent.
            String[] parts = args.trim().split("\\s+", 2);
            SdkManager.showPageWithLink(s.game, null, parts[0], parts.length > 1 ? parts[1] : null);
            afterPanel(s);
        });
        commands.put("tap", (s, args) -> {
            // Taking the count before the tap means only a toast raised by this tap is printed.
            int toasts = ShadowToast.shownToastCount();
            tap(args.trim());
            afterPanel(s);
            if (ShadowToast.shownToastCount() > toasts) {
                ExampleSession.print("toast", ShadowToast.getTextOfLatestToast());
            }
            // Float states are printed after every tap.
            FloatCommands.states(s);
        });
        commands.put("back", (s, args) -> {
            tap("bloc_back_button");
            afterPanel(s);
        });
        commands.put("close", (s, args) -> {
            tap("bloc_close_button");
            afterPanel(s);
            int windows = 0;
            for (View root : ExampleSession.rootViews()) {
                // Every root whose window type is not the activity's base window counts as an SDK
                // window, so the printed number is what remains open after close.
                if (((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                    windows++;
                }
            }
            ExampleSession.print("sdk windows", windows);
        });
        commands.put("alpha", PanelCommands::alpha);
        commands.put("choose-file", PanelCommands::chooseFile);
    }

    /** panel usercenter|recharge|service|community [tag]|settings|account|notice */
    private static void panel(ExampleSession s, String args) throws Exception {
        // The limit of 2 keeps a community tag containing spaces in one piece.
        String[] parts = args.trim().split("\\s+", 2);
        switch (parts[0]) {
            case "usercenter": SdkManager.showUserCenter(s.game); break;
            case "recharge": SdkManager.showRecharge(s.game); break;
            case "service": SdkManager.showCustomerService(s.game); break;
            case "community": SdkManager.showCommunityWithTag(s.game, parts.length > 1 ? parts[1] : null); break;
            case "settings": SdkManager.showSettings(s.game); break;
            case "account": SdkManager.showAccountCenter(s.game); break;
            case "notice": SdkManager.showNotice(s.game); break;
            default:
                ExampleSession.print("error panel: unknown", parts[0]);
                // An unknown name returns before afterPanel, so nothing is settled or loaded.
                return;
        }
        afterPanel(s);
    }

    /** Lets the 250 ms animations end, then plays the web engine for the panel's web view. */
    static void afterPanel(ExampleSession s) throws Exception {
        s.settle();
        // 300 ms leaves a margin past the 250 ms animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // NO_ID matches any WebView; with none shown, there is no page to play.
        WebView view = find(View.NO_ID, WebView.class);
        if (view == null) {
            return;
        }
        ShadowWebView shadow = shadowOf(view);
        // Index 0 holds the last URL reported as loaded and index 1 the last one treated as shown.
        // The weak map lets an entry go once its view is no longer referenced.
        String[] last = seen.computeIfAbsent(view, v -> new String[2]);
        String loaded = shadow.getLastLoadedUrl();
        // Comparing with last[0] means a URL loaded twice in a row is printed and pushed only
        // once.
        if (loaded != null && !loaded.equals(last[0])) {
            last[0] = loaded;
            ExampleSession.print("load", loaded);
            shadow.pushEntryToHistory(loaded);
        }
        String url = view.getUrl();
        // Each new URL gets start and then finish on the client, and only then is the page
        // fetched.
        if (url != null && !url.equals(last[1])) {
            last[1] = url;
            WebViewClient client = shadow.getWebViewClient();
            // The favicon argument is null.
            client.onPageStarted(view, url, null);
            client.onPageFinished(view, url);
            fetch(url);
        }
        s.settle();
    }

    private static void fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A status of 400 or above reads the error stream, so error pages are printed as well.
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The non-greedy groups take the first title and the first role paragraph that each
            // sit on one line. A missing title prints as "-", and a missing paragraph as empty
            // text.
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
            Matcher text = Pattern.compile("<p id=\"role\">(.*?)</p>").matcher(html);
            ExampleSession.print("page", status, title.find() ? "\"" + title.group(1) + "\"" : "-", text.find() ? text.group(1) : "");
        }
    }

    /**
     * tap <view id name>: clicks the shown view of that id in the front-most window that has one; a
     * view without a click listener (one that takes touches, as the floats) gets a finger's tap.
     */
    static void tap(String name) throws Exception {
        // Checks run in order: not found, disabled, no click listener, then click. A view without
        // a listener gets FloatCommands.touchTap, and only a view with one gets performClick,
        // whose return value is printed.
        View view = find(idOf(name), View.class);
        if (view == null) {
            ExampleSession.print("tap", name, "not shown");
        } else if (!view.isEnabled()) {
            ExampleSession.print("tap", name, "disabled");
        } else if (!view.hasOnClickListeners()) {
            ExampleSession.print("tap", name, "in", view.getRootView().getClass().getSimpleName(), "touched", FloatCommands.touchTap(view));
        } else {
            ExampleSession.print("tap", name, "in", view.getRootView().getClass().getSimpleName(), "clicked", view.performClick());
        }
    }

    /** The id of the name; 0 (no view has it) when the app has none. */
    static int idOf(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // A name the app lacks yields 0, which find then matches only against a view whose id is
        // 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The shown view (of the id, or any with NO_ID) of the type, searching the front-most window first. */
    static <T extends View> T find(int id, Class<T> type) throws Exception {
        List<View> roots = ExampleSession.rootViews();
        // Roots are scanned from the end of the list, taken as the front-most window.
        for (int i = roots.size() - 1; i >= 0; i--) {
            T view = find(roots.get(i), id, type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, int id, Class<T> type) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view itself is checked before its children, so an outer match wins over one nested
        // inside it.
        if (type.isInstance(view) && (id == View.NO_ID || view.getId() == id)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in index order, and the first match down any branch is
                // returned.
                T found = find(group.getChildAt(i), id, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** alpha <0-100>: moves the panel's seek bar, then prints whether each SDK window takes touches. */
    private static void alpha(ExampleSession s, String args) throws Exception {
        SeekBar bar = find(idOf("bloc_alpha_seek_bar"), SeekBar.class);
        if (bar == null) {
            ExampleSession.print("alpha: no panel shown");
            return;
        }
        // The argument is parsed as an int, so "alpha 40" sets progress 40, and the seek bar's
        // listener, if any, sees the change before settle.
        bar.setProgress(Integer.parseInt(args.trim()));
        s.settle();
        for (View root : ExampleSession.rootViews()) {
            // The game's own decor view is skipped, so only other windows are printed.
            if (root != s.game.getWindow().getDecorView()) {
                // A set FLAG_NOT_TOUCHABLE bit prints "touches pass through"; a clear bit prints
                // "takes touches".
                int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
                ExampleSession.print("window", root.getClass().getSimpleName(), "alpha", root.getAlpha(),
                        (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0 ? "touches pass through" : "takes touches");
            }
        }
    }

    /** choose-file camera|album <path>: the page's file input opens the chooser, answered with a file made here. */
    private static void chooseFile(ExampleSession s, String args) throws Exception {
        String[] parts = args.trim().split("\\s+", 2);
        // Any word other than camera takes the album path.
        boolean camera = parts[0].equals("camera");
        File file = new File(parts[1]);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The file gets a few bytes of text, so the callback can print a non-zero length.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("photo made by the example run " + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
        }
        WebView view = find(View.NO_ID, WebView.class);
        if (view == null) {
            ExampleSession.print("choose-file: no page shown");
            return;
        }
        // The callback prints the URIs and the first file's size; a null array prints an empty
        // size.
        ValueCallback<Uri[]> page = uris -> ExampleSession.print("page chooser callback", Arrays.toString(uris),
                uris == null ? "" : new File(uris[0].getPath()).length() + " bytes");
        // The page's chrome client is called directly, as a file input would, and the chooser
        // dialog it shows is then read back.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, page, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ExampleSession.print("chooser", Arrays.toString(shadowOf(dialog).getItems()));
        // Item 0 is clicked for camera and item 1 for album.
        shadowOf(dialog).clickOnItem(camera ? 0 : 1);
        Intent started = shadowOf(s.game).getNextStartedActivity();
        ExampleSession.print("started", started.getComponent().getClassName(), "mode", started.getIntExtra(".mode", -1));
        // The intent the game started is run in a BlocActivity, which in turn starts its own
        // activity for a result.
        ActivityController<BlocActivity> controller = Robolectric.buildActivity(BlocActivity.class, started).setup();
        BlocActivity bloc = controller.get();
        ShadowActivity.IntentForResult request = shadowOf(bloc).getNextStartedActivityForResult();
        ExampleSession.print("BlocActivity asks", request.intent.getAction(), "request", request.requestCode);
        if (camera) {
            // For camera, the URI from EXTRA_OUTPUT is registered to read the file, and the result
            // carries no data intent.
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(bloc.getContentResolver()).registerInputStream(output, new FileInputStream(file));
            shadowOf(bloc).receiveResult(request.intent, Activity.RESULT_OK, null);
        } else {
            // For album, the file's URI comes back as the result data.
            shadowOf(bloc).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        s.settle();
        ExampleSession.print("BlocActivity finishing", bloc.isFinishing());
        // The activity is destroyed only if it has finished itself.
        if (bloc.isFinishing()) {
            controller.pause().stop().destroy();
        }
    }
}
