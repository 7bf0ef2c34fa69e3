/*
 * Stand-in for the QQ open SDK's UI listener (renamed here), which can't be had.
 */
package qq;

public interface QqListener {
    void onComplete(Object response);

    void onError(QqError error);

    void onCancel();
}
