package app.sdk;

public class SdkFlags {

    /** Floating entrance switch, set from the config at init; defaults to true */
    public static boolean floatingEnabled = true;

    /** Test mode - a hint toast is shown at init when set */
    public static boolean testMode = false;

    /** Log switch, set from the config at init */
    public static boolean logEnabled = false;
}
