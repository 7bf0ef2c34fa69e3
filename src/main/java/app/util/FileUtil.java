/*
 * Small checks on file paths through java.io.File.
 */
package app.util;

import java.io.File;

/**
 * File name helpers.
 */
public class FileUtil {

	/** The extension with its dot ("a/b.jpg" gives ".jpg"), or "" when the name has none. */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		// Only the last path segment is searched, so a dot in a folder name, as in "a.b/c", still
		// yields "".
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// A leading dot counts, so ".nomedia" gives ".nomedia".
		return dot < 0 ? "" : name.substring(dot);
	}

	public static boolean isExistingFile(String path) {
		// False for directories and missing paths alike.
		return path != null && new File(path).isFile();
	}
}
