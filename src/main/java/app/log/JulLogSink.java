package app.log;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Java Util Logging (JUL) implementation of
 * {@link LogSink} that wraps a
 * {@link java.util.logging.Logger}.
 *
 * @see LogSink
 * @see LoggerFactory
 */
public class JulLogSink implements LogSink {

    /**
     * The underlying {@link java.util.logging.Logger} instance.
     */
    private Logger logger = null;

    private ResourceBundle appBundle = null;

    /**
     * The bundle passed to {@link #doLog} for message lookup.
     */
    private ResourceBundle messageBundle = null;

    /**
     * Passed to {@link #doLog} as its {@code resBundle} argument.
     */
    private String bundleName = null;

    /**
     * Prefix tag set via {@link #setTag(String)}. Prepended to all log messages
     * as {@code "<tag>: <message>"}.
     */
    private String tag = null;

    /**
     * The logger name set on each {@link LogRecord}.
     */
    private String loggerName = null;

    /**
     * Logs through the {@link Logger} of the given name, which also names each {@link LogRecord}.
     *
     * @param logName the logger name
     */
    public JulLogSink(String logName) {
        this.logger = Logger.getLogger(logName);
        this.loggerName = logName;
    }

    /**
     * Attempts to resolve a message key from the given bundle.
     *
     * @param bundle the resource bundle to look up, or {@code null}
     * @param key     the key to resolve
     * @return the translated message if found, otherwise the original {@code key}
     */
    private String getResourceString(ResourceBundle bundle, String key) {
        String message = key;
        try {
            message = bundle == null ? key : bundle.getString(key);
        } catch (MissingResourceException ignored) {
        }
        return message;
    }

    /**
     * Core publishing method that translates the message key via the resource
     * bundle, builds a {@link LogRecord}, and dispatches it through the
     * underlying {@link Logger}. Keys containing {@code "====="} are logged as-is.
     *
     * @param level      JUL level
     * @param srcClass   calling class name, or {@code null}
     * @param srcMethod  calling method name, or {@code null}
     * @param resBundle  not used
     * @param appBundle   bundle for message translation
     * @param key         message key
     * @param params      the formatting arguments
     * @param thrown      associated throwable, or {@code null}
     */
    private void doLog(Level level, String srcClass, String srcMethod, String resBundle,
                       ResourceBundle appBundle, String key, Object[] params, Throwable thrown) {
        String msg = key;
        if (key.indexOf("=====") == -1) {
            msg = MessageFormat.format(getResourceString(appBundle, key), params);
        }
        LogRecord record = new LogRecord(level, this.tag + ": " + msg);
        record.setSourceClassName(srcClass);
        record.setSourceMethodName(srcMethod);
        record.setLoggerName(loggerName);
        if (null != thrown) {
            record.setThrown(thrown);
        }
        logger.log(record);
    }

    /**
     * Converts a level code to a {@link Level}.
     *
     * @param level level code from 1 (severe) to 7 (finest)
     * @return the corresponding {@link Level}, or {@code null} if no match
     */
    private Level intToLevel(int level) {
        switch (level) {
            case 1:
                return Level.SEVERE;
            case 2:
                return Level.WARNING;
            case 3:
                return Level.INFO;
            case 4:
                return Level.CONFIG;
            case 5:
                return Level.FINE;
            case 6:
                return Level.FINER;
            case 7:
                return Level.FINEST;
            default:
                return null;
        }
    }

    // ========================================================================
    // LogSink interface implementation
    // ========================================================================

    /**
     * {@inheritDoc}
     * <p>
     * Logs at {@link Level#FINER}.
     */
    @Override
    public void trace(String sourceClassName, String sourceMethod, String bundleKey) {
        log(6, sourceClassName, sourceMethod, bundleKey, null, null);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Logs at {@link Level#FINE}.
     */
    @Override
    public void debug(String sourceClassName, String sourceMethod, String bundleKey) {
        log(5, sourceClassName, sourceMethod, bundleKey, null, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Logs at {@link Level#FINE}.
     */
    @Override
    public void debugWithThrowable(String sourceClassName, String sourceMethod, String bundleKey,
                                   Object[] args, Throwable throwable) {
        log(5, sourceClassName, sourceMethod, bundleKey, args, throwable);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Logs at {@link Level#FINE}.
     */
    @Override
    public void debugWithArgs(String sourceClassName, String sourceMethod, String bundleKey, Object[] args) {
        log(5, sourceClassName, sourceMethod, bundleKey, args, null);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Converts the level code to a {@link Level} and delegates to the
     * underlying {@link java.util.logging.Logger#isLoggable(Level)}.
     *
     * @param level level code from 1 (severe) to 7 (finest)
     * @return {@code true} if messages at this level are loggable
     */
    @Override
    public boolean isLoggable(int level) {
        Level lvl = intToLevel(level);
        return lvl != null && logger.isLoggable(lvl);
    }

    /**
     * Logs a message if the given level code is loggable.
     *
     * @param level           level code from 1 (severe) to 7 (finest)
     * @param sourceClassName calling class name
     * @param sourceMethod    calling method name
     * @param bundleKey       resource bundle key
     * @param args            format arguments, or {@code null}
     * @param throwable       associated throwable, or {@code null}
     */
    public void log(int level, String sourceClassName, String sourceMethod, String bundleKey, Object[] args,
                    Throwable throwable) {
        Level lvl = intToLevel(level);
        if (lvl != null && logger.isLoggable(lvl)) {
            doLog(lvl, sourceClassName, sourceMethod, bundleName, messageBundle, bundleKey, args, throwable);
        }
    }
}
