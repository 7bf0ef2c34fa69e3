/*
 * A single-method callback through which panels switch the game's voice.
 */
package app.callback;

/**
 * The game's voice switch: closed is true while a panel plays its own sound, false afterwards.
 */
public interface VoiceListener {

    void closeVoice(boolean closed);
}
