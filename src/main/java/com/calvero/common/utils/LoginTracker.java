/*
 * Keeps the current login's outcome in two volatile flags and renders them into trace prefixes.
 * markSuccess and setFailed(true) each clear the other flag.
 */
package com.calvero.common.utils;

/**
 * The state of the current login, put before login trace lines.
 */
public class LoginTracker {
    private static volatile boolean success;
    private static volatile boolean failed;

    public static void markSuccess() {
        success = true;
        failed = false;
    }

    public static void setFailed(boolean isFailed) {
        failed = isFailed;
        if (isFailed) {
            success = false;
        }
    }

    /**
     * The prefix of a trace line: the stage and the login state, e.g. "as|ok|".
     */
    public static String tag(String stage) {
        // Failure wins over success, and '-' means neither flag is set. For example, tag('as')
        // before any mark gives 'as|-|'.
        return stage + "|" + (failed ? "fail" : success ? "ok" : "-") + "|";
    }
}
