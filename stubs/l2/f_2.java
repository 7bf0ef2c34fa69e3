/*
 * Stand-in for the Qiniu upload SDK's ResponseInfo (renamed, obfuscated: f_2, l = isOK), which
 * can't be had here: the HTTP status of an upload (or a negative code when none was sent) and its
 * error text.
 */
package l2;

public final class f_2 {
    public static final int NETWORK_ERROR = -1;
    public static final int FILE_ERROR = -3;

    public final int statusCode;
    public final String error;

    public f_2(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    /** isOK */
    public boolean l() {
        return statusCode == 200 && error == null;
    }
}
