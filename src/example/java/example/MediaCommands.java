/*
 * Registers three session commands that drive the game's media code against the SQLite media store
 * from MediaSystem and Robolectric's main looper. The videos and thumbnail commands pass a
 * main-looper Handler to an ImageLoader call. They then spin the looper through await until that
 * handler sets its AtomicBoolean, and print what the message carried. The image-insert command
 * adds an ImageInsertView to the game's content view and keeps it in a static field. Later, when
 * the editor's picture button has started the picker, answerPicker uses that field to feed the
 * picker's result back and print the editor's text and image spans again.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;

import org.jar.photo.activity.ThumbSelectActivity;
import org.jar.photo.bean.ImageBean;
import org.jar.support.v7.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.ActionCallback;
import app.media.ImageLoader;
import app.media.VideoUtils;
import app.model.VideoItem;
import app.photo.ui.ImageInsertView;

/**
 * The media commands: videos (the device's videos through ImageLoader.runInBackground), thumbnail
 * (ImageLoader.loadThumbnailAsync) and image-insert (the inline image editor in the game's screen;
 * pick, type and tap work on it). The device's part is played by {@link MediaSystem}.
 */
final class MediaCommands {

    /**
     * Shared between imageInsert and answerPicker. It stays null until image-insert has run, and
     * answerPicker prints content only when it is set. A later image-insert replaces the reference
     * without removing the earlier view.
     */
    private static ImageInsertView insertView;

    private MediaCommands() {
    }

    /**
     * Each command receives the session and the raw text that follows the command word.
     */
    static void register(Map<String, ExampleSession.Command> commands) {
        commands.put("videos", MediaCommands::videos);
        commands.put("thumbnail", MediaCommands::thumbnail);
        commands.put("image-insert", MediaCommands::imageInsert);
    }

