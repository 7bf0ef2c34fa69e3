/*
 * Persists objects across launches. saveObject serializes the object to bytes, Base64-encodes them
 * with Base642 and stores the string in a private SharedPreferences file; readObject reverses each
 * step. Both sides must use the same key and prefsName, and the stored object's class must still
 * deserialize when it is read.
 */
package com.calvero.common.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects in SharedPreferences: Java serialization, Base64 text (Base642) under the key.
 * A reader decodes with Base642.decode and reads with ObjectInputStream.
 */
public class StreamReader {

    /**
     * Saves a Serializable object under key in the preferences prefsName; null removes the key.
     */
    public static void saveObject(Context context, Object object, String key, String prefsName) {
        if (context == null || key == null) {
            return;
        }
        if (object == null) {
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so a read right after already sees the removal.
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the ObjectOutputStream flushes its buffer before toByteArray, so the stored
            // bytes are complete.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                    .putString(key, Base642.encode(bytes.toByteArray())).apply();
        } catch (Exception e) {
            // A non-Serializable object throws NotSerializableException here; it is logged, and
            // the earlier value under key stays.
            LogUtil2.error("[StreamReader]", "saveObject ", key, " failed: ", e.toString());
        }
    }

    /**
     * The object saveObject kept under key in the preferences prefsName; null when there is none
     * or it does not read back.
     */
    public static Object readObject(Context context, String key, String prefsName) {
        String text = context == null ? null
                : context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
        byte[] bytes = text == null ? null : Base642.decode(text);
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil2.error("[StreamReader]", "readObject ", key, " failed: ", e.toString());
            return null;
        }
    }
}
