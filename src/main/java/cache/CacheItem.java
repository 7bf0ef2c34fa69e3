/*
 * Contract for game-written caches that track unsaved changes and persist them on flush.
 */
package cache;

/**
 * A cache whose values the game sets: dirty after a change, flush stores the values.
 */
public interface CacheItem {

    boolean isDirty();

    void flush();
}
