/*
 * resolvePath looks at data first and extra second; the first intent holding a "path" extra or a
 * Uri decides, and the other is then not read. A file Uri gives its own path, any other scheme is
 * copied into a new cache file by copyToCache, and null comes back when neither intent has either
 * or the copy fails.
 */
package app.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the result of a camera or album pick into a file path: a "path" extra (the camera's output
 * file) or the picked Uri; a content Uri is copied into the app's cache first.
 */
public class FileResolver {

    public static String resolvePath(Activity activity, Intent data, Intent extra) {
        for (Intent intent : new Intent[]{data, extra}) {
            if (intent == null) {
                continue;
            }
            String path = intent.getStringExtra("path");
            if (path != null) {
                return path;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                return "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(activity, uri);
            }
        }
        return null;
    }

    private static String copyToCache(Activity activity, Uri uri) {
        // The millisecond time in the name gives each pick its own copy.
        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; then no path is returned.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger2.warn("FileResolver", "copy failed: " + e);
            return null;
        }
    }
}
