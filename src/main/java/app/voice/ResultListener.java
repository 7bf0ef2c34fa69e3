/*
 * Callback for the text of a completed voice dictation.
 */
package app.voice;

/**
 * Receives the text of a finished voice dictation.
 */
public interface ResultListener {

    void onResult(String text);
}
