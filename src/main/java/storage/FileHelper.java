/*
 * Provides static helpers for file names, listing a named directory and whole-file text and stream
 * copies. Each method works on its own and shares no state. A failed read or write is logged and
 * returned as null or false.
 */
package storage;

import android.content.Context;

import com.calvero.common.utils.IoUtils;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.PayloadWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers: names, the SDK's named directories (PayloadWrapper) and whole-file reads and
 * writes. Errors are logged, not thrown.
 */
public class FileHelper {
    private static final String TAG = "[FileHelper]";

    /**
     * "a.png" gives "a"; a name with no dot is returned whole.
     */
    public static String getNameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // The last dot splits the name, so "a.b.png" gives "a.b" and ".cfg" gives "".
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * "a.png" gives "png"; a name with no dot gives "".
     */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // "a.b.png" gives "png"; a name ending in a dot, such as "a.", gives "".
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * The files (not folders) in the named directory, sorted by name; null when there is no
     * such directory.
     */
    public static List<File> listFiles(Context context, String dirName) {
        File dir = PayloadWrapper.getDirectory(context, dirName);
        // File.listFiles also returns null when the directory can't be read, so that case returns
        // null as well; an empty directory gives an empty list.
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files == null) {
            return null;
        }
        // Files sort by their path string, so "B.txt" comes before "a.txt".
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Writes the text as UTF-8, appended or replacing the file; false on failure.
     */
    public static boolean writeToFile(String path, String text, boolean append) {
        // FileOutputStream creates a missing file but not a missing parent directory, and a
        // missing directory ends in false. try-with-resources closes the stream on both paths.
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "writeToFile ", path, " failed: ", e.toString());
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // false for a null path and for a file that can't be deleted or doesn't exist.
        return path != null && new File(path).delete();
    }

    /**
     * The size in bytes; 0 when the file is missing.
     */
    public static long getFileSize(String path) {
        // File.length also gives 0 for a missing file, so a null path and a missing file both give
        // 0.
        return path == null ? 0 : new File(path).length();
    }

    /**
     * The whole file as UTF-8 text, or null when it can't be read.
     */
    public static String readText(File file) {
        // A null or missing file throws here and gives null. The whole content is held in memory.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil2.error(TAG, "readText failed: ", e.toString());
            return null;
        }
    }

    /**
     * Writes the stream to the file and closes the stream; false on failure.
     */
    public static boolean writeStream(File file, InputStream in) {
        OutputStream out = null;
        try {
            // Without append, an existing file is replaced.
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (Exception e) {
            LogUtil2.error(TAG, "writeStream failed: ", e.toString());
            return false;
        } finally {
            // The input stream is closed here even when opening the output failed.
            IoUtils.closeInputStream(in);
            IoUtils.closeOutputStream(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end and only n bytes are written each pass: 10000 bytes go out as
        // 8192, then 1808.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
