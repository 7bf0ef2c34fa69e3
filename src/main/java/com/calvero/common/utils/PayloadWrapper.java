/*
 * Resolves, and creates when needed, named subdirectories of getFilesDir for the SDK's stored
 * data. getDir is the same call under a shorter name.
 */
package com.calvero.common.utils;

import android.content.Context;

import java.io.File;

/**
 * The SDK's named directories under the app's files directory; storage.FileHelper.listFiles
 * lists the same ones.
 */
public class PayloadWrapper {

    /**
     * files/name, created when missing; null when it can't be made.
     */
    public static File getDirectory(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), name);
        // mkdirs also creates parents, so a name such as 'a/b' works. A name that already exists
        // as a plain file fails both tests and gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil2.error("[PayloadWrapper]", "can't make dir ", dir.getAbsolutePath());
            return null;
        }
        return dir;
    }

    public static File getDir(Context context, String name) {
        return getDirectory(context, name);
    }
}
