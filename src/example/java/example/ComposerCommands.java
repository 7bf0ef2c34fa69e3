/*
 * Registers the post composer's commands, which drive the composer's views found through
 * PanelCommands by id name. They are meant to run in order: publish opens the composer, type and
 * pick fill it, category and category-pick choose a category, and submit posts. submit snapshots
 * the toasts, posts and stored files that ComposerRoutes keeps, so only the new ones are printed.
 * Requests are counted through BlocCommands.serverRequests.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.jar.bloc.BlocActivity;
import org.jar.photo.activity.ThumbSelectActivity;
import org.jar.support.v7.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.screenshot.FloatWindow;
import stubserver.ComposerRoutes;

/**
 * The post composer's commands: publish, type, pick, category, category-pick, submit. Server
 * requests are printed per path ("server <path> <count>"), then what the composer shows.
 */
final class ComposerCommands {

    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("publish", ComposerCommands::publish);
        commands.put("type", ComposerCommands::type);
        commands.put("pick", ComposerCommands::pick);
        commands.put("category", ComposerCommands::category);
        commands.put("category-pick", ComposerCommands::categoryPick);
        commands.put("submit", ComposerCommands::submit);
    }

    /** publish: what the float's publish action does, FloatWindow.showWithArgs(0), which opens the composer. */
    private static void publish(ExampleSession s, String args) throws Exception {
        BlocCommands.serverRequests(s, () -> {
            // idleFor advances the main looper's clock by 300 ms, so delayed posts from showing
            // the float run before the check.
            FloatWindow.getInstance(s.game).showWithArgs(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        });
        ExampleSession.print("composer", shown() ? "shown" : "not shown");
    }

    private static boolean shown() throws Exception {
        // The composer counts as shown whenever its submit button is found.
        return PanelCommands.find(PanelCommands.idOf("bloc_submit_button"), View.class) != null;
    }

    /** type <view id name> <text>: sets the text of the shown EditText of that id. */
    private static void type(ExampleSession s, String args) throws Exception {
        // The limit of 2 keeps spaces in the text: "type bloc_title Hello world" sets "Hello
        // world".
        String[] parts = args.trim().split("\\s+", 2);
        EditText edit = PanelCommands.find(PanelCommands.idOf(parts[0]), EditText.class);
        if (edit == null) {
            ExampleSession.print("type", parts[0], "not shown");
            return;
        }
        edit.setText(parts.length > 1 ? parts[1] : "");
        ExampleSession.print("type", parts[0], "\"" + edit.getText() + "\"");
    }

    /**
     * pick <path>...: the picture button; the composer's multi-pick is answered with PNGs written at
     * the paths, the image editor's picker (ThumbSelectActivity) is given them as the device's pictures.
     */
    private static void pick(ExampleSession s, String args) throws Exception {
        ClipData clip = null;
        int color = Color.RED;
        List<File> files = new ArrayList<>();
        // Each path gets a 16×16 PNG whose color alternates red, blue, red, so that, for example,
        // "a.png b.png c.png" gives three files that are told apart by color.
        for (String path : args.trim().split("\\s+")) {
            File file = new File(path);
            files.add(file);
            // Parent folders are created so that paths in new folders can be written.
            if (file.getAbsoluteFile().getParentFile() != null) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            color = color == Color.RED ? Color.BLUE : Color.RED;
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = Uri.fromFile(file.getAbsoluteFile());
            // The first URI creates the clip with an empty label, and later URIs are added as
            // items. The answer then holds one item per path, in the order given.
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
            ExampleSession.print("made", file.getAbsolutePath(), file.length() + " bytes");
        }
        PanelCommands.tap("bloc_picture_button");
        // Pops the activity that the picture button started from the game. Without one, the
        // command stops.
        Intent started = shadowOf(s.game).getNextStartedActivity();
        if (started == null) {
            ExampleSession.print("pick: no picker started");
            return;
        }
        // The ".mode" extra prints -1 when the intent lacks it.
        ExampleSession.print("started", started.getComponent().getClassName(), "mode", started.getIntExtra(".mode", -1));
        // The image editor's picker is answered with the files directly; the clip is used only on
        // the BlocActivity path.
        if (started.getComponent().getClassName().equals(ThumbSelectActivity.class.getName())) {
            MediaCommands.answerPicker(s, started, files);
            return;
        }
        // Any other target is run as BlocActivity with the started intent. setup takes it through
        // resume, where it starts the system picker for a result.
        ActivityController<BlocActivity> controller = Robolectric.buildActivity(BlocActivity.class, started).setup();
        BlocActivity bloc = controller.get();
        ShadowActivity.IntentForResult request = shadowOf(bloc).getNextStartedActivityForResult();
        ExampleSession.print("BlocActivity asks", request.intent.getAction(), "multiple",
                request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false), "request", request.requestCode);
        Intent answer = new Intent();
        answer.setClipData(clip);
        // Delivers RESULT_OK with the clip, as a multi-pick picker returning these pictures would.
        shadowOf(bloc).receiveResult(request.intent, Activity.RESULT_OK, answer);
        s.settle();
        // When BlocActivity finished itself after the result, its lifecycle is driven to destroy,
        // which the controller does not do on its own.
        if (bloc.isFinishing()) {
            controller.pause().stop().destroy();
        }
        RecyclerView list = PanelCommands.find(PanelCommands.idOf("bloc_photo_list"), RecyclerView.class);
        // Counts the photo list's laid-out children, or 0 when the list is not shown.
        ExampleSession.print("photos shown", list == null ? 0 : list.getChildCount());
    }

    /** category: the category row opens the chooser; its categories are printed, numbered from 1. */
    private static void category(ExampleSession s, String args) throws Exception {
        BlocCommands.serverRequests(s, () -> PanelCommands.tap("bloc_classify_row"));
        RecyclerView list = PanelCommands.find(PanelCommands.idOf("bloc_classify_list"), RecyclerView.class);
        // The loop ends at once when the chooser list is absent; categories are numbered from 1 in
        // display order.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            ExampleSession.print("category", i + 1, ((TextView) list.getChildAt(i)).getText());
        }
    }

    /** category-pick <n>: taps the chooser's n-th category (from 1). */
    private static void categoryPick(ExampleSession s, String args) throws Exception {
        RecyclerView list = PanelCommands.find(PanelCommands.idOf("bloc_classify_list"), RecyclerView.class);
        int n = Integer.parseInt(args.trim());
        // n must be between 1 and the number of shown categories. A non-number throws
        // NumberFormatException, which the loop prints.
        if (list == null || n < 1 || n > list.getChildCount()) {
            ExampleSession.print("category-pick", n, "not shown");
            return;
        }
        // Prints whether the row had a click listener that handled the click.
        ExampleSession.print("category-pick", n, "clicked", list.getChildAt(n - 1).performClick());
        s.settle();
        TextView chosen = PanelCommands.find(PanelCommands.idOf("bloc_classify_text"), TextView.class);
        // The chooser counts as closed once its list can no longer be found.
        ExampleSession.print("chooser", PanelCommands.find(PanelCommands.idOf("bloc_classify_list"), View.class) == null ? "closed" : "open",
                "category row", chosen == null ? "not shown" : "\"" + chosen.getText() + "\"");
    }

    /** submit: the composer's post button; prints the files and the post the server kept, the toast, and whether the composer closed. */
    private static void submit(ExampleSession s, String args) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        int posts = ComposerRoutes.posts.size();
        // A copy of the stored file names, so only files stored under new names are printed
        // afterwards. A file stored again under an old name is not printed.
        Set<String> files = new HashSet<>(ComposerRoutes.files.keySet());
        BlocCommands.serverRequests(s, () -> PanelCommands.tap("bloc_submit_button"));
        for (Map.Entry<String, byte[]> file : ComposerRoutes.files.entrySet()) {
            if (!files.contains(file.getKey())) {
                ExampleSession.print("server stored", file.getKey(), file.getValue().length + " bytes");
            }
        }
        for (int i = posts; i < ComposerRoutes.posts.size(); i++) {
            ExampleSession.print("server post", ComposerRoutes.posts.get(i));
        }
        // Only the newest toast's text is printed, even when the submit showed several.
        if (ShadowToast.shownToastCount() > toasts) {
            ExampleSession.print("toast", ShadowToast.getTextOfLatestToast());
        }
        ExampleSession.print("composer", shown() ? "open" : "closed");
    }
}
