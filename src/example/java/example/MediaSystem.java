/*
 * Supplies the media pieces the run relies on under Robolectric. start registers Store once for
 * MediaStore.AUTHORITY, and Store keeps each collection as a table in an in-memory SQLite
 * database. makeVideo writes a small text file and tells Robolectric's metadata retriever that
 * path's duration, size and middle frame. MediaCommands calls start before touching the store and
 * makeVideo for each video it lists.
 */
package example;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The device's media that Robolectric lacks (example host, test scope): the media store, a
 * provider for the "media" authority keeping the video, video thumbnail and image tables in
 * SQLite, and the video decoder's answers for the videos the run makes (Robolectric's
 * media metadata shadow: size, duration and one frame at the middle).
 */
final class MediaSystem {

    /** The size of the videos the run makes. */
    static final int VIDEO_WIDTH = 320;
    static final int VIDEO_HEIGHT = 180;

    /**
     * Static, so repeated start calls do nothing after the first registration.
     */
    private static boolean registered;

    private MediaSystem() {
    }

    /** Registers the media store with Robolectric, once. */
    static void start() {
        if (!registered) {
            Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
            registered = true;
        }
    }

    /**
     * Writes a video file at the path, which the decoder then knows: its size, its duration and
     * the frame at its middle (a bitmap of the video's size).
     */
    static void makeVideo(File file, long durationMs) throws IOException {
        // Parent directories are created first, so a path in a new directory can still be written.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are only text; the retriever answers from the metadata added below, not
            // from the file's contents.
            out.write(("video made by the example run, " + durationMs + " ms").getBytes(StandardCharsets.UTF_8));
        }
        String path = file.getAbsolutePath();
        // Every entry is keyed by the absolute path, so a reader must ask with that same path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(VIDEO_WIDTH));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(VIDEO_HEIGHT));
        Bitmap frame = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        // The frame time is in microseconds: 150000 ms gives 75000000 µs, the middle of the video.
        ShadowMediaMetadataRetriever.addFrame(path, durationMs * 1000 / 2, frame);
    }

    /** The media store: one table per collection, named by the URI's path ("video_media", "images_media", ...). */
    public static class Store extends ContentProvider {
        /**
         * One database per provider instance, opened in onCreate.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null database name makes SQLiteOpenHelper keep the database in memory, so each new
            // provider starts with empty tables.
            db = new SQLiteOpenHelper(getContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE video_media (_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER)");
                    db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
                    // Only these three tables exist, so a URI naming any other collection reaches
                    // SQLite with a table it does not have.
                    db.execSQL("CREATE TABLE images_media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                            + " mime_type TEXT, date_added INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            return true;
        }

        /** content://media/external/video/media[/id] is the table video_media. */
        private static String table(Uri uri) {
            List<String> segments = uri.getPathSegments();
            // Segments 1 and 2 give the table: external/images/media becomes images_media and
            // external/video/thumbnails becomes video_thumbnails. Segment 0, the volume, is
            // ignored.
            return segments.get(1) + "_" + segments.get(2);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Group-by and having are always null; the caller's projection, selection and order go
            // straight to SQLite.
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            // SQLite returns -1 for a failed insert, which becomes a null URI. Otherwise the row
            // id is appended, as in .../video/media/4.
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }

        /** A row's URI deletes that row; a table's deletes the rows the selection picks. */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // More than three segments means an id follows the collection, and the caller's
            // selection is then ignored.
            if (uri.getPathSegments().size() > 3) {
                return db.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()});
            }
            return db.delete(table(uri), selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update(table(uri), values, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
