package com.calvero.client.api.callback;

/** The game's exit callback. */
public interface ExitCallBack {
    /** The user confirmed the channel's exit dialog: the game closes itself. */
    void doExit();

    /** The channel's exit dialog was dismissed or failed: the game goes on. */
    void onExitFailed();

    /** The channel has no exit dialog: the game shows its own. */
    void onNoChannelExiter();
}
