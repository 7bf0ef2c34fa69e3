/*
 * Exercises the float window's browser panel against a local test server after initialising the
 * SDK for server 1001. Each test opens a page through an SdkManager call and idles the main looper
 * so the animation finishes. It then inspects the panel's WebView through its Robolectric shadow:
 * the loaded URL, evaluated script, JavaScript bridge and chrome client. The tests cover the
 * signed page, transparency, activity results, closing, shrinking, page share and the page's file
 * chooser.
 */
package app.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;

import com.calvero.client.api.CALVERO;

import org.jar.bloc.BlocActivity;
import org.jar.bloc.BlocConfig;
import org.jar.bloc.api.ApiConfig.Endpoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sdk.SdkManager;
import share.ShareDialog2;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserPanelTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer server = StubServer.start();
        CALVERO.getInstance().setConfigProperties("BlocApi=" + server.baseUrl() + "bloc/");
        CALVERO.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWindow.destroyInstance();
        BlocConfig config = new BlocConfig();
        config.setServerId(1001);
        config.setAppKey("bloc-demo-key");
        SdkManager.init(activity, config);
    }

    private static WebView webView() {
        // This works only while the panel is open, since closing sets FloatWindow.webView to null.
        return FloatWindow.webView.findViewById(id("bloc_web_view"));
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * 300 ms of main-looper time lets the panel's show and hide animations run to their end.
     */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void panelOpensSignedPageFadesAndReleasesOnClose() throws Exception {
        SdkManager.showRecharge(activity);
        animate();
        FloatWindow window = FloatWindow.getInstance(activity);
        assertNotNull(window.naviView.getParent());
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Endpoint.ORDERS.url() + "?"));
        // Fetching the page from the test server must give 200 and a body reporting a signed role,
        // which shows the server accepted the query's signature.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("signed role"));
        }

        // An alpha of 40 makes the overlay pass touches through, as seen in the FLAG_NOT_TOUCHABLE
        // bit of its layout params.
        window.alphaBar.setProgress(40);
        assertTrue((((WindowManager.LayoutParams) window.overlay.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // The result reaches the page as a JavaScript call with both numbers quoted; RESULT_OK is
        // -1, hence "7" and "-1".
        SdkManager.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals("onActivityResult(\"7\",\"-1\")", shadowOf(webView()).getLastEvaluatedJavascript());

        window.naviView.findViewById(id("bloc_close_button")).performClick();
        assertNull(window.naviView);
        assertNull(FloatWindow.webView);
    }

    @Test
    public void pageShareOpensTheShareDialogWithTheConfiguredProviders() throws Exception {
        BlocConfig config = new BlocConfig();
        config.setServerId(1001);
        config.setAppKey("bloc-demo-key");
        // The share providers come from bbsExtra, and the two entries 1 and 3 mean the grid must
        // show two.
        config.setBbsExtra(new ArrayList<>(Arrays.asList(1, 3)));
        SdkManager.init(activity, config);
        SdkManager.showRecharge(activity);
        animate();
        // The bridge registered under "bloc" is called by reflection, the way page script calls
        // share with a JSON string.
        Object bridge = shadowOf(webView()).getJavascriptInterface("bloc");
        java.lang.reflect.Method share = bridge.getClass().getMethod("share", String.class);
        share.setAccessible(true);
        share.invoke(bridge, "{\"title\":\"Raid\",\"url\":\"https://game.example/r\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog2 dialog = (ShareDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, ((GridView) dialog.findViewById(id("bloc_share_grid"))).getAdapter().getCount());
    }

    @Test
    public void relativeWebPageOpensUnderTacticAndShrinks() throws Exception {
        // A relative path of kind "tactic" resolves under the TACTIC endpoint. The extra JSON goes
        // URL-encoded into cpdata with parameters on both sides, hence the surrounding & signs.
        SdkManager.showWebViewWithOptions(activity, "tactic", "kf/index.html", "{\"q\":1}", true, false);
        animate();
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Endpoint.TACTIC.url() + "kf/index.html?"));
        assertTrue(url, url.contains("&cpdata=" + URLEncoder.encode("{\"q\":1}", "UTF-8") + "&"));

        FloatWindow window = FloatWindow.getInstance(activity);
        View shrink = window.naviView.findViewById(id("bloc_shrink_button"));
        assertEquals(View.VISIBLE, shrink.getVisibility());
        shrink.performClick();
        animate();
        // Shrinking detaches the navigation view and the overlay and clears FloatWindow.showing.
        assertNull(window.naviView.getParent());
        assertNull(window.overlay.getParent());
        assertFalse(FloatWindow.showing);
    }

    @Test
    public void chosenFileReachesPageChooserAndCancelledCameraOrMissingFileAnswersNull() throws Exception {
        SdkManager.showSettings(activity);
        WebView view = webView();
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        File photo = File.createTempFile("album", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        // Chooser item 1 starts a request with code 20004. Its returned URI is passed to the page
        // callback, and the activity then finishes.
        BlocActivity album = choose(view, page, 1);
        ShadowActivity.IntentForResult request = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(20004, request.requestCode);
        shadowOf(album).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), answers.get(0)[0]);
        assertTrue(album.isFinishing());

        // Item 0 prepares an output URI for a camera capture. Cancelling answers the page with
        // null and deletes that URI.
        BlocActivity camera = choose(view, page, 0);
        request = shadowOf(camera).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().contains(output));

        BlocActivity missing = choose(view, page, 1);
        request = shadowOf(missing).getNextStartedActivityForResult();
        // A returned file that does not exist also answers null, so each chooser call gets exactly
        // one answer: three calls, three entries.
        shadowOf(missing).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo.getPath() + ".gone"))));
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
    }

    /** The page's file input and the chooser's item: the BlocActivity started for it. */
    private BlocActivity choose(WebView view, ValueCallback<Uri[]> page, int item) {
        // The chrome client shows an item dialog. Clicking an item starts a BlocActivity from the
        // test activity, which is then built and set up so that it starts its own request.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, page, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(BlocActivity.class, started).setup().get();
    }
}
