/*
 * Stand-in for the QQ open SDK's error (renamed here), which can't be had.
 */
package qq;

/**
 * Only a code and a message are kept, whereas the SDK's UiError also carries an error detail
 * string.
 */
public class QqError {
    public final int code;
    public final String message;

    public QqError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
