/*
 * Runs the share flow the way a game does. init hands SdkManager a BlocConfig whose bbsParam holds
 * app ids and whose bbsExtra lists share types; launchPurchase then opens a dialog for several
 * types or goes straight to a single one. Each provider starts an activity for result, and
 * answerApp runs that activity, whose static outcome setUp and the tests choose. answerApp then
 * feeds the answer back through Game.onActivityResult to SdkManager, which ends in the listener.
 * outcomes records those calls, and app ids that are missing come from the StubServer under
 * BlocApi.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.calvero.client.R;
import com.calvero.client.api.CALVERO;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;

import org.jar.bloc.BlocConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.screenshot.ShotUtils;
import app.sdk.SdkManager;
import listener.ShareListener;
import model.ShareContent;
import model.ShareItem;
import qq.QqAppActivity;
import testsupport.Looping;
import stubserver.StubServer;
import weiboapi.WeiboAppActivity;
import wxapi.WxAppActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /** The game's part: it hands its activity results to the community SDK. */
    public static class Game extends Activity {
        /**
         * Forwards every result to SdkManager; answerApp relies on this path to get provider
         * answers to the listener.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SdkManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private StubServer server;
    private Game game;
    /**
     * Compared whole in the tests, so a share adds exactly one entry, or none for a dialog that
     * was never clicked.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final ShareListener listener = new ShareListener() {
        public void onShareSucceed(int type) { outcomes.add("succeed " + type); }
        public void onShareCancel(int type) { outcomes.add("cancel " + type); }
        public void onShareFailed(int type, String msg) { outcomes.add("failed " + type + " " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Server-side app ids and keys are fetched under bloc/ on the StubServer.
        CALVERO.getInstance().setConfigProperties("BlocApi=" + server.baseUrl() + "bloc/");
        CALVERO.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        // setup() takes Game to the resumed state, so it can show dialogs and start activities for
        // result.
        game = Robolectric.buildActivity(Game.class).setup().get();
        // Registers com.facebook.katana with the shadow package manager, so the device looks as if
        // that app is installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebook);
        // Every provider app answers success unless a test changes it before sharing; the fields
        // are static and outlive each test, so they are reset here.
        WxAppActivity.outcome = QqAppActivity.outcome = WeiboAppActivity.outcome = FacebookActivity.outcome = "success";
        // Also static, so it is reset before every test.
        WeiboShare.appKey = "";
    }

    @Test
    public void dialogShowsOneItemPerAskedTypeAndOneTypeSharesAtOnce() throws Exception {
        // Four types give the dialog four items, in the order they were asked for.
        share(ids("WE_CHAT_APP_ID", "wx-game", "QQ_APP_ID", "qq-game", "FB_APP_ID", "fb-game"), content("https://game.example/raid", null), 1, 3, 5, 6);
        ShareDialog2 dialog = (ShareDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<Integer> types = new ArrayList<>();
        // Reads the package-visible adapter to list the item types.
        for (int i = 0; i < dialog.adapter.getCount(); i++) {
            types.add(dialog.adapter.getShareItem(i).getType());
        }
        assertEquals(Arrays.asList(1, 3, 5, 6), types);

        // A single type skips the dialog: the latest dialog is still the earlier one and the QQ
        // app starts at once. The first dialog was never clicked, so it adds no outcome.
        share(ids("QQ_APP_ID", "qq-game"), content("https://game.example/raid", null), 4);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(QqAppActivity.class.getName(), answerApp().getComponent().getClassName());
        assertEquals(Arrays.asList("succeed 4"), outcomes);
    }

    @Test
    public void weChatFriendWithoutAppIdFetchesItFromServerThenSucceeds() throws Exception {
        // No app ids at all, so the WeChat id must come from the server.
        share(ids(), content("https://game.example/raid", null), 1, 2);
        ShareDialog2 dialog = (ShareDialog2) ShadowDialog.getLatestDialog();
        // Position 0 is type 1, the first type asked for; the parent and view are passed as null.
        new ItemClickListener(dialog).onItemClick(null, null, 0, 0);
        Intent request = answerApp();
        // The id comes back from the server, since bbsParam is empty.
        assertEquals("wx-app-1001", request.getStringExtra("_wxapi_appid"));
        // Type 1 sends scene 0, while type 2 sends scene 1 (see the last test).
        assertEquals(0, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(Arrays.asList("succeed 1"), outcomes);
    }

    @Test
    public void failedConfFetchDismissesWaitAndToastsRetry() throws Exception {
        // Only type 1, with no WeChat id, so the share must fetch the id first.
        init(ids(), 1);
        // the server refuses the badly signed fetch
        ShotUtils.setAppKey("not-the-key");
        SdkManager.launchPurchase(game, content("https://game.example/raid", null), false, 0, listener);
        // Waits for the toast that the failed fetch shows.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(game.getString(R.string.bloc_wait_retry), ShadowToast.getTextOfLatestToast());
        // The wait dialog is dismissed, no provider is started and the listener hears nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void qqFailureReportsTheAppsMessage() throws Exception {
        // QQ's app answers failure, and its message reaches onShareFailed unchanged.
        QqAppActivity.outcome = "fail";
        share(ids("QQ_APP_ID", "qq-game"), content(null, image()), 3);
        // An image with no URL makes the QQ request type 5.
        assertEquals(5, answerApp().getIntExtra("req_type", 0));
        assertEquals(Arrays.asList("failed 3 QQ could not send the image"), outcomes);
    }

    @Test
    public void weiboCancelAfterKeyFromServer() throws Exception {
        WeiboAppActivity.outcome = "cancel";
        // No ids, so the Weibo key comes from the server; the content has both a URL and an image.
        share(ids(), content("https://game.example/raid", image()), 5);
        Intent request = answerApp();
        assertEquals("sina-app-1001", request.getStringExtra("_weibo_appKey"));
        // The message text is the description, a space and the URL.
        assertEquals("We won https://game.example/raid", request.getStringExtra("_weibo_message_text"));
        assertNotNull(request.getByteArrayExtra("_weibo_message_image"));
        assertEquals(Arrays.asList("cancel 5"), outcomes);
    }

    @Test
    public void facebookPhotoSucceedsAndUnknownErrorRetriesWithFallbackImage() throws Exception {
        // Image only, so Facebook shares a photo, and the request carries one photo.
        share(ids("FB_APP_ID", "fb-game"), content(null, image()), 6);
        assertEquals(1, answerApp().getIntExtra("photos", 0));
        assertEquals(Arrays.asList("succeed 6"), outcomes);

        // A second share: this time the first answer is given by hand, as an UnknownError.
        share(ids("FB_APP_ID", "fb-game"), content(null, image()), 6);
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult first = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(first.intent, Activity.RESULT_OK, new Intent().putExtra("error", "UnknownError"));
        // Advances the main looper by two seconds so that the retry gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowActivity.IntentForResult retry = shadowOf(game).getNextStartedActivityForResult();
        // The retry uses Facebook's share request code and again carries one photo, the fallback
        // image.
        assertEquals(CallbackManagerImpl.REQUEST_SHARE, retry.requestCode);
        assertEquals(1, retry.intent.getIntExtra("photos", 0));
        // Still one entry: the retry is never answered, so the second share reports nothing.
        assertEquals(Arrays.asList("succeed 6"), outcomes);
    }

    @Test
    public void weChatWithConfiguredIdAndFacebookLinkWithoutPictureSucceed() throws Exception {
        // A configured WeChat id is used as given; type 2 sends scene 1.
        share(ids("WE_CHAT_APP_ID", "wx-game"), content("https://game.example/raid", null), 2);
        Intent request = answerApp();
        assertEquals("wx-game", request.getStringExtra("_wxapi_appid"));
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // A link without a picture opens FacebookActivity.
        share(ids("FB_APP_ID", "fb-game"), content("https://game.example/raid", null), 6);
        assertEquals(FacebookActivity.class.getName(), answerApp().getComponent().getClassName());
        assertEquals(Arrays.asList("succeed 2", "succeed 6"), outcomes);
    }

    /** Opens the share with the app ids and types as the game's BlocConfig gives them. */
    private void share(Map<String, Object> ids, ShareContent content, Integer... types) {
        // init runs before launchPurchase so that SdkManager has this test's ids and types.
        init(ids, types);
        SdkManager.launchPurchase(game, content, false, 0, listener);
    }

    private void init(Map<String, Object> ids, Integer... types) {
        BlocConfig config = new BlocConfig();
        // serverId and appKey go with the server fetch; failedConfFetchDismissesWaitAndToastsRetry
        // changes the key after init so that the fetch is refused.
        config.setServerId(1001);
        config.setAppKey("bloc-demo-key");
        config.setBbsParam(ids);
        // The types are copied into a mutable ArrayList.
        config.setBbsExtra(new ArrayList<>(Arrays.asList(types)));
        SdkManager.init(game, config);
    }

    private static ShareContent content(String url, String imagePath) {
        ShareContent content = new ShareContent();
        content.setTitle("Raid");
        content.setDescription("We won");
        content.setUrl(url);
        content.setImagePath(imagePath);
        return content;
    }

    /**
     * Pairs alternate arguments as key and value; an odd count throws.
     */
    private static Map<String, Object> ids(String... pairs) {
        Map<String, Object> ids = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            ids.put(pairs[i], pairs[i + 1]);
        }
        return ids;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sixty seconds, longer than the other waits, to cover server fetches and delayed retries.
        Looping.until(condition, 60000, "");
    }

    /** Waits for the stand-in app a provider started, runs it and hands its answer back; the request. */
    private Intent answerApp() throws Exception {
        // Takes the oldest activity started for result and removes it from the queue.
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        // Builds the activity class named in the intent, with that same intent, and runs it
        // through setup so that it sets its result.
        Activity app = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent).setup().get();
        // Hands that result to Game, which passes it on to SdkManager.
        shadowOf(game).receiveResult(request.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        // Runs the posted work so that the listener has been called before the test checks
        // outcomes.
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent;
    }

    private static String image() throws Exception {
        // Writes a 64 by 48 PNG to a temp file; only the path goes into ShareContent.
        File file = File.createTempFile("share", ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
