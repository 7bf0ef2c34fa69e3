/*
 * A two-method callback that an editor view reports through.
 */
package app.callback;

/**
 * Events of an editor view: an action code while it runs, and the final result when it closes.
 */
public interface ActionCallback {

    void onAction(int action);

    void onResult(boolean success);
}
