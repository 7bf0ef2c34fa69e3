/*
 * Formats epoch milliseconds as fixed-pattern date text in the default time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text in the device's time zone.
 */
public class DateUtils {

	/** e.g. "20260115" (the day folder of an upload key). */
	public static String formatDate(long millis) {
		// A new SimpleDateFormat per call, because one instance is not thread-safe to share;
		// Locale.US keeps ASCII digits under any device language.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
	}

	/** e.g. "2026-01-15 13:45:00". */
	public static String formatDateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}
}
