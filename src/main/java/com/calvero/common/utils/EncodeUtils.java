/*
 * Turns text into Base64 of its UTF-8 bytes through Base642; null passes through as null.
 */
package com.calvero.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * Text encoding for cookie values.
 */
public class EncodeUtils {

    /**
     * Base64 of the UTF-8 bytes; null gives null.
     */
    public static String encode(String text) {
        return text == null ? null : Base642.encode(text.getBytes(StandardCharsets.UTF_8));
    }
}
