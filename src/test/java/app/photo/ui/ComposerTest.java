/*
 * Drives the post composer end to end against a local test server. Setup points the bloc API at
 * that server, initialises the SDK for server 1001 with a role, and waits until the role is
 * stored. Each test opens the composer from the float window, fills its fields through view ids
 * looked up by resource name, and submits. submit returns the JSON the server received, or null.
 * The tests cover empty content, uploaded pictures, the category chooser, and a failed upload that
 * ends with one failure toast.
 */
package app.photo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;

import org.jar.bloc.BlocActivity;
import org.jar.bloc.BlocConfig;
import org.jar.support.v7.widget.RecyclerView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.screenshot.FloatWindow;
import app.sdk.SdkManager;
import stubserver.BlocRoutes;
import stubserver.ComposerRoutes;
import testsupport.Looping;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComposerTest {

    private Activity activity;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        CALVERO.getInstance().setConfigProperties("BlocApi=" + server.baseUrl() + "bloc/");
        CALVERO.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any float window left by an earlier test before the SDK is set up for this
        // activity.
        FloatWindow.destroyInstance();
        BlocConfig config = new BlocConfig();
        config.setServerId(1001);
        config.setAppKey("bloc-demo-key");
        SdkManager.init(activity, config);
        SdkManager.getEventBuilder(activity).setSlot(3, "S3").setName("Ann").setLabel("r5").addExtra("uid", "u5");
        SdkManager.runOnUiThreadWithCallback(activity, result -> { });
        // The role upload finishes in the background, so the tests wait until the server holds the
        // role under "1001/u5" before opening the composer.
        waitFor(() -> BlocRoutes.roles.containsKey("1001/u5"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Looping.until(condition, 60000, "");
    }

    private static int id(String name, String type) {
        // getIdentifier returns 0 for an unknown name, so a mistyped name shows up later as a null
        // view rather than here.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(id(name, "string"));
    }

    private int hits(String path) {
        return server.hits.getOrDefault(path, 0);
    }

    /** The float's publish action: the composer opens in the panel. */
    private PhotoPickView openComposer() throws Exception {
        FloatWindow.getInstance(activity).showWithArgs(0);
        // The 300 ms idle lets work posted while showing the window run before the browser's
        // children are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The browser view is a static field with no accessor, so reflection reads it with a null
        // receiver.
        Field field = FloatWindow.class.getDeclaredField("webView");
        field.setAccessible(true);
        BrowserView browser = (BrowserView) field.get(null);
        for (int i = 0; i < browser.getChildCount(); i++) {
            if (browser.getChildAt(i) instanceof PhotoPickView) {
                return (PhotoPickView) browser.getChildAt(i);
            }
        }
        throw new AssertionError("no composer");
    }

    private static void type(PhotoPickView picker, String name, String text) {
        ((EditText) picker.findViewById(id(name, "id"))).setText(text);
    }

    private static void tap(View root, String name) {
        assertTrue(root.findViewById(id(name, "id")).performClick());
    }

    /** Waits until the submit sent its post (or not) and the composer's progress is gone. */
    private JSONObject submit(PhotoPickView picker) throws Exception {
        // Both counts are taken before the tap so that only a new toast and a new post count. For
        // example, with 2 posts recorded before, a successful submit makes the list 3 long and the
        // helper returns posts.get(2).
        int posts = ComposerRoutes.posts.size();
        int toasts = ShadowToast.shownToastCount();
        tap(picker, "bloc_submit_button");
        // Every outcome tested here, success or failure, ends in a toast, so a new toast marks the
        // end of the submit.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ComposerRoutes.posts.size() > posts ? ComposerRoutes.posts.get(posts) : null;
    }

    @Test
    public void postNeedsContentThenGoesWithItsUploadedPictures() throws Exception {
        PhotoPickView picker = openComposer();
        tap(picker, "bloc_submit_button");
        assertEquals(string("bloc_content_empty"), ShadowToast.getTextOfLatestToast());

        type(picker, "bloc_title_edit", "Hi");
        type(picker, "bloc_content_edit", "Two pictures");
        File a = File.createTempFile("first", ".png");
        File b = File.createTempFile("second", ".png");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        Files.write(b.toPath(), new byte[]{4, 5});
        tap(picker, "bloc_picture_button");
        // The picture button starts a BlocActivity, which starts its own picker for a result once
        // it is built from that intent; the answer is a ClipData holding both files.
        BlocActivity pick = Robolectric.buildActivity(BlocActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(pick).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(pick).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals(2, picker.getImageCount());

        JSONObject post = submit(picker);
        assertNotNull(post);
        assertEquals("Hi", post.getString("subject"));
        assertEquals(2, post.getJSONArray("pictures").length());
        // Each pictures entry is the key under which the server stored an upload, and the bytes
        // must match the files in order: {1, 2, 3} then {4, 5}.
        assertArrayEquals(new byte[]{1, 2, 3}, ComposerRoutes.files.get(post.getJSONArray("pictures").getString(0)));
        assertArrayEquals(new byte[]{4, 5}, ComposerRoutes.files.get(post.getJSONArray("pictures").getString(1)));
        assertEquals(string("bloc_post_success"), ShadowToast.getTextOfLatestToast());
        assertNull(picker.getParent());
    }

    @Test
    public void chooserListsServerCategoriesAndChosenOneGoesWithPost() throws Exception {
        PhotoPickView picker = openComposer();
        tap(picker, "bloc_classify_row");
        ClassifyView chooser = picker.classifyView;
        // More than one category means the server's list has arrived in the chooser.
        waitFor(() -> chooser.categories.size() > 1);
        RecyclerView list = chooser.findViewById(id("bloc_classify_list", "id"));
        assertEquals(4, list.getChildCount());
        assertEquals("Team up", ((TextView) list.getChildAt(3)).getText().toString());

        list.getChildAt(3).performClick();
        // Choosing a row closes the chooser, clears picker.classifyView and shows the chosen title
        // on the composer's row.
        assertNull(picker.classifyView);
        assertEquals("Team up", ((TextView) picker.findViewById(id("bloc_classify_text", "id"))).getText().toString());
        type(picker, "bloc_content_edit", "Looking for a team");
        JSONObject post = submit(picker);
        // The chosen row goes out as a one-element array of id strings.
        assertEquals("[\"4\"]", post.getJSONArray("talk_ids").toString());
    }

    @Test
    public void failedUploadEndsSubmitOnceWithoutPost() throws Exception {
        PhotoPickView picker = openComposer();
        File kept = File.createTempFile("kept", ".png");
        Files.write(kept.toPath(), new byte[]{9});
        // The first path names a file that does not exist beside the kept one, so the submit must
        // fail before either picture is uploaded.
        picker.addImage(new File(kept.getParent(), "gone.png").getPath());
        picker.addImage(kept.getPath());
        type(picker, "bloc_content_edit", "Lost picture");
        int posts = hits("bloc/api/talk/post");
        int uploads = hits("bloc/upload");
        int toasts = ShadowToast.shownToastCount();

        assertNull(submit(picker));
        // The sleep and the extra idle give any late failure path time to post a second toast, and
        // the count must still rise by exactly one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(string("bloc_post_failed"), ShadowToast.getTextOfLatestToast());
        // Neither the upload nor the post endpoint was reached, and the composer stays attached.
        assertEquals(uploads, hits("bloc/upload"));
        assertEquals(posts, hits("bloc/api/talk/post"));
        assertFalse(picker.getParent() == null);
    }
}
