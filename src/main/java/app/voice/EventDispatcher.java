/*
 * Fans engine events out to registered listeners: the engine calls OnEvent on the one shared
 * instance, which passes each event to every listener in the set's iteration order. Listeners join
 * through addListener. The HashSet keeps one entry per listener object, and nothing here removes
 * one.
 */
package app.voice;

import android.content.Intent;

import com.gme.TMG.ITMGContext;

import java.util.HashSet;
import java.util.Set;

public class EventDispatcher extends ITMGContext.ITMGDelegate {

    private Set<EventListener> listeners = new HashSet<>();

    private static EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    private EventDispatcher() {
    }

    @Override
    public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
        // HashSet gives no defined order, so listeners must not rely on being called before one
        // another.
        for (EventListener listener : listeners) {
            listener.onEvent(eventType, data);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }
}
