/*
 * Adds debug commands to the session's name-to-command map, and ExampleSession runs them against
 * its game activity under Robolectric. The commands open the platform web page, call the page's
 * JavaScript bridge by reflection, inject and read cookies, and exercise the language hot patch
 * and string lookup. The page that web builds is kept in a static field, and each web call
 * replaces it. So web must run before js, and before the branch of cookies that uses the page's
 * own WebView; until then js only prints its usage line. Results are printed through
 * ExampleSession.print.
 */
package example;

import static example.ExampleSession.print;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.utils.LanguageUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cache.CacheManager;
import service.HotfixService;
import web.WebUtils;

/** The platform web page's commands: web, js, cookies; the language hot-fix: hotfix, string, lang. */
class WebCommands {
    /** The page the last web command opened. */
    private static PlatWebActivity page;

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("web", (s, args) -> {
            // The limit of 2 keeps everything after the first word together. For example "help
            // some title" gives the url "help", and "some title" is passed on as
            // openPlatWebActivity's third argument; a single word passes null there.
            String[] parts = args.trim().split("\\s+", 2);
            // A url without a scheme is a page of the stand-in server.
            String url = parts[0].contains("://") ? parts[0] : s.server.baseUrl() + "web/" + parts[0];
            CALVERO.getInstance().openPlatWebActivity(s.game, url, parts.length > 1 ? parts[1] : null);
            // Under Robolectric a started activity is only recorded, not launched, so the recorded
            // intent is taken here and used to build the page.
            Intent intent = shadowOf(s.game).getNextStartedActivity();
            if (intent == null) {
                print("web no activity started");
                return;
            }
            // setup() takes the activity through create, start and resume until it is visible, so
            // its content view exists before webView() looks it up.
            page = Robolectric.buildActivity(PlatWebActivity.class, intent).setup().get();
            WebView webView = webView();
            // Robolectric's WebView loads nothing itself; this fires the client callbacks of a
            // successful load so the page behaves as if loaded.
            shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
            print("web opened", page.getClass().getSimpleName(), "url", shadowOf(webView).getLastLoadedUrl(),
                    "bridge", shadowOf(webView).getJavascriptInterface(PlatWebActivity.JS_INTERFACE_NAME) != null);
        });
        // With no arguments js gets an empty array and prints its usage line. Otherwise the first
        // word is the bridge method and the rest are its String arguments.
        commands.put("js", (s, args) -> js(s, args.trim().isEmpty() ? new String[0] : args.trim().split("\\s+")));
        commands.put("cookies", (s, args) -> {
            String url = args.trim();
            // When a page is open its WebView receives the cookies; otherwise a new WebView is
            // made on the game activity for the call.
            Activity activity = page != null ? page : s.game;
            WebUtils.injectCookie(activity, url, page != null ? webView() : new WebView(s.game));
            // The value is read back from the process-wide CookieManager for the same url, so it
            // shows what the injection left there.
            print("cookies", url, "->", CookieManager.getInstance().getCookie(url));
        });
        commands.put("hotfix", (s, args) -> {
            // The map is emptied first so that the wait below can tell when the patch download has
            // filled it.
            Map<String, String> texts = CacheManager.getInstance().languageMap;
            texts.clear();
            new HotfixService().downloadHotPatchPath(s.game);
            // The loop polls every 20 ms until the map has an entry or 5 s have passed. If nothing
            // arrives in time, the line is printed with 0 texts.
            for (long end = System.currentTimeMillis() + 5000; texts.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            print("hotfix", LanguageUtil.getSupportedLanguage(s.game), texts.size(), "texts", texts.keySet());
        });
        commands.put("string", (s, args) -> print("string", args.trim(), "->", RUtil.getString(s.game, args.trim())));
        commands.put("lang", (s, args) -> {
            String language = LanguageUtil.getSupportedLanguage(s.game);
            LanguageUtil.applyAppLanguage(s.game);
            // The locale is read after applyAppLanguage, so it shows the configuration that the
            // call left on the game activity.
            print("lang", language, "SupportLanguage", CALVERO.getInstance().getConfigValue("SupportLanguage"),
                    "locale", s.game.getResources().getConfiguration().locale);
        });
    }

    private static WebView webView() {
        // This assumes the WebView is the first child of the page's content frame and that page is
        // set; any other layout breaks the cast or gives the wrong view.
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the bridge method with these arguments on a thread of its own, as WebView does for page scripts. */
    private static void js(ExampleSession s, String[] words) throws Exception {
        if (page == null || words.length == 0) {
            print("js needs an open page (web <url>) and a method");
            return;
        }
        Object bridge = shadowOf(webView()).getJavascriptInterface(PlatWebActivity.JS_INTERFACE_NAME);
        Method method = null;
        // The method is matched by name and parameter count only; if two public methods share
        // both, the one listed last wins. Every argument is passed as a String, so a parameter of
        // another type fails at invoke.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(words[0]) && m.getParameterCount() == words.length - 1) {
                method = m;
            }
        }
        if (method == null) {
            print("js no bridge method", words[0], "with", words.length - 1, "arguments");
            return;
        }
        Object[] callArgs = new Object[words.length - 1];
        System.arraycopy(words, 1, callArgs, 0, callArgs.length);
        // The toast count is taken before the call so that a toast it shows can be detected
        // afterwards.
        int toasts = ShadowToast.shownToastCount();
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Method call = method;
        // The call runs on its own thread named JavaBridge, as page scripts do, and join() waits
        // for it, so the command stays synchronous.
        Thread thread = new Thread(() -> {
            try {
                result.set(call.invoke(bridge, callArgs));
            } catch (Throwable e) {
                // invoke wraps the method's own exception in an InvocationTargetException, so the
                // cause is kept to print the method's error rather than the wrapper.
                failure.set(e.getCause() != null ? e.getCause() : e);
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        print("js", words[0], "->", failure.get() != null ? "error " + failure.get() : result.get());
        // The result is printed before s.settle() runs. The toast, clipboard and finishing checks
        // come after it, so they read the state it leaves.
        s.settle();
        if (ShadowToast.shownToastCount() > toasts) {
            print("toast", ShadowToast.getTextOfLatestToast());
        }
        // Two bridge methods get an extra check by name: toCopy prints the clipboard text, and
        // webClose prints whether the page is finishing.
        if ("toCopy".equals(words[0])) {
            ClipboardManager clipboard = (ClipboardManager) s.game.getSystemService(Context.CLIPBOARD_SERVICE);
            print("clipboard", clipboard.getText());
        }
        if ("webClose".equals(words[0])) {
            print("page finishing", page.isFinishing());
        }
    }
}
