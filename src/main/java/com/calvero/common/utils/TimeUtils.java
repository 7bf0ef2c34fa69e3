/*
 * Reads the wall clock, which moves when the device time is changed.
 */
package com.calvero.common.utils;

/**
 * The clock the data reports use.
 */
public class TimeUtils {

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
