/*
 * Opens PlatWebActivity the way a game does, through CALVERO.openPlatWebActivity, and checks its
 * WebView: the URL it loads, the PlatWebPlugin bridge registered under JS_INTERFACE_NAME, the
 * login cookies WebUtils injects, and how links are routed. open builds the activity from the
 * intent the SDK started, and webView takes the first child of the content view as the page's
 * WebView.
 */
package com.calvero.client.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvero.client.api.CALVERO;
import com.calvero.common.utils.DeviceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.SdkStateHolder;
import web.PlatWebPlugin;
import web.WebUtils;

/**
 * The platform web page as the game opens it: its JS bridge, its login cookies and its links.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatWebActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CALVERO.getInstance().onApplicationCreate(app);
    }

    private PlatWebActivity open(String url, String params) {
        CALVERO.getInstance().openPlatWebActivity(app, url, params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PlatWebActivity.class, intent).setup().get();
    }

    private static WebView webView(PlatWebActivity page) {
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void bridgeAnswersWithThisAppsValues() throws Exception {
        PlatWebActivity page = open("https://studio.example/help", "zone=7");
        WebView webView = webView(page);
        assertEquals("https://studio.example/help", shadowOf(webView).getLastLoadedUrl());
        // The bridge returns JSON strings: app info with appId and appChannel, and device info
        // with this device's id; it also returns the custom params given to open, unchanged.
        PlatWebPlugin bridge = (PlatWebPlugin) shadowOf(webView).getJavascriptInterface(PlatWebActivity.JS_INTERFACE_NAME);

        JSONObject appInfo = new JSONObject(bridge.getPlatAppInfo());
        assertEquals("1002", appInfo.getString("appId"));
        assertEquals("1", appInfo.getString("appChannel"));
        assertEquals(DeviceUtil.getDeviceId(page), new JSONObject(bridge.getDeviceInfo()).getString("deviceId"));
        assertEquals("zone=7", bridge.getCpCustomParams());
        // webClose finishes the hosting activity.
        bridge.webClose();
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginCookiesOnlyForWhiteListedHosts() {
        // The state the login leaves: cpUid in userInfo, uid in serverInfo, the token in gameParams.
        SdkStateHolder.setCpUid("70001");
        SdkStateHolder.setUid("80001");
        SdkStateHolder.setToken("tok");
        WebView webView = new WebView(app);

        // Only a white-listed host gets cookies: the second URL's host begins with the same name
        // but ends in another domain, so getCookie returns null for it.
        WebUtils.injectCookie(app, "https://www.studio.example/a", webView);
        WebUtils.injectCookie(app, "https://studio.example.other.example/a", webView);

        // A single cookie string carries cpUid, uid and ntToken, taken from the state set just
        // above.
        assertEquals("cpUid=70001; uid=80001; ntToken=dG9r", CookieManager.getInstance().getCookie("https://www.studio.example/a"));
        assertNull(CookieManager.getInstance().getCookie("https://studio.example.other.example/a"));
    }

    @Test
    public void nonWebLinksLeaveThePageAndSmsGoesToSendTo() {
        PlatWebActivity page = open("https://studio.example/help", null);
        WebViewClient client = shadowOf(webView(page)).getWebViewClient();

        // true means the page handled the link itself: sms links go out as ACTION_SENDTO and other
        // non-web schemes such as market as ACTION_VIEW, while an https link returns false and
        // stays in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "sms:10086"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "market://details?id=x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        assertFalse(client.shouldOverrideUrlLoading(webView(page), "https://studio.example/next"));
    }
}
