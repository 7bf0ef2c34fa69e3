/*
 * A callback with no result, called when the background work finishes.
 */
package listener;

/**
 * Told when a piece of background work has ended.
 */
public interface DoneCallback {
    void onDone();
}
