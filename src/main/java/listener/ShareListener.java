/*
 * Callbacks through which a share reports its outcome, each carrying the share type.
 */
package listener;

/**
 * The outcome of one share, with the share type it was made for.
 */
public interface ShareListener {

    void onShareSucceed(int type);

    void onShareCancel(int type);

    void onShareFailed(int type, String msg);
}
