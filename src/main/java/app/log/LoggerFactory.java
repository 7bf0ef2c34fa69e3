package app.log;

/**
 * Utility factory class for creating {@link LogSink} instances.
 *
 * @see LogSink
 * @see JulLogSink
 */
public class LoggerFactory {

    private static String logClassName = JulLogSink.class.getName();

    /**
     * Creates a {@link LogSink} instance logging through the JUL logger named logName; the bundle
     * name is not used.
     *
     * @param logName the log name
     * @param bundleName resource bundle name
     * @return a new {@link LogSink} instance
     */
    public static LogSink getLogger(String logName, String bundleName) {
        return new JulLogSink(logName);
    }
}
