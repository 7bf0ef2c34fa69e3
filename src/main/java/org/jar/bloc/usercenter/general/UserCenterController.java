/*
 * Sets up one WebView for the community pages and links it both ways with native code. attach must
 * run first: it enables scripts and installs PageClient, ChromeClient and the PageBridge, and
 * until then loadUrl and callJs do nothing. Page events go to the Listener, the loading state also
 * toggles the optional loading view, and native code talks back to the page only through callJs.
 * The constructor's role and snapshot values are fixed and read by the bridge, while token and tab
 * can change at any time; after destroy every callback becomes a no-op.
 */
package org.jar.bloc.usercenter.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.util.CommonUtils;
import listener.ShareListener;
import model.ShareContent;
import org.jar.bloc.model.NavigationInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Drives the WebView of the community pages: its clients, the page bridge ("bloc" in the page's
 * window) through which the page reads the role's token, tab and data and reports its own events,
 * and the Listener that the browser hears all of it through.
 */
public class UserCenterController {

    /** The page's events. The bridge's ones (onProgress, onReload, onShareChanged) come off the UI thread. */
    public interface Listener {

        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void onLoadingChanged(boolean showLoading);

        /** The state the page reports; 1 has the panel mute the game's voice, anything else unmutes it. */
        void onProgress(int state);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url, boolean isReload);

        void onReload();

        void onUpdateElapsed(WebView view, String url, boolean isReload);

        void onPageError();

