/*
 * Closes streams and readers without throwing. A null is skipped and an IOException on close is
 * logged as a warning, so callers can close in finally blocks without a nested try.
 */
package com.calvero.common.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Quiet, null-safe closing.
 */
public class IoUtils {

    public static void closeInputStream(InputStream in) {
        close(in);
    }

    public static void closeOutputStream(OutputStream out) {
        close(out);
    }

    public static void closeReader(Reader reader) {
        close(reader);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil2.warn("[IoUtils]", "close failed: ", e.toString());
            }
        }
    }
}
