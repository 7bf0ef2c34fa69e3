/*
 * A single-method callback that reports the community panel's status.
 */
package app.callback;

/**
 * The game's listener for the community panel: status 0 when the panel opens, 1 when it closes.
 */
public interface EntranceListener {

    void onEntranceStatus(int status);
}