    /**
     * videos PATH...: the media store holds one video row (and one thumbnail row) per path, the n-th
     * lasting n x 75 s; the run makes each file, except where the file name starts with "gone" (a
     * video deleted after it was stored). Then the handler's list is printed.
     */
    private static void videos(ExampleSession s, String args) throws Exception {
        // The provider must be registered before any content resolver call on the media authority.
        MediaSystem.start();
        // Both tables are emptied first, so ids and rows come only from this run's paths.
        s.game.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        s.game.getContentResolver().delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, null);
        String[] paths = args.trim().split("\\s+");
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]).getAbsoluteFile();
            // Durations grow with position: the first path gets 75000 ms and the third 225000 ms.
            long duration = (i + 1) * 75_000L;
            if (file.getName().startsWith("gone")) {
                // The row is still inserted below, so the store lists a video whose file is
                // absent.
                file.delete();
            } else {
                MediaSystem.makeVideo(file, duration);
            }
            ContentValues video = new ContentValues();
            video.put("_data", file.getPath());
            video.put("duration", duration);
            long id = Long.parseLong(s.game.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video).getLastPathSegment());
            ContentValues thumbnail = new ContentValues();
            // The thumbnail row points at parent/.thumbnails/<id>.jpg, but no file is written
            // there.
            thumbnail.put("_data", new File(file.getParentFile(), ".thumbnails/" + id + ".jpg").getPath());
            thumbnail.put("video_id", id);
            s.game.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnail);
            ExampleSession.print("store video", id, file.getPath(), duration + " ms", file.isFile() ? "file made" : "no file");
        }
        // The handler sets this on the main thread, and await polls it while running that same
        // looper.
        AtomicBoolean handled = new AtomicBoolean();
        ImageLoader.runInBackground(s.game, new Handler(Looper.getMainLooper(), message -> {
            List<?> list = (List<?>) message.obj;
            ExampleSession.print("videos handler what", message.what, "list", list == null ? null : list.size());
            // A null list is printed as null and iterated as empty.
            for (Object item : list == null ? List.of() : list) {
                VideoItem video = (VideoItem) item;
                try {
                    // The id, duration and thumbnailPath are read through FloatCommands.field, and
                    // the duration is cast to Integer before VideoUtils formats it.
                    ExampleSession.print("video", FloatCommands.field(video, "id"), video.getPath(),
                            VideoUtils.formatDuration((Integer) FloatCommands.field(video, "duration")),
                            "thumbnail", FloatCommands.field(video, "thumbnailPath"));
                } catch (Exception e) {
                    // A failing item is printed, and the loop goes on with the next one.
                    ExampleSession.print("error video:", e);
                }
            }
            handled.set(true);
            return true;
        }), 1);
        await(handled);
    }

    /** thumbnail PATH: the bitmap the handler gets for the video at PATH (its size), or null. */
    private static void thumbnail(ExampleSession s, String args) throws Exception {
        AtomicBoolean handled = new AtomicBoolean();
        // The message's obj is taken as a Bitmap. A null prints as null, otherwise as width x
        // height, e.g. 320x180 for videos made by MediaSystem.makeVideo.
        ImageLoader.loadThumbnailAsync(s.game, args.trim(), new Handler(Looper.getMainLooper(), message -> {
            Bitmap bitmap = (Bitmap) message.obj;
            ExampleSession.print("thumbnail handler what", message.what, args.trim(),
                    bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight());
            handled.set(true);
            return true;
        }), 2);
        await(handled);
    }

    /** Runs the main looper until the handler has had its message (at most 10 s). */
    private static void await(AtomicBoolean handled) throws InterruptedException {
        // Each pass runs the main looper's due tasks, then sleeps 10 ms so background work can
        // post. The loop stops once the flag is set or 10000 ms of wall time have passed.
        for (long start = System.currentTimeMillis(); !handled.get() && System.currentTimeMillis() - start < 10000; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout only prints; the command still returns normally.
        if (!handled.get()) {
            ExampleSession.print("no message in 10 s");
        }
    }

    /**
     * image-insert: the game shows the inline image editor (thumbnail and picture buttons on) in its
     * screen and hands it its activity results.
     */
    private static void imageInsert(ExampleSession s, String args) throws Exception {
        // The two true flags turn on the thumbnail and picture buttons. The callback only prints
        // the action codes and results it receives.
        insertView = new ImageInsertView(s.game, true, true, new ActionCallback() {
            @Override
            public void onAction(int action) {
                ExampleSession.print("image-insert onAction", action);
            }

            @Override
            public void onResult(boolean success) {
                ExampleSession.print("image-insert onResult", success);
            }
        });
        ((ViewGroup) s.game.findViewById(android.R.id.content)).addView(insertView);
        // Setting the game's hosted field is what routes the game's activity results to this
        // editor.
        s.game.hosted = insertView;
        // settle lets layout and posted work finish before the content is read.
        s.settle();
        ExampleSession.print("image-insert shown");
        content();
    }

    /** The editor's content: its text and how many image spans it holds. */
    private static void content() {
        // The edit text is looked up by the id that PanelCommands.idOf finds for
        // bloc_content_edit.
        Editable text = ((EditText) insertView.findViewById(PanelCommands.idOf("bloc_content_edit"))).getText();
        // Spans are counted over the whole text, from 0 to its length.
        ExampleSession.print("image-insert content \"" + text + "\"", "image spans", text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    /**
     * The picker the editor's picture button started (ThumbSelectActivity, request 10001): the
     * pictures go into the media store's images, the picker runs and the first one is tapped; its
     * answer goes back to the game.
     */
    static void answerPicker(ExampleSession s, Intent started, List<File> files) throws Exception {
        // The provider must exist before the image rows are inserted.
        MediaSystem.start();
        for (File file : files) {
            ContentValues image = new ContentValues();
            image.put("_data", file.getAbsolutePath());
            // date_added is stored in seconds, so a file last modified at 12345 ms gets 12.
            image.put("date_added", file.lastModified() / 1000);
            s.game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        // setup takes the picker through create, start and resume with the intent the editor
        // started, so it reads the images just stored.
        ActivityController<ThumbSelectActivity> controller = Robolectric.buildActivity(ThumbSelectActivity.class, started).setup();
        ThumbSelectActivity picker = controller.get();
        @SuppressWarnings("unchecked")
        List<ImageBean> images = (List<ImageBean>) FloatCommands.field(picker, "images");
        RecyclerView list = (RecyclerView) FloatCommands.field(picker, "list");
        ExampleSession.print("picker shows", images.size(), "pictures");
        for (int i = 0; i < images.size(); i++) {
            // Only the first file is tapped, matched by absolute path. If no image matches,
            // nothing is clicked.
            if (images.get(i).path.equals(files.get(0).getAbsolutePath())) {
                // The printed position is 1-based, and getChildAt(i) takes the i-th laid-out child
                // as the i-th image.
                ExampleSession.print("picker tap", i + 1, images.get(i).path, "clicked", list.getChildAt(i).performClick());
                break;
            }
        }
        ShadowActivity picked = shadowOf(picker);
        ExampleSession.print("picker answers", picked.getResultCode(), "finishing", picker.isFinishing());
        // The picker's result code and intent are delivered to the game as the answer to the
        // intent the editor started.
        shadowOf(s.game).receiveResult(started, picked.getResultCode(), picked.getResultIntent());
        // The picker is torn down only after its result has been delivered.
        controller.pause().stop().destroy();
        s.settle();
        // Content is printed only when image-insert has set insertView.
        if (insertView != null) {
            content();
        }
    }
}
