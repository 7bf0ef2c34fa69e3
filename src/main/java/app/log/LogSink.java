package app.log;

/**
 * Log sink interface.
 * <p>
 * Level codes used by {@link #isLoggable(int)} run from 1 (severe) to 7 (finest).
 *
 * @see JulLogSink
 * @see LoggerFactory
 */
public interface LogSink {

    /**
     * Logs a message at level code 6.
     *
     * @param sourceClassName calling class name
     * @param sourceMethod     calling method name
     * @param bundleKey        resource bundle key
     */
    void trace(String sourceClassName, String sourceMethod, String bundleKey);

    /**
     * Logs a message at level code 5.
     *
     * @param sourceClassName calling class name
     * @param sourceMethod     calling method name
     * @param bundleKey        resource bundle key
     */
    void debug(String sourceClassName, String sourceMethod, String bundleKey);

    /**
     * Sets the tag used as the log message prefix.
     *
     * @param tag the log prefix tag
     */
    void setTag(String tag);

    /**
     * Logs a message at level code 5 with a {@link Throwable} and formatting arguments.
     *
     * @param sourceClassName calling class name
     * @param sourceMethod     calling method name
     * @param bundleKey        resource bundle key
     * @param args             format arguments
     * @param throwable        the exception to associate with the log record
     */
    void debugWithThrowable(String sourceClassName, String sourceMethod, String bundleKey, Object[] args,
                            Throwable throwable);

    /**
     * Logs a message at level code 5 with formatting arguments (no Throwable).
     *
     * @param sourceClassName calling class name
     * @param sourceMethod     calling method name
     * @param bundleKey        resource bundle key
     * @param args             format arguments
     */
    void debugWithArgs(String sourceClassName, String sourceMethod, String bundleKey, Object[] args);

    /**
     * Checks whether the given level code is loggable.
     *
     * @param level level code from 1 (severe) to 7 (finest)
     * @return {@code true} if a message at this level would be logged
     */
    boolean isLoggable(int level);
}
