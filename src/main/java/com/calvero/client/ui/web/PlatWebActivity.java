/*
 * Hosts a WebView built in code. start packs the url and the game's params into an Intent, and
 * onCreate reads them back. onCreate then enables JavaScript and DOM storage, attaches the client,
 * the bridge and the keyboard helper, injects the cookies and loads the url. The bridge can read
 * the params back through getCpCustomParams, and onDestroy destroys the WebView.
 */
package com.calvero.client.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import web.AppWebViewClient;
import web.KeyboardHeightObserver;
import web.PlatWebPlugin;
import web.WebUtils;

/**
 * The platform web page: one WebView that loads the given url with the login cookies (WebUtils),
 * the SDK's WebViewClient, the keyboard resize helper and the JS bridge {@link PlatWebPlugin}.
 */
public class PlatWebActivity extends Activity {
    /** The name page scripts call the bridge by: window.PlatWebPlugin.getPlatAppInfo(). */
    public static final String JS_INTERFACE_NAME = "PlatWebPlugin";

    /**
     * These Intent extra keys are shared by start, which writes them, and onCreate, which reads
     * them, so both must stay in step.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PARAMS = "params";

    private WebView webView;
    private String cpCustomParams;

    /** Starts the page for url; params is handed to the page by getCpCustomParams. */
    public static void start(Context context, String url, String params) {
        Intent intent = new Intent(context, PlatWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PARAMS, params);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        cpCustomParams = getIntent().getStringExtra(EXTRA_PARAMS);

        // The view is made in code with this activity as its context, so no layout resource is
        // needed.
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.addJavascriptInterface(new PlatWebPlugin(this), JS_INTERFACE_NAME);
        setContentView(webView);
        KeyboardHeightObserver.assistActivity(this);

        // Cookies are set before loadUrl so that the very first request already carries them.
        WebUtils.injectCookie(this, url, webView);
        webView.loadUrl(url);
    }

    /** The game's params for this page, as given to openPlatWebActivity ("" when none). */
    public String getCpCustomParams() {
        return cpCustomParams == null ? "" : cpCustomParams;
    }

    @Override
    protected void onDestroy() {
        // This releases the WebView and the bridge object that refers to this activity before the
        // activity itself goes away.
        webView.destroy();
        super.onDestroy();
    }
}
