/*
 * An eagerly created, process-wide singleton that holds the shared caches.
 */
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide caches. languageMap holds the hot-fix texts by string name (HotfixService fills it
 * from download threads).
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * A ConcurrentHashMap takes writes from several threads without outside locking, but it
     * rejects null keys and values with NullPointerException.
     */
    public final Map<String, String> languageMap = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }
}
