/*
 * A single-method callback that is handed each message name.
 */
package app.listener;

/**
 * Receives the names of the messages that a config refresh brings, e.g. "gonglvspot" for a red dot.
 */
public interface MessageListener {

    void onReceiveMessage(String message);
}
