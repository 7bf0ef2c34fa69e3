/*
 * Turns epoch milliseconds into cookie expiry text.
 */
package com.calvero.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as cookies write them.
 */
public class DateUtils {

    /**
     * RFC 1123 in GMT, e.g. "Tue, 03 Jun 2025 10:00:00 GMT".
     */
    public static String formatDate(long millis) {
        // Locale.US keeps day and month names in English on any device. A formatter is made per
        // call because SimpleDateFormat can't be shared across threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
