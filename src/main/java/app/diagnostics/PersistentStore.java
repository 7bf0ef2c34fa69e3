/*
 * Stores values by string key, either as encoded byte arrays in byteStore once initByteStore has
 * run, or through the inherited store otherwise. put encodes with a StreamWriter and passes the
 * buffer through PayloadWrapper.toBytes. get decodes with a shared StreamReader, passing def to
 * it. Decoded values are memoised in cache, which put clears for its key.
 */
package app.diagnostics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PersistentStore extends BaseStore {
    /**
     * Null until initByteStore is called, and whether it is null decides which storage both put
     * and get use.
     */
    protected HashMap<String, byte[]> byteStore = null;
    private HashMap<String, Object> cache = new HashMap<String, Object>();
    /**
     * One reader serves every get, so it is rewrapped and given the current encoding before each
     * decode.
     */
    private StreamReader reader = new StreamReader();

    @Override
    public <T> void put(String key, T value) {
        // Removed on both paths so that a later get decodes the new value instead of returning the
        // old decoded one.
        this.cache.remove(key);
        if (this.byteStore != null) {
            if (key == null) {
                throw new IllegalArgumentException("put key can not is null");
            }
            if (value == null) {
                throw new IllegalArgumentException("put value can not is null");
            }
            if (value instanceof Set) {
                throw new IllegalArgumentException("can not support Set");
            }
            StreamWriter writer = new StreamWriter();
            writer.setEncoding(this.encoding);
            writer.write(value, 0);
            byte[] buffer = PayloadWrapper.toBytes(writer.getBuffer());
            this.byteStore.put(key, buffer);
        } else {
            super.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public final <T> T get(String key, T def) throws com.tencent.bugly.proguard.b_2 {
        if (this.byteStore != null) {
            // An absent key yields null, not def.
            if (!this.byteStore.containsKey(key)) {
                return null;
            }
            if (this.cache.containsKey(key)) {
                return (T) this.cache.get(key);
            }
            byte[] value = this.byteStore.get(key);
            try {
                this.reader.wrap(value);
                this.reader.setEncoding(this.encoding);
                Object decoded = this.reader.read(def, 0, true);
                // Null results are not cached here and are decoded again on the next call, while
                // the branch below caches them.
                if (decoded != null) {
                    this.cache.put(key, decoded);
                }
                return (T) decoded;
            } catch (Exception e) {
                // Any decode failure is rethrown wrapped in the method's declared checked
                // exception.
                throw new com.tencent.bugly.proguard.b_2(e);
            }
        } else if (!this.typedValues.containsKey(key)) {
            return null;
        } else {
            if (this.cache.containsKey(key)) {
                return (T) this.cache.get(key);
            }
            // Only the first entry of the inner map is decoded; an empty inner map leaves value as
            // a zero-length array.
            HashMap<String, byte[]> typed = this.typedValues.get(key);
            byte[] value = new byte[0];
            Iterator<Map.Entry<String, byte[]>> iterator = typed.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, byte[]> entry = iterator.next();
                value = entry.getValue();
            }
            try {
                this.reader.wrap(value);
                this.reader.setEncoding(this.encoding);
                Object decoded = this.reader.read(def, 0, true);
                this.cache.put(key, decoded);
                return (T) decoded;
            } catch (Exception e) {
                throw new com.tencent.bugly.proguard.b_2(e);
            }
        }
    }

    public void initByteStore() {
        this.byteStore = new HashMap<String, byte[]>();
    }
}
