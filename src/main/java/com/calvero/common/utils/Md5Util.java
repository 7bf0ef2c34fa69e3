/*
 * Computes lower-case hex MD5 digests, either of a file read in 8 KB chunks or of a byte array
 * through HexDigest. HttpMethod.sign uses the byte form.
 */
package com.calvero.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import app.screenshot.HexDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5Util {

    /**
     * The file's MD5, or "" when it can't be read.
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        // try-with-resources closes the stream even when reading or hashing throws. Any failure,
        // including a missing MD5 provider, is logged and gives "", the same result as a non-file.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return HexDigest.toHex(digest.digest());
        } catch (Exception e) {
            LogUtil2.error("[Md5Util]", "getFileMd5 failed: ", e.toString());
            return "";
        }
    }

    /**
     * The MD5 of the bytes.
     */
    static String md5(byte[] bytes) {
        return HexDigest.digest("MD5", bytes);
    }
}
