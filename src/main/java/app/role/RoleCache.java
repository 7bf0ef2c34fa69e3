/*
 * Base of the role caches: each subclass owns one key in the "bloc_role" preferences, reads its
 * JSON object from there once at construction, changes it in memory through put, and writes it
 * back only when flush is called, with isDirty telling whether that is needed.
 */
package app.role;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import cache.CacheItem;

/**
 * Values the game sets about its role, kept as one JSON object in preferences: a set marks the
 * cache dirty, flush stores it, the snapshot is the object's text.
 */
abstract class RoleCache implements CacheItem {

    private final SharedPreferences prefs;
    private final String key;
    final JSONObject values;
    private boolean dirty;

    RoleCache(Context context, String key) {
        this.prefs = context.getApplicationContext().getSharedPreferences("bloc_role", Context.MODE_PRIVATE);
        this.key = key;
        JSONObject stored;
        // Missing or unparsable stored text starts the cache empty instead of failing
        // construction.
        try {
            stored = new JSONObject(prefs.getString(key, "{}"));
        } catch (JSONException e) {
            stored = new JSONObject();
        }
        this.values = stored;
    }

    final synchronized void put(String name, Object value) {
        try {
            values.put(name, value);
            // Set only after the put succeeded, so a rejected value leaves the flag unchanged.
            dirty = true;
        } catch (JSONException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    @Override
    public synchronized boolean isDirty() {
        return dirty;
    }

    @Override
    public synchronized void flush() {
        // apply() updates the preferences in memory at once and writes the file in the background.
        prefs.edit().putString(key, values.toString()).apply();
        dirty = false;
    }

    public synchronized String getSnapshot() {
        return values.toString();
    }

    @Override
    public String toString() {
        return getSnapshot();
    }
}