        void onShareChanged(boolean enabled, boolean switchable);
    }

    /**
     * The name under which the bridge appears in the page's window; destroy removes the interface
     * under the same name.
     */
    static final String BRIDGE = "bloc";

    private final Activity activity;
    /**
     * Not final: destroy sets it to null, which is how every callback learns the page is gone.
     */
    private Listener listener;
    private final Map<String, Object> third;
    private final String serverId;
    private final String roleId;
    private final String userData;
    private final Map<String, String> baseParams;
    private final String userData1;
    private final String userData2;
    private final ArrayList<Integer> shareTypes;
    private final Map<String, String> webParams;
    private final NavigationInfo navigation;
    private final boolean showDebug;
    private WebView webView;
    private FrameLayout container;
    private View loadingView;
    private String token;
    private String tab;
    /**
     * Set just before a bridge-requested reload and consumed by the next onPageFinished, so
     * exactly one finish reports isReload as true.
     */
    private boolean reloading;

    public UserCenterController(Activity activity, Listener listener, Map<String, Object> third, String serverId, String roleId,
                                String userData, Map<String, String> baseParams, String userData1, String userData2,
                                ArrayList<Integer> shareTypes, Map<String, String> webParams, NavigationInfo navigation,
                                boolean showDebug) {
        this.activity = activity;
        this.listener = listener;
        this.third = third;
        this.serverId = serverId;
        this.roleId = roleId;
        this.userData = userData;
        this.baseParams = baseParams;
        this.userData1 = userData1;
        this.userData2 = userData2;
        this.shareTypes = shareTypes;
        this.webParams = webParams;
        this.navigation = navigation;
        this.showDebug = showDebug;
    }

    /**
     * Takes over the WebView: scripts and storage on, the clients, the bridge. loadingView, when
     * given, is put in the container and shows while a page loads.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void attach(WebView webView, FrameLayout container, View loadingView) {
        this.webView = webView;
        this.container = container;
        this.loadingView = loadingView;
        // The loading view starts hidden and shows only once a page starts.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            container.addView(loadingView);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        // Exposed to page scripts as window.bloc; only the methods annotated @JavascriptInterface
        // can be called from the page.
        webView.addJavascriptInterface(new PageBridge(), BRIDGE);
    }

    /** The role's token for the page; null until the server gave one. */
    public void setToken(String token) {
        this.token = token;
    }

    /** The section the page opens in ("tactic", the module, or ""). */
    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * Ignored before attach and after destroy.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /** Calls the page's function with the arguments as JavaScript strings. */
    public void callJs(String function, String[] args) {
        if (webView == null) {
            return;
        }
        // Builds the call text with every argument quoted as a JSON string literal, so quotes and
        // backslashes inside it are escaped. Example: onShareResult with 3, failed and "no app"
        // gives onShareResult("3","failed","no app").
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            script.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
        }
        // The null callback discards the script's return value.
        webView.evaluateJavascript(script.append(')').toString(), null);
    }

    /** Tells the page of an activity result that reached the panel: its request and result codes. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes reach the page, as strings; the result intent itself is not passed
        // on.
        callJs("onActivityResult", new String[]{String.valueOf(requestCode), String.valueOf(resultCode)});
    }

    /** Lets go of the WebView; it is the browser's to destroy. */
    public void destroy() {
        // Clearing the listener first turns any late page or bridge callback into a no-op.
        listener = null;
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface(BRIDGE);
            // Only the chrome client is cleared; PageClient stays on the view, and its late
            // callbacks find a null listener and loading view.
            webView.setWebChromeClient(null);
            webView = null;
        }
        // The loading view was added to the container only when one was given, so it is removed
        // only then.
        if (loadingView != null) {
            container.removeView(loadingView);
            loadingView = null;
        }
    }

    private void setLoading(boolean loading) {
        if (loadingView != null) {
            // The view and the listener are updated independently, and either may be absent.
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (listener != null) {
            listener.onLoadingChanged(loading);
        }
    }

    final class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
            // The listener comes first and then the loading state, so onPageStarted always
            // precedes onLoadingChanged(true).
            setLoading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The flag is read and then cleared, so one reload marks one finish, and a later
            // ordinary navigation reports isReload as false.
            boolean isReload = reloading;
            reloading = false;
            setLoading(false);
            if (listener != null) {
                listener.onPageFinished(view, url, isReload);
                // Both listener calls get the same isReload value, with the finish first.
                listener.onUpdateElapsed(view, url, isReload);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the main document counts; a broken image or script inside the page
            // reports nothing.
            if (request.isForMainFrame() && listener != null) {
                listener.onPageError();
            }
        }
    }

    final class ChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning false after destroy lets the WebView cancel the chooser itself; returning
            // true hands the callback to the listener, which must then answer it with
            // onReceiveValue.
            if (listener == null) {
                return false;
            }
            listener.onShowFileChooser(filePathCallback, fileChooserParams);
            return true;
        }
    }

    /** window.bloc in the page. Its calls come on the WebView's script thread. */
    final class PageBridge {

        /** The token given by setToken, else the one the role params got since. */
        @JavascriptInterface
        public String getToken() {
            // Example: with setToken never called and webParams holding token "abc", the page gets
            // "abc"; once setToken gives a value, that value wins.
            return token != null ? token : webParams == null ? null : webParams.get("token");
        }

        @JavascriptInterface
        public String getTab() {
            return tab;
        }

        /** The role and the snapshots the panel was opened with, as JSON. */
        @JavascriptInterface
        public String getInfo() throws JSONException {
            // JSONObject.put with a null value removes the key, so any null value is simply
            // absent. navigation is the exception, because String.valueOf turns null into the text
            // "null".
            return new JSONObject().put("serverId", serverId).put("roleId", roleId)
                    .put("userData", userData).put("userData1", userData1).put("userData2", userData2)
                    .put("base", baseParams == null ? null : new JSONObject(baseParams))
                    .put("role", webParams == null ? null : new JSONObject(webParams))
                    .put("third", third == null ? null : new JSONObject(third))
                    .put("shareTypes", shareTypes == null ? null : new JSONArray(shareTypes))
                    .put("navigation", String.valueOf(navigation))
                    .put("debug", showDebug).toString();
        }

        @JavascriptInterface
        public void onProgress(int state) {
            // Copied to a local because destroy on the UI thread may null the field between the
            // check and the call.
            Listener current = listener;
            if (current != null) {
                current.onProgress(state);
            }
        }

        @JavascriptInterface
        public void onShareChanged(boolean enabled, boolean switchable) {
            Listener current = listener;
            if (current != null) {
                current.onShareChanged(enabled, switchable);
            }
        }

        /**
         * The page's share (JSON with title, description, url, imagePath): the share dialog opens
         * over the panel, and the page hears the outcome through onShareResult(type, outcome, message).
         */
        @JavascriptInterface
        public void share(String json) throws JSONException {
            // Runs on the script thread; malformed JSON throws here, before anything is scheduled.
            JSONObject fields = new JSONObject(json);
            final ShareContent content = new ShareContent();
            // optString with a null fallback leaves absent fields null instead of empty.
            content.setTitle(fields.optString("title", null));
            content.setDescription(fields.optString("description", null));
            content.setUrl(fields.optString("url", null));
            content.setImagePath(fields.optString("imagePath", null));
            // The dialog must be shown from the UI thread, and bridge calls arrive on the script
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.share(activity, content, false, 0, new ShareListener() {
                        public void onShareSucceed(int type) {
                            // Each outcome goes back to the page as three strings: the type, the
                            // outcome word, and a message that is empty unless the share failed.
                            callJs("onShareResult", new String[]{String.valueOf(type), "succeed", ""});
                        }

                        public void onShareCancel(int type) {
                            callJs("onShareResult", new String[]{String.valueOf(type), "cancel", ""});
                        }

                        public void onShareFailed(int type, String msg) {
                            callJs("onShareResult", new String[]{String.valueOf(type), "failed", msg});
                        }
                    });
                }
            });
        }

        /** Loads the page again; the browser hears onReload first. */
        @JavascriptInterface
        public void reload() {
            Listener current = listener;
            if (current != null) {
                // onReload is called on the script thread, before the reload is even scheduled.
                current.onReload();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread because destroy may have run since the page asked.
                    if (webView != null) {
                        // The flag is set right before the reload, so the onPageFinished of this
                        // load reports isReload as true.
                        reloading = true;
                        webView.reload();
                    }
                }
            });
        }
    }
}
