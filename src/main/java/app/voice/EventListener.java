/*
 * Receives an engine event type with its Intent payload from the dispatcher.
 */
package app.voice;

import android.content.Intent;

import com.gme.TMG.ITMGContext;

public interface EventListener {

    void onEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent data);
}
