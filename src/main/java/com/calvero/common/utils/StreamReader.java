package com.calvero.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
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
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                    .putString(key, Base642.encode(bytes.toByteArray())).apply();
        } catch (Exception e) {
            LogUtil2.error("[StreamReader]", "saveObject ", key, " failed: ", e.toString());
        }
    }
}
